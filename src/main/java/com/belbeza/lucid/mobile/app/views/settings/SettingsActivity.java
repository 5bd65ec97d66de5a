/*
 * Shows a two-level settings list and applies each change as soon as it is made. With no group
 * open it lists an entry for the options group and, when a boolean resource allows it, a downloads
 * entry; inside the options group it lists two on/off options and a reset action. The adapter's
 * listener is this activity, and onViewClicked routes each tap by the row's view type to toggling,
 * an action or a choice dialog whose answer returns through onDataReady. Changes go to the shared
 * app settings and the settings store, and toggles and resets also set a result saying a restart
 * is needed. The group field decides both the list contents and whether back leaves the screen.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import core.AppContext;
import core.AppDefaults;
import app.callback.DataListener;
import app.callback.EntityListener;
import app.helpers.ViewHelper;
import settings.SettingsStore;
import config.AppSettings;
import model.SettingsItem;
import text.StringUtils;
import dialogs.ConfirmDialog;
import logging.AppLog;
import resources.ResourceStrings;
import base.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click listener through EntityListener and as the receiver of the confirm
 * dialog's answer through DataListener.
 */
public class SettingsActivity extends BaseActivity implements DataListener, EntityListener
{
    /**
     * Filled by ButterKnife.bind in onCreate; these view fields are null before that call.
     */
    @BindView(R.id.container)
    public ViewGroup mContainer;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Created in onCreate; populateItems refills its items list in place.
     */
    public SettingsAdapter adapter;

    /**
     * Top-level title: the _title extra, or the default settings title when that extra is empty;
     * openGroup falls back to it when leaving a group.
     */
    public String title;
    /**
     * Key of the open group, or null at the top level; populateItems, onBackPressed and the title
     * all depend on it.
     */
    public String group;

/*
    ========================================
    Lifecycle
    ========================================
*/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Must run before any use of the view fields below.
        ButterKnife.bind(this, getWindow().getDecorView());

        title = getIntent().getStringExtra("_title");
        if (StringUtils.isEmpty(title))
            title = getString(R.string.title_settings);

        // Optional extra that opens the screen directly inside a group, for example
        // group_key_options.
        group = getIntent().getStringExtra("_settings_group");

        // The adapter is created and attached before populateItems fills it.
        adapter = new SettingsAdapter(this);
        adapter.listener = this;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(adapter);

        populateItems();

        // The toolbar becomes the action bar first, so getSupportActionBar and setTitle below act
        // on it.
        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            // Shows the up arrow, which onOptionsItemSelected treats as a back press.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Opened inside a group, the group's name is shown, as openGroup shows it.
        setTitle(group != null ? ResourceStrings.getStringByKey("settings_" + group + "_name") : title);
    }

    @Override
    public void onBackPressed()
    {
        // inside a group, goes back to the top level settings first...
        if (group != null)
        {
            openGroup(null);
            return;
        }

        // At the top level the press goes to the back dispatcher, whose default leaves the screen.
        getOnBackPressedDispatcher().onBackPressed();
    }

/*
    ========================================
    Menu
    ========================================
*/

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        AppLog.info("onOptionsItemSelected, itemId: %d", itemId);
        // The up arrow acts like back, so inside a group it returns to the top level instead of
        // closing the screen.
        if (itemId == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        else
            return super.onOptionsItemSelected(item);
    }

/*
    ========================================
    EntityListener
    ========================================
*/

    @Override
    public void onViewClicked(View view)
    {
        AppLog.debug("onViewClicked...");
        // Row taps arrive on the container and switch taps arrive with the toggle id; both views
        // carry the item key in the R.id.key tag set in onBindViewHolder.
        if (view.getId() == R.id.container)
        {
            String key = ViewHelper.getTagString(view, R.id.key);

            SettingsItem item = adapter.findItemByKey(key);
            // view types: 1 = action, 2 = choice, 3 = toggle
            switch (item.viewType)
            {
                case 1:
                    onActionItemSelected(item);
                    break;

                case 3:
                    // A tap on the row rather than on the switch needs a rebind so the switch
                    // shows the new value.
                    onToggleItemSelected(item, view);
                    break;

                case 2:
                    onChoiceItemSelected(item);
                    break;
            }
        }
        else if (view.getId() == R.id.toggle)
        {
            String key = ViewHelper.getTagString(view, R.id.key);

            SettingsItem item = adapter.findItemByKey(key);
            if (item.viewType == 3)
            {
                // The switch has already flipped itself on click, so only the stored value changes
                // and no rebind is needed.
                toggleItem(item);
            }
        }
    }

/*
    ========================================
    DataListener
    ========================================
*/

    @Override
    public void onDataReady(int request, int result, Serializable data)
    {
        AppLog.debug("onDialogResult, request: %d, result: %d", request, result);

        switch (request)
        {
            // The positive button maps to 1 (all states) and any other answer to 0; data is read
            // as the item key that onChoiceItemSelected stores under _data.
            case CONFIRM_DIALOG_REQUEST:
                updateChoiceItem(data.toString(), result == DialogInterface.BUTTON_POSITIVE ? 1 : 0);
                break;
        }
    }

/*
    ========================================
    Helpers
    ========================================
*/

    public final void populateItems()
    {
        // Builds a fresh list, then copies it into the adapter's own list, so the adapter keeps
        // the same list instance.
        List<SettingsItem> items = new ArrayList<>();

        // The group key is compared case-insensitively, and null or any other key shows the top
        // level. Toggle values come from the current app settings, so reopening the group shows
        // what was saved.
        if ("group_key_options".equalsIgnoreCase(group))
        {
            // creates items...
            items.add(createToggleItem("key_allow_misints", AppContext.getInstance().getSettings().allowMisints));
            items.add(createToggleItem("key_retain_uncerts", AppContext.getInstance().getSettings().retainUncerts));

            items.add(createActionItem("key_reset_defaults"));
        }
        else
        {
            // creates items...
            items.add(createActionItem("group_key_options"));

            if (ResourceStrings.getBoolean(R.bool.enable_downloads))
                items.add(createActionItem("group_downloads"));
        }

        // clears and sets...
        adapter.items.clear();
        adapter.items.addAll(items);

        // Rebinds every row, which also renews the key and position tags that onViewClicked reads.
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches the list in place without starting a new activity; null returns to the top level
     * and restores the title field. Example: openGroup("group_key_options") shows the two toggles
     * and the reset action, titled with settings_group_key_options_name.
     */
    public final void openGroup(String groupKey)
    {
        AppLog.debug("openSettingsWithGroup: %s", groupKey);

        group = groupKey;

        populateItems();

        // title...
        String title = this.title;
        if (group != null)
            title = ResourceStrings.getStringByKey("settings_" + groupKey + "_name");

        setTitle(title);
    }

    /**
     * Action rows use view type 1, and name and hint are string resources looked up by key:
     * group_downloads reads settings_group_downloads_name and settings_group_downloads_hint.
     */
    public final SettingsItem createActionItem(String itemKey)
    {
        SettingsItem item = new SettingsItem(itemKey);
        item.viewType = 1;

        String key = "settings_" + itemKey;
        item.name = ResourceStrings.getStringByKey(key + "_name");
        item.hint = ResourceStrings.getStringByKey(key + "_hint");

        return item;
    }

    /**
     * Toggle rows use view type 3, with value 1 for on and 0 for off.
     */
    public final SettingsItem createToggleItem(String itemKey, boolean enabled)
    {
        SettingsItem item = new SettingsItem(itemKey);
        item.viewType = 3;
        item.value = enabled ? 1 : 0;

        String key = "settings_" + itemKey;
        item.name = ResourceStrings.getStringByKey(key + "_name");
        item.hint = ResourceStrings.getStringByKey(key + "_hint");

        return item;
    }

    /**
     * Flips the value: 1 becomes 0 and any other value becomes 1. It then writes the new value to
     * the matching app setting for the two known keys.
     */
    public final void toggleItem(SettingsItem item)
    {
        AppLog.debug("onToggleItemSelected: %s", item.key);

        int value = item.value == 1 ? 0 : 1;

        item.value = value;

        // key_allow_misints
        if (item.key.equals("key_allow_misints"))
        {
            AppSettings settings = AppContext.getInstance().getSettings();
            settings.allowMisints = value == 0 ? false : true;
            settings.save();
        }

        // key_retain_uncerts
        else if (item.key.equals("key_retain_uncerts"))
        {
            AppSettings settings = AppContext.getInstance().getSettings();
            settings.retainUncerts = value == 0 ? false : true;
            settings.save();
        }

        // pref...
        String key = "settings_" + item.key;
        // Runs for every toggle key, including keys with no app setting field above, storing a
        // boolean under settings_ plus the key.
        SettingsStore.getInstance().putBoolean(key, value == 0 ? false : true);

        // the key restarts with the changed option when this screen closes...
        setResult(RESULT_OK, new Intent().putExtra("_result_needs_restart", true));
    }

    /**
     * Keys starting with group_ navigate: group_downloads starts the downloads screen and every
     * other group_ key opens the options group.
     */
    private void onActionItemSelected(SettingsItem item)
    {
        AppLog.debug("onActionItemSelected: %s", item.key);

        if (item.key.startsWith("group_"))
        {
            if (item.key.equalsIgnoreCase("group_downloads"))
            {
                AppLog.debug("openDownloads...");
                startActivity(new Intent(this, DownloadsActivity.class));
            }
            else
                openGroup("group_key_options");
        }

        else if (item.key.equalsIgnoreCase("key_reset_defaults"))
        {
            // Reset copies each default into the app settings and into the matching row's value.
            // Both rows exist in the list, because reset appears only in the options group next to
            // both toggles.
            AppDefaults defaults = AppContext.getInstance().getSettings().defaults;

            // key_allow_misints
            AppSettings settings = AppContext.getInstance().getSettings();
            settings.allowMisints = defaults.allowMisints;
            settings.save();

            SettingsItem resetItem = adapter.findItemByKey("key_allow_misints");
            resetItem.value = defaults.allowMisints ? 1 : 0;

            ViewHelper.removeSetting("key_allow_misints");

            // key_retain_uncerts
            settings = AppContext.getInstance().getSettings();
            settings.retainUncerts = defaults.retainUncerts;
            settings.save();

            resetItem = adapter.findItemByKey("key_retain_uncerts");
            resetItem.value = defaults.retainUncerts ? 1 : 0;

            ViewHelper.removeSetting("key_retain_uncerts");
            setResult(RESULT_OK, new Intent().putExtra("_result_needs_restart", true));

            // refreshes...
            int count = adapter.getItemCount();
            // Rebinds every row so both switches show the defaults.
            adapter.notifyItemRangeChanged(0, count);
        }
    }

    /**
     * The row position comes from the R.id.position tag set when the row was bound.
     */
    private void onToggleItemSelected(SettingsItem item, View view)
    {
        toggleItem(item);

        // refreshes...
        int position = ViewHelper.getTagInt(view, R.id.position);
        adapter.notifyItemChanged(position);
    }

    /**
     * Only key_matching_type has a choice. It is asked through a confirm dialog whose positive
     * button means all states and negative button any state, and the request code and the item key
     * passed as _data let onDataReady route the answer to updateChoiceItem.
     */
    private void onChoiceItemSelected(SettingsItem item)
    {
        AppLog.debug("onChoiceItemSelected: %s", item.key);

        // key_matching_type
        if (item.key.equals("key_matching_type"))
        {
            String name = getString(R.string.settings_key_matching_type_name);

            ConfirmDialog dialog = ConfirmDialog.newInstance(CONFIRM_DIALOG_REQUEST, getString(R.string.settings_key_matching_type_message));
            dialog.getArguments().putString("_title", name);
            dialog.getArguments().putBoolean("_cancelable", false);
            dialog.getArguments().putSerializable("_data", item.key);
            dialog.getArguments().putString("_positive_text", getString(R.string.settings_key_matching_type_all_states));
            dialog.getArguments().putString("_negative_text", getString(R.string.settings_key_matching_type_any_state));

            dialog.show(getSupportFragmentManager(), "_confirm_dialog");
        }
    }

    /**
     * Request code matched in onDataReady; that method ignores any other request.
     */
    private static final int CONFIRM_DIALOG_REQUEST = 1008;

    /**
     * Stores a choice value for a type 2 row and rebinds it. If the key has no type 2 row nothing
     * is saved, but the position search still runs and a matching row is still refreshed.
     */
    private void updateChoiceItem(String itemKey, int value)
    {
        int position = -1;

        AppLog.debug("updateChoiceItem: %s, value: %d", itemKey, value);

        // item...
        SettingsItem item = adapter.findItemByKey(itemKey);
        if ((item != null) && (item.viewType == 2))
        {
            item.value = value;

            // key_matching_type...
            if (item.key.equals("key_matching_type"))
            {
                // value must correspond to '0' and '1'
                value = value == 1 ? 1 : 0;

                // saves...
                AppSettings settings = AppContext.getInstance().getSettings();
                // Here any value other than 1 has become 0, so matchingType is only 0 or 1, while
                // item.value keeps the value that was passed.
                settings.matchingType = value;
                settings.save();
            }

            // stores the preference...
            String key = "settings_" + itemKey;
            // commit writes synchronously, so the value is stored before the method goes on.
            SharedPreferences.Editor prefs = SettingsStore.getInstance().getPreferences().edit();
            prefs.putInt(key, value);
            prefs.commit();
        }

        // position...
        for (int i = 0; (adapter.items != null) && (i < adapter.items.size()); i++)
        {
            // Uses the same case-insensitive match as findItemByKey. Position stays -1 when no row
            // matches, and then no refresh happens.
            SettingsItem candidate = adapter.items.get(i);
            if (candidate.key.equalsIgnoreCase(itemKey))
            {
                position = i;
                break;
            }
        }

        // refreshes...
        if (position >= 0)
            adapter.notifyItemChanged(position);
    }
}
