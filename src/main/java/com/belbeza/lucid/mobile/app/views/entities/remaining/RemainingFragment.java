/*
 * Shows the remaining entities in a RecyclerView that switches between a single-column list with
 * spacing and a grid. It routes clicks, the options menu and a bottom sheet menu to search,
 * subsets, reporting, gallery and factsheet screens. onCreate builds the presenter, both adapters
 * wired to it, and a single-thread executor. onCreateView binds the views, attaches this view to
 * the presenter and picks the display mode; onActivityCreated asks the presenter to load, and
 * showEntities refreshes whichever adapter mDisplayMode selects. mDisplayMode (1 for grid,
 * anything else for list) is kept in the saved bundle; the presenter view is detached in
 * onDestroyView and the executor shut down in onDestroy.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.SubsetsAction;

import base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.Enableable;
import app.callback.EntityListener;
import app.callback.ViewListener;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesAdapterNew;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import config.AppConfig;
import core.AppContext;

import decorations.SpacingItemDecoration;

import dialogs.ConfirmDialog;

import androidx.appcompat.app.AppCompatDialogFragment;

import app.presenter.entities.EntityListContract;
import app.presenter.entities.EntityListPresenter;
import app.presenter.entities.EntityListView;
import app.presenter.entities.PositionRunnable;
import app.presenter.entities.RemainingClickListener;

import app.helpers.AppHelpers;
import app.helpers.AssetUtils;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

import logging.AppLog;

import menuitems.ActionMenuItem;
import menuitems.MenuItemBase;
import menuitems.MenuTitleItem;
import menuitems.ToggleMenuItem;

import menuactions.MenuListener;

import app.model.EntityRecord;

import navigation.IntentLauncher;

import resources.ResourceStrings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RemainingFragment extends BaseFragment implements
        EntityListView, Enableable, ViewListener, MenuListener, EntityListener {


    /**
     * Only list mode has a named constant; grid mode is the literal 1, compared directly wherever
     * the mode is checked.
     */
    public static final int MODE_LIST = 0;

    /**
     * Both adapters are given this same presenter in onCreate, and openEntityView and
     * openSubmitReport read entities from it by index.
     */
    public EntityListContract mPresenter;
    public EntitiesAdapterNew mListAdapter;
    public EntitiesGridAdapter mGridAdapter;

    /**
     * Created in onCreate and shut down in onDestroy, so tasks may only be submitted between those
     * two calls.
     */
    public ExecutorService mExecutor;
    /**
     * Written only by toggleDisplayMode; showEntities, the toggle handler, showBottomMenu and
     * onSaveInstanceState all read it.
     */
    public int mDisplayMode = MODE_LIST;


    /**
     * These three fields stay null until ButterKnife.bind runs in onCreateView; the binding class
     * assigns them by id.
     */
    @BindView(R.id.filter_view)
    public ViewGroup mFilterView;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.button_toolbar)
    public ViewGroup mButtonToolbar;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // A single worker thread, so position lookups submitted from onItemClicked run one at a
        // time, in the order they were submitted.
        mExecutor = Executors.newSingleThreadExecutor();

        mPresenter = new EntityListPresenter();

        // getActivity() must be non-null here, because both adapters build their Glide request
        // manager from the host activity.
        mListAdapter = new EntitiesAdapterNew(getActivity(),
                com.bumptech.glide.Glide.with(getActivity()), MODE_LIST);
        mListAdapter.presenter = mPresenter;
        mListAdapter.viewListener = this;
        mListAdapter.entityListener = this;

        mGridAdapter = new EntitiesGridAdapter(getActivity(),
                com.bumptech.glide.Glide.with(getActivity()));
        mGridAdapter.presenter = mPresenter;
        // Unlike the list adapter, the grid adapter is not given an entity listener.
        mGridAdapter.viewListener = this;

        // Without this, the framework would not call onCreateOptionsMenu or onPrepareOptionsMenu
        // for this fragment.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_entities_remaining, container, false);
        // Binding must run before the view fields below are used and before the presenter can call
        // back into this view.
        ButterKnife.bind(this, view);
        ((EntityListPresenter) mPresenter).attachView(this);

        // filter bar
        mFilterView.setVisibility(View.GONE);
        // The bar starts hidden and is shown only by onSubsetsChanged once an active subset of the
        // matching type exists.
        mFilterView.setOnClickListener(new RemainingClickListener(this, 0));
        mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

        // recycler view
        int displayMode = MODE_LIST;
        // A recreated fragment gets back the mode written by onSaveInstanceState; a fresh one
        // falls back to list mode.
        if (savedInstanceState != null) {
            displayMode = savedInstanceState.getInt("_display_mode", MODE_LIST);
        }
        // Sets mDisplayMode and installs the matching layout manager and adapter before the first
        // load.
        toggleDisplayMode(displayMode);

        // report button toolbar
        boolean toolbarEnabled = AppContext.getInstance().isReportingEnabled()
                && AppConfig.getBoolean(R.bool.reporting_toolbar_enabled);
        // The toolbar is visible only when reporting is enabled at runtime and the configuration
        // flag is also true; either one false hides it.
        mButtonToolbar.setVisibility(!toolbarEnabled ? View.GONE : View.VISIBLE);
        mButtonToolbar.findViewById(R.id.report_button).setOnClickListener(
                new RemainingClickListener(this, 1));

        return view;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateView reads back.
        outState.putInt("_display_mode", mDisplayMode);
    }


    @Override
    public void onDestroyView() {
        ((EntityListPresenter) mPresenter).detachView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The worker made in onCreate ends with the fragment.
        mExecutor.shutdown();
        super.onDestroy();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // search item
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The inflated menu may not contain the search item, so it is only toggled when present.
        if (searchItem != null) {
            searchItem.setVisible(AppContext.getInstance().isSearchEnabled());
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.entities_remaining_menu, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.debug("onOptionsItemSelected...");

        int itemId = item.getItemId();
        // Both handled ids return true so the event is consumed; any other id returns false and is
        // left for other handlers.
        if (itemId == R.id.action_search) {
            openSearchView();
            return true;
        }

        if (itemId == R.id.action_menu) {
            showBottomMenu();
            return true;
        }

        return false;
    }


    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");

        // filter bar
        if (view.getId() == R.id.filter_view) {
            FragmentActivity activity = getActivity();
            // When subsets are disabled in the configuration, a tap on the filter bar does
            // nothing.
            if (AppConfig.isSubsetsEnabled()) {
                Intent intent = new Intent(activity, SubsetsActivity.class);
                intent.putExtra("_subset_type", (byte) 2);
                IntentLauncher.start(activity, intent);
            }

        // thumbnail
        } else if (view.getId() == R.id.image_layout) {
            byte type = ViewHelper.getTagByte(view, R.id.item_type);
            int itemId = ViewHelper.getTagInt(view, R.id.item_id);
            // A thumbnail opens the factsheet only when the configuration asks for it and the
            // entity has one; otherwise it opens the image gallery for that item.
            if (AppConfig.getBoolean(R.bool.thumbnails_open_factsheets)
                    && ContentUtils.hasFactSheet(type, itemId)) {
                openEntityView(itemId);
            } else {
                ImageGalleryHelper.openImageGallery(getActivity(), type, itemId);
            }

        // reporting button
        } else if (view.getId() == R.id.report_button) {
            openSubmitReport();
        }
    }


    @Override
    public void onItemClicked(int position, View view) {
        AppLog.debug("onItemClicked: %d", position);

        // see if the row_item was clicked
        if (view.getId() == R.id.entity_row_item) {
            // Both branches read the entity id from the view's tag rather than using the adapter
            // position, which is only logged, and queue the same runnable on the single worker
            // thread.
            int entityId = ViewHelper.getTagInt(view, R.id.item_id);
            mExecutor.submit(new PositionRunnable(this, entityId));

        // or the thumbnail was clicked
        } else if (view.getId() == R.id.image_layout) {
            int entityId = ViewHelper.getTagInt(view, R.id.item_id);
            mExecutor.submit(new PositionRunnable(this, entityId));
        }
    }


    @Override
    public void onMenuItemSelected(int position, MenuItemBase menuItem) {
        AppLog.debug("onMenuItemSelected: %d", position);
        // Type 1 items are treated as ActionMenuItem and type 3 as ToggleMenuItem; any other type,
        // such as the title row, is ignored.
        if (menuItem.type == 1) {
            AppLog.debug("hideBottomMenu...");
            // The bottom menu is found by the tag given in showBottomMenu and dismissed before the
            // chosen screen opens.
            Fragment fragment = getFragmentManager().findFragmentByTag("_bottom_menu");
            if (fragment != null) {
                ((AppCompatDialogFragment) fragment).dismiss();
            }

            ActionMenuItem actionMenuItem = (ActionMenuItem) menuItem;
            if (actionMenuItem.id == R.id.action_search) {
                openSearchView();
            } else if (actionMenuItem.id == R.id.action_subsets) {
                openSubsetsView();
            }

        } else if (menuItem.type == 3) {
            ToggleMenuItem toggleMenuItem = (ToggleMenuItem) menuItem;
            if (toggleMenuItem.id == R.id.toggle_display_mode) {
                // A checked toggle selects grid mode (1) and an unchecked one list mode (0); the
                // adapter now active is then notified so it redraws its rows.
                toggleDisplayMode(toggleMenuItem.checked ? 1 : 0);
                (1 == mDisplayMode ? mGridAdapter : mListAdapter).notifyDataSetChanged();
            }
        }
    }


    @Override
    public boolean isEnabled() {
        AppLog.debug("onBackButtonPressed...");
        // Always reports false to callers of Enableable.
        return false;
    }


    @Override
    public void onSubsetsChanged() {
        AppLog.debug("updateFilterText...");
        // Example: if the active ids of this type are {5, 9, 12}, one id's subset name is taken as
        // the label and then formatted with the count 2 for the others. HashSet order is
        // unspecified, so which name comes first is not fixed.
        boolean filtersEnabled = AppContext.getInstance().getKeyState().hasActiveSubsets();
        if (filtersEnabled) {
            // get active filter ids
            HashSet<Integer> filterIds = AppContext.getInstance().getKeyState()
                    .getActiveSubsets((byte) 2);
            if (filterIds.size() > 0) {
                String filters = AppHelpers.getSubsetName(filterIds.iterator().next());
                if (filterIds.size() > 1) {
                    filters = getString(R.string.item_list_multiple_filters, filters, filterIds.size() - 1);
                }

                // set filter text
                TextView filterText = mFilterView.findViewById(R.id.text_view);
                filterText.setText(getResources().getString(R.string.item_list_filter, filters));
            } else {
                // Subsets of other types may be active while none match this type; in that case
                // the bar is hidden.
                filtersEnabled = false;
            }
        }
        mFilterView.setVisibility(filtersEnabled ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showEntities(List<EntityRecord> items) {
        // Only the adapter selected by mDisplayMode is notified; the other one is notified when
        // the display mode is toggled.
        AppLog.debug("onLoadEntities...");

        // refresh adapter
        (1 == mDisplayMode ? mGridAdapter : mListAdapter).notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts once the host activity exists, with fullLoad set to false.
        super.onActivityCreated(savedInstanceState);

        // load entities
        boolean fullLoad = false;
        ((EntityListPresenter) mPresenter).loadEntities(fullLoad);
    }


    private void showBottomMenu() {
        AppLog.debug("showBottomMenu...");
        // The menu is rebuilt on every call: the title comes first, then search and subsets when
        // enabled, and the display mode toggle always last.
        ArrayList<MenuItemBase> menuList = new ArrayList<>();

        // title
        String title = getString(R.string.entities_remaining);
        menuList.add(new MenuTitleItem(title));

        // search menu item
        if (AppContext.getInstance().isSearchEnabled()) {
            ActionMenuItem searchItem = new ActionMenuItem(R.id.action_search);
            searchItem.title = getString(R.string.entity_menu_search);
            searchItem.hint = getString(R.string.entity_menu_search_hint);
            searchItem.iconRes = R.drawable.ic_search_black_24dp;
            menuList.add(searchItem);
        }

        // subset menu item
        if (AppConfig.isSubsetsEnabled()) {
            ActionMenuItem subsetsItem = new ActionMenuItem(R.id.action_subsets);
            subsetsItem.title = getString(R.string.entity_menu_subsets);
            subsetsItem.hint = getString(R.string.entity_menu_subsets_hint);
            subsetsItem.iconRes = R.drawable.ic_filter_list_black_24dp;
            menuList.add(subsetsItem);
        }

        // toggle display mode menu item
        ToggleMenuItem displayModeItem = new ToggleMenuItem(R.id.toggle_display_mode);
        displayModeItem.title = getString(R.string.entity_menu_display_mode);
        displayModeItem.hint = getString(R.string.entity_menu_display_mode_hint);
        // The toggle starts checked when grid mode is on, which matches how onMenuItemSelected
        // maps checked back to mode 1.
        displayModeItem.checked = (mDisplayMode == 1);
        menuList.add(displayModeItem);

        // open bottom menu
        Bundle args = new Bundle();
        args.putParcelableArrayList("_menu_items", menuList);
        MenuFragment menuFragment = new MenuFragment();
        // Targeting this fragment lets MenuFragment deliver selections back here; the tag lets
        // onMenuItemSelected find and dismiss it.
        menuFragment.setTargetFragment(this, 2001);
        menuFragment.setArguments(args);
        menuFragment.show(getFragmentManager(), "_bottom_menu");
    }


    public final void toggleDisplayMode(int displayMode) {
        AppLog.debug("toggleDisplayMode: %d", displayMode);
        // The mode is stored before the layout is rebuilt, so later reads see the new value.
        mDisplayMode = displayMode;

        if (1 == displayMode) {
            // grid mode
            int columns = getResources().getInteger(R.integer.entity_grid_number_columns);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns));

            // remove item decorations
            while (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }

            // use grid adapter
            mRecyclerView.setAdapter(mGridAdapter);
        } else {
            // one column mode
            int baseSpacing = ResourceStrings.getDimensionPixelSize(R.dimen.padding_normal);
            // Children are indented by the same normal padding as the base spacing when the flag
            // is set, and not indented otherwise.
            int indentSpace = ResourceStrings.getBoolean(R.bool.entity_list_indent_children)
                    ? ResourceStrings.getDimensionPixelSize(R.dimen.padding_normal) : 0;

            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            // item spacing
            SpacingItemDecoration divider = new SpacingItemDecoration(getActivity(), baseSpacing, indentSpace,
                    baseSpacing);
            mRecyclerView.addItemDecoration(divider);

            // use list adapter
            mRecyclerView.setAdapter(mListAdapter);
        }
    }


    @Override
    public void scrollToTop() {
        // The cast holds in both modes because GridLayoutManager is a subclass of
        // LinearLayoutManager.
        AppLog.debug("scrollToTop...");
        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
    }


    public final void openEntityView(int nodeId) {
        AppLog.debug("openEntityView: %d", nodeId);

        // find entity record
        EntityRecord entityRecord = null;
        // Linear search over the presenter's entities for the first record whose id matches; if
        // none matches, a warning is logged and nothing opens.
        for (int i = 0; i < mPresenter.getEntityCount(); i++) {
            EntityRecord record = ((EntityListPresenter) mPresenter).entities.get(i);
            if (record.id == nodeId) {
                entityRecord = record;
                break;
            }
        }

        // make sure it is not null
        if (entityRecord == null) {
            AppLog.warn("null entity for itemId: %d", nodeId);
            return;
        }

        String taxonName = entityRecord.name;
        // A subkey entity without a factsheet asks for confirmation first; the subkey passed on is
        // its comments text after the first seven characters.
        if (AssetUtils.isSubkeyPath(entityRecord)
                && !entityRecord.hasFactSheet()) {
            String subKey = entityRecord.comments.substring(7);
            confirmOpenSubKey(taxonName, subKey);
            return;
        }

        // Without a factsheet, the name is put into a species wiki URL with spaces encoded, e.g.
        // "Bactrocera dorsalis" becomes "Bactrocera%20dorsalis", and opened in a browser.
        if (!entityRecord.hasFactSheet()) {
            String speciesName = taxonName.replaceAll(" ", "%20");
            String speciesUrl = "https://species.wikimedia.org/wiki/" + speciesName;
            AppLog.debug("no factsheet, opening url: %s", speciesUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(speciesUrl));
            ViewHelper.tryStartActivity(getActivity(), intent);
            return;
        }

        // The pager gets the clicked id plus the ids of every entity of type 0 that has a
        // factsheet, in presenter order.
        if (AppConfig.isPagerEnabled()) {
            // Build list of item ids
            ArrayList<Integer> itemIds = new ArrayList<>();
            for (int i = 0; i < mPresenter.getEntityCount(); i++) {
                EntityRecord record = (EntityRecord) mPresenter.getEntity(i);
                if (record.entityType != 0) {
                    continue;
                }

                if (record.hasFactSheet()) {
                    itemIds.add(record.id);
                }
            }

            // Open paged factsheet view
            Intent intent = new Intent(getActivity(), EntityPagerActivity.class);
            intent.putExtra("_item_id", nodeId);
            intent.putIntegerArrayListExtra("_item_ids", itemIds);
            // Both branches start the activity from the host activity, so the result with request
            // code 3001 is delivered to the activity.
            getActivity().startActivityForResult(intent, 3001);

        } else {
            // Open single factsheet view
            Intent intent = new Intent(getActivity(), EntityActivity.class);
            intent.putExtra("_item_id", nodeId);
            getActivity().startActivityForResult(intent, 3001);
        }
    }


    private void confirmOpenSubKey(String taxonName, String speciesKey) {
        AppLog.debug("confirmOpenSubKey: %s", speciesKey);

        // The subkey travels to ConfirmDialog as serializable data with request code 1008,
        // alongside the title, message and button texts.
        Bundle args = new Bundle();
        args.putString("_title", "Open Key");
        args.putString("_message", "Do you want to open the key for " + taxonName);
        args.putString("_positive_text", getString(R.string.button_continue));
        args.putString("_negative_text", getString(R.string.button_cancel));
        args.putBoolean("_cancelable", true);

        args.putSerializable("_data", speciesKey);
        args.putInt("_request_code", 1008);

        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "_confirm_dialog");
    }


    private void openSubmitReport() {
        AppLog.debug("openSubmitReport...");
        // When only one entity remains, its id is added to the report intent; with zero or several
        // remaining, no item id is sent.
        if (AppConfig.getBoolean(R.bool.enable_reporting)) {
            String action = AppConfig.getReportAction();
            Intent intent = new Intent();
            intent.setAction(action);

            // set current entity if only one remains
            if (mPresenter.getEntityCount() == 1) {
                EntityRecord entity = (EntityRecord) mPresenter.getEntity(0);
                intent.putExtra("_item_id", entity.id);
            }
            startActivity(intent);
        }
    }


    public final void openSearchView() {
        AppLog.debug("openSearchView...");
        if (AppContext.getInstance().isSearchEnabled()) {
            // get remaining entity ids
            ArrayList<Integer> itemIds = new ArrayList<>();
            // Remaining ids are copied and sorted ascending; when none remain, the list is empty
            // and the extra is omitted.
            if (AppContext.getInstance().getKeyState().getRemainingCount() > 0) {
                itemIds.addAll(AppContext.getInstance().getKeyState().getRemainingIds());
                Collections.sort(itemIds);
            }

            // open search view
            Intent intent = new Intent();
            intent.setAction(AppConfig.getSearchAction());
            if (UrlUtils.isNotEmpty(itemIds)) {
                intent.putIntegerArrayListExtra("_item_ids", itemIds);
            }
            startActivity(intent);
        }
    }


    private void openSubsetsView() {
        AppLog.debug("openSubsetsView...");
        if (AppConfig.isSubsetsEnabled()) {
            // Runs the subsets action for the same subset type that the filter bar click passes to
            // SubsetsActivity.
            new SubsetsAction(getActivity(), (byte) 2).execute();
        }
    }
}
