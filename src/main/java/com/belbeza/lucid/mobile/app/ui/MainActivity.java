/*
 * Runs the main identification screen. It holds a three-page ViewPager (selections, available
 * features, remaining entities) that is kept in step with a bottom navigation bar, a navigation
 * drawer of page links and actions, and the toolbar title. Key state changes arrive as EventBus
 * events, which are registered in onResume and dropped in onPause, and every event ends by posting
 * a refresher to the UI thread. Dialog results come back through onDataReady by request code, and
 * child activity results come through onActivityResult; they trigger restarts, exits, key starts
 * or the find-best cycle. Drawer rows and saved state use view ids, which pageIndexFor swaps with
 * pager positions, while titles and the bottom bar use pager positions directly.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.belbeza.lucid.mobile.app.ui.widget.LockableViewPager;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.actions.AsyncAction;
import app.actions.DifferencesAction;
import app.actions.DownloadsAction;
import app.actions.InfoContentAction;
import app.actions.SettingsAction;
import app.actions.SubsetsAction;
import config.AppConfig;
import core.AppContext;
import base.BaseActivity;
import app.callback.DataListener;
import app.callback.Enableable;
import app.callback.ToggleListener;
import dialogs.ConfirmDialog;
import dialogs.MessageDialog;
import dialogs.PromptDialog;
import dialogs.WarningDialog;
import drawer.DrawerActionItem;
import drawer.DrawerAdapter;
import drawer.DrawerDivider;
import drawer.DrawerItem;
import drawer.DrawerPageItem;
import drawer.DrawerSection;
import events.Event;
import events.EventBus;
import events.EventListener;
import app.helpers.AssetUtils;
import app.helpers.AppHelpers;
import app.helpers.ViewHelper;
import app.helpers.ImageGalleryHelper;
import keys.IdentificationKey;
import app.ui.listeners.ActivityNavigator;
import app.ui.listeners.MainActivityRefresher;
import app.ui.listeners.PageSwitcher;
import app.ui.listeners.StatusUpdater;
import logging.AppLog;
import score.SnackbarStore;
import app.presenter.entities.PositionRunnable;
import settings.SettingsStore;
import resources.ResourceStrings;
import tasks.FindBestTask;
import tasks.RestartKeyTask;
import tasks.StartKeyTask;
import text.StringUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;


/**
 * Receives bus events through onEvent and dialog results through onDataReady. Both dispatch on a
 * string name or an integer request code, so the codes put into dialog arguments here must match
 * the branches of those two methods.
 */
public class MainActivity extends BaseActivity implements EventListener, DataListener {

    /**
     * Views and helpers looked up or built in onCreate; they stay null until then, so no method
     * below may run before onCreate.
     */
    public DrawerLayout drawerLayout;
    public ListView drawerList;
    public View snackbarView;
    /**
     * Last title given to setTitle, which also pushes it to the action bar.
     */
    public CharSequence title;
    public DrawerAdapter drawerAdapter;
    public ActionBarDrawerToggle drawerToggle;
    public LockableViewPager viewPager;
    public BottomNavigationView bottomNavigation;

    /**
     * Per-page title overrides keyed by pager position. A non-empty entry wins over the computed
     * count title in getPageTitle. The map is created empty in onCreate, and no method in this
     * class adds entries.
     */
    public SparseArray<String> customTitles;

    /**
     * Weak references to the three page fragments. PagesAdapter.instantiateItem refreshes them so
     * they point at the live instances after recreation. They do not keep a fragment alive, so
     * get() can return null.
     */
    public WeakReference<SelectionsFragment> selectionsFragmentRef;
    public WeakReference<AvailableFragment> availableFragmentRef;
    public WeakReference<RemainingFragment> remainingFragmentRef;

    public final String logTag = "MainActivity";

    /**
     * Index into bestFeatureIds of the feature shown last. A value of -1 means none has been shown
     * yet, so the first showNextBest call lands on index 0.
     */
    public int bestPosition;
    /**
     * Cached FindBestTask result. Null means it has not been computed. resetBest sets it back to
     * null whenever selections or key state change, so the next find-best request recomputes it.
     */
    public List<Integer> bestFeatureIds;

    /**
     * Set from the launching intent or from the settings result (request 2003). While it is set,
     * onResume calls restartKey instead of only refreshing the title. The restart listener clears
     * it in its finally block.
     */
    public boolean needsRestart;

    /**
     * Pager position shown at start and used as the back-button target. It is 1, the available
     * features page, unless AppConfig.startPage maps to another position.
     */
    public int defaultPage = 1;

    /**
     * Pager position of the selections fragment. The other positions appear in the code as the
     * literals 1 (available) and 2 (remaining).
     */
    public static final int SELECTIONS_PAGE = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        snackbarView = findViewById(R.id.snackbarLayout);
        customTitles = new SparseArray<>();
        drawerLayout = findViewById(R.id.drawer_layout);

        // drawer shadow
        Context context = drawerLayout.getContext();
        ContextCompat.getDrawable(context, R.drawable.drawer_shadow);

        // bottom navigation
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Finds the tapped item's index in the menu and uses that index as the pager position, so
        // the menu items must be ordered like the pager pages. Returning true marks the item as
        // selected; returning false for an item that is not found leaves the selection unchanged.
        bottomNavigation.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        Menu menu = bottomNavigation.getMenu();
                        for (int i = 0; i < menu.size(); i++) {
                            if (menu.getItem(i) == item) {
                                // The pager is moved only when the tapped page differs from the
                                // current one, which avoids a redundant pager update.
                                if (getCurrentPage() != i) {
                                    viewPager.setCurrentItem(i);
                                }
                                return true;
                            }
                        }
                        return false;
                    }
                });

        // fragments
        viewPager = findViewById(R.id.view_pager);
        // With only three pages, a limit of 2 keeps all three fragments in memory whichever page
        // is shown.
        viewPager.setOffscreenPageLimit(2);
        // Swiping between pages is locked unless the main_pager flag is true. The bottom bar, the
        // drawer and code can still change pages by calling setCurrentItem.
        viewPager.setSwipeLocked(!AppConfig.getBoolean(R.bool.main_pager));

        PagesAdapter pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagesAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        // drawer / toolbar
        drawerAdapter = new DrawerAdapter(this);

        // pages
        drawerAdapter.add(new HeaderMenuItem(getString(R.string.menu_status)));
        // The integer is a view id, not a pager position: 0 is available, 1 is selected, 2 is
        // remaining and 3 is discarded, matching the titles in PageMenuItem.getTitle. The
        // discarded row is added only when its flag is on, and clicking it opens a separate
        // activity.
        drawerAdapter.add(new PageMenuItem(0, null, null));
        drawerAdapter.add(new PageMenuItem(1, null, null));
        drawerAdapter.add(new PageMenuItem(2, null, null));
        if (AppConfig.getBoolean(R.bool.enable_discarded))
            drawerAdapter.add(new PageMenuItem(3, null, null));

        // actions
        drawerAdapter.add(new DrawerDivider());

        // Most actions need both a resource flag and the matching switch in the loaded key config.
        // The ternary yields false when the resource flag is off, without reading the config
        // switch. Restart has no condition and is always added.
        AppContext app = AppContext.getInstance();
        if (AppConfig.getBoolean(R.bool.enable_home))
            drawerAdapter.add(new DrawerActionItem("home", R.drawable.ic_home_black_24dp, R.string.home));
        drawerAdapter.add(new DrawerActionItem("restart", R.drawable.ic_refresh_black_24dp, R.string.restart));
        if (AppConfig.getBoolean(R.bool.enable_best) ? app.getConfig().bestEnabled : false)
            drawerAdapter.add(new DrawerActionItem("find_best", R.drawable.ic_find_best2, R.string.find_best));
        if (AppConfig.getBoolean(R.bool.enable_differences) ? app.getConfig().differencesEnabled : false)
            drawerAdapter.add(new DrawerActionItem("differences", R.drawable.ic_list_black_24dp, R.string.differences));
        if (AppConfig.hasHistory() ? app.getConfig().historyEnabled : false)
            drawerAdapter.add(new DrawerActionItem("history", R.drawable.ic_history_black_24dp, R.string.history));
        // subsets
        if (AppConfig.hasSubsets()) {
            // The subsets entry depends only on AppConfig.hasSubsets, with no switch in the key
            // config.
            drawerAdapter.add(new DrawerActionItem("subsets", R.drawable.ic_filter_list_black_24dp, R.string.subsets));
        }
        // "content" items
        if (AppConfig.getBoolean(R.bool.enable_glossary) ? app.getConfig().glossaryEnabled : false)
            drawerAdapter.add(new DrawerActionItem("glossary", R.drawable.ic_glossary, R.string.glossary));
        if (AppConfig.getBoolean(R.bool.enable_how_to) ? app.getConfig().howToEnabled : false)
            drawerAdapter.add(new DrawerActionItem("how_to", R.drawable.ic_help_outline_black_24dp, R.string.how_to));
        // Reports need reporting to be enabled in AppContext and the nav-drawer flag to be set;
        // clicking the row checks reporting again before launching.
        if (AppContext.getInstance().isReportingEnabled() && AppConfig.getBoolean(R.bool.report_list_from_nav_drawer))
            drawerAdapter.add(new DrawerActionItem("reports", R.drawable.ic_report_black_24dp, R.string.reports));
        if (AppConfig.getBoolean(R.bool.enable_terms) ? app.getConfig().termsEnabled : false)
            drawerAdapter.add(new DrawerActionItem("terms", R.drawable.ic_glossary, R.string.terms));
        if (AppConfig.getBoolean(R.bool.enable_tutorial) ? app.getConfig().tutorialEnabled : false)
            drawerAdapter.add(new DrawerActionItem("tutorial", R.drawable.ic_help_outline_black_24dp, R.string.tutorial));
        // app actions
        if (AppConfig.getBoolean(R.bool.enable_downloads) && !AppConfig.useSettingsScreen())
            drawerAdapter.add(new DrawerActionItem("downloads", R.drawable.ic_cloud_download_black_24dp, R.string.downloads));
        if (AppConfig.useSettingsScreen())
            drawerAdapter.add(new DrawerActionItem("settings", R.drawable.ic_settings_black_24dp, R.string.settings));
        if (AppConfig.getBoolean(R.bool.enable_about) ? app.getConfig().aboutEnabled : false)
            drawerAdapter.add(new DrawerActionItem("about", R.drawable.ic_info_outline_black_24dp, R.string.about));


        drawerList = findViewById(R.id.left_drawer);
        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Single choice mode lets the list mark one drawer row as checked.
        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar becomes the support action bar here, so getSupportActionBar is non-null for
        // the calls below and for setTitle.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The toggle ties the toolbar's home icon to the drawer. Adding it as a drawer listener
        // makes the icon follow opening and closing, and onPostCreate syncs its initial state.
        drawerToggle = new ActionBarDrawerToggle(
                this,  /* host Activity */
                drawerLayout,         /* DrawerLayout object */
                R.string.drawer_open,  /* "open drawer" description */
                R.string.drawer_close  /* "close drawer" description */
        );
        // enable the drawer indicator
        drawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(drawerToggle);

        // On recreation the saved value is a view id and is mapped back to a pager position. For
        // example, a saved 1 (selections) gives position 0. A value of -1 means there was no saved
        // state, so defaultPage is used.
        int initialPage = -1;
        if (savedInstanceState != null) {
            int savedView = savedInstanceState.getInt("savedView");
            initialPage = pageIndexFor(savedView);
        }

        // AppConfig.startPage is also a view id, so it goes through the same mapping before it
        // becomes defaultPage.
        if (AppConfig.startPage != -1) {
            defaultPage = pageIndexFor(AppConfig.startPage);
        }
        viewPager.setCurrentItem((initialPage == -1) ? defaultPage : initialPage);

        // Each start flag is removed once handled because the activity keeps the same intent when
        // it is recreated. Without the removal, a rotation would show the warning or initialise
        // the key again.
        if (getIntent().getBooleanExtra("_on_start", false)) {
            getIntent().removeExtra("_on_start");
            if (AppConfig.getBoolean(R.bool.show_warning_message)) {
                // show warning dialog
                Log.d(logTag, "doShowWarningMessage...");
                if (AppConfig.getBoolean(R.bool.show_warning_message)) {
                    Bundle dialogArgs = new Bundle();
                    // Code 1004 comes back to onDataReady, which takes no action for it.
                    dialogArgs.putInt("_request_code", 1004);
                    WarningDialog dialogFragment = new WarningDialog();
                    dialogFragment.setArguments(dialogArgs);
                    dialogFragment.show(getSupportFragmentManager(), "warning_dialog");
                }
            }
        }

        if (getIntent().getBooleanExtra("_init_on_start", false)) {
            getIntent().removeExtra("_init_on_start");
            // A key id in the intent initialises that exact key, after ensureLoaded has filled the
            // key store. Without an id, initKey(false) resets the current key without running the
            // restart task.
            int startKeyId = getIntent().getIntExtra("_key_id", -1);
            if (startKeyId != -1) {
                AppContext appContext = AppContext.getInstance();
                appContext.ensureLoaded();
                IdentificationKey key = appContext.keyStore.getKey(startKeyId);
                Log.d(logTag, "initKey, key: " + key + ", restart: false");
                AppContext.getInstance().initKey(key);
            } else {
                initKey(false);
            }
        }

        // The welcome flag is only removed from the intent; no other action is taken.
        if (getIntent().getBooleanExtra("_welcome_on_start", false)) {
            getIntent().removeExtra("_welcome_on_start");
        }

        if (getIntent().getBooleanExtra("_result_needs_restart", false)) {
            getIntent().removeExtra("_result_needs_restart");
            needsRestart = true;
        }

        // The screen starts with no cached find-best result and bestPosition at -1.
        resetBest();

    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /**
     * Stores the title and pushes it to the action bar. This touches views, so it must run on the
     * UI thread; updatePageTitle and the page listener make sure of that.
     */
    @Override
    public void setTitle(CharSequence title) {
        AppLog.debug("setTitle: %s", title);

        this.title = title;
        getSupportActionBar().setTitle(this.title);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after state restore makes the drawer icon match whether the drawer reopened or
        // stayed closed.
        drawerToggle.syncState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a view id rather than a pager position. Because pageIndexFor swaps 0 and 1 and
        // keeps 2, applying it again in onCreate gives back the same pager position.
        outState.putInt("savedView", pageIndexFor(getCurrentPage()));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggle
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers for seven key events each time the activity comes to the front. onPause
        // unregisters all of them, so events posted while another activity covers this one are not
        // handled here.
        EventBus.getInstance().register("init_key", this);
        EventBus.getInstance().register("restart_key", this);
        EventBus.getInstance().register("key_complete", this);
        EventBus.getInstance().register("state_selected", this);
        EventBus.getInstance().register("feature_selected", this);
        EventBus.getInstance().register("entities_discarded", this);
        EventBus.getInstance().register("entities_restored", this);

        // When the key state is not initialised, a restart-required dialog with code 1005 is
        // shown. Confirming it makes onDataReady call initKey(true), which resets the key and then
        // restarts it.
        if (!getKeyState().initialized) {
            Log.d(logTag, "doInitAndRestartKey...");
            if (!getKeyState().initialized) {

                Bundle dialogArgs = new Bundle();
                dialogArgs.putString("_title",
                        getString(R.string.warning_restart_required));
                dialogArgs.putString("_message",
                        getString(R.string.warning_restart_required_message));
                dialogArgs.putString("_positive_text",
                        getString(R.string.button_restart));
                dialogArgs.putInt("_request_code", 1005);
                MessageDialog dialogFragment = new MessageDialog();
                dialogFragment.setArguments(dialogArgs);
                dialogFragment.show(getSupportFragmentManager(), "dialog_warning_restart");
            }
        } else {
            // A pending restart, from settings or from the launch intent, takes precedence over
            // the plain title refresh.
            if (needsRestart) {
                restartKey();
            } else {
                updatePageTitle(getCurrentPage());
            }
        }

        // Drawer subtitles are counts read when each row is drawn, so notifying the adapter
        // redraws them from the current key state.
        drawerAdapter.notifyDataSetChanged();

        if (ImageGalleryHelper.isAnalyticsEnabled()) {
            AppContext.getInstance().getAnalytics().setCurrentScreen("/main");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        EventBus.getInstance().unregister(this);

    }

    /**
     * Dispatches by event name. The reset flag starts true, and only the state_selected and
     * feature_selected branches keep it, which clears the find-best cache after a selection
     * change. init_key clears the cache directly. Every event, including an unknown name, ends by
     * posting a MainActivityRefresher.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onEvent(String eventName, Event event) {
        AppLog.debug("onEvent: %s", eventName);

        boolean reset = true;
        if ("init_key".equals(eventName)) {
            Log.d(logTag, "onInitKey...");
            resetBest();
            reset = false;
        } else if ("restart_key".equals(eventName)) {
            Log.d(logTag, "onKeyRestart...");
            reset = false;
            // The status message reports how many entities remain after the restart.
            showStatus(ResourceStrings.getFormatted("status_key_restarted_remaining", getKeyState().getRemainingCount()));
        } else if ("key_complete".equals(eventName)) {
            Log.d(logTag, "onKeyComplete...");
            reset = false;
            // There are three outcomes by remaining count. At 0 or less, a no-entities message is
            // shown with no request code, so dismissing it triggers nothing. Above 1, a count
            // message is shown; at exactly 1, a completion message. Both of those carry code 1009,
            // but onDataReady acts only when exactly one entity remains.
            int remaining = getKeyState().getRemainingCount();
            String message;
            Bundle dialogArgs;
            MessageDialog dialogFragment;
            if (remaining <= 0) {
                String entities = getString(R.string.entities).toLowerCase();
                dialogArgs = new Bundle();
                dialogArgs.putString("_title", getString(R.string.title_result));
                dialogArgs.putString("_message", getString(R.string.result_no_entities_remaining, entities));
                dialogArgs.putString("_positive_text", getString(R.string.button_ok));
                dialogFragment = new MessageDialog();
                dialogFragment.setArguments(dialogArgs);
            } else {
                if (remaining > 1) {
                    String entities = getString(R.string.entities).toLowerCase();
                    message = getString(R.string.result_count_entities_remaining, remaining, entities);
                } else {
                    message = getString(R.string.result_identification_complete);
                }

                dialogArgs = new Bundle();
                dialogArgs.putString("_title", getString(R.string.title_result));
                dialogArgs.putString("_message", message);
                dialogArgs.putString("_positive_text", getString(R.string.button_ok));
                dialogArgs.putInt("_request_code", 1009);
                dialogFragment = new MessageDialog();
                dialogFragment.setArguments(dialogArgs);
            }
            dialogFragment.show(getSupportFragmentManager(), "dialog_key_complete");

            // After the dialog, the pager moves to position 2, the remaining entities page.
            runOnUiThread(new PageSwitcher(this, 2));
        } else if ("state_selected".equals(eventName)) {
            // reset best
        } else if ("feature_selected".equals(eventName)) {
            // reset best
        } else {
            reset = false;
            if ("entities_discarded".equals(eventName)) {
                // event.data must hold the Integer count. The string key is singular for 1 and
                // plural otherwise; for example, count 3 with 7 remaining uses
                // status_entities_discarded with the arguments 3 and 7.
                int count = (Integer) event.data;
                int remaining = getKeyState().getRemainingCount();
                showStatus(ResourceStrings.getFormatted(
                        ((count == 1) ? "status_entity_discarded" : "status_entities_discarded"),
                        count, remaining));
            } else if ("entities_restored".equals(eventName)) {
                // Restores follow the same singular and plural rule with the restored string keys.
                int count = (Integer) event.data;
                int remaining = getKeyState().getRemainingCount();
                showStatus(ResourceStrings.getFormatted(
                        ((count == 1) ? "status_entity_restored" : "status_entities_restored"),
                        count, remaining));
            }
        }

        if (reset) {
            resetBest();
        }

        runOnUiThread(new MainActivityRefresher(this));
    }

    /**
     * click listener on left drawer
     */
    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Type 2 rows are page links and type 4 rows are named actions. Any other type, such as
         * the header or the divider, only closes the drawer. The finally block closes the drawer
         * even when an action throws.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            try {
                DrawerItem item = drawerAdapter.getItem(position);
                if (item.getType() == 2) {
                    // View id 3 (discarded) is not a pager page, so it launches DiscardedActivity,
                    // which gets its title as an extra. Other view ids go through pageIndexFor,
                    // and a result of -1 is ignored.
                    int selectedPage = ((DrawerPageItem) item).pageIndex;
                    if (selectedPage == 3) {
                        // open discarded
                        AppLog.debug("doOpenDiscarded...");
                        if (AppConfig.getBoolean(R.bool.enable_discarded)) {
                            Intent intent = new Intent(MainActivity.this, DiscardedActivity.class);
                            intent.putExtra("_title", getString(R.string.discarded));
                            startActivity(intent);
                        }
                    } else {
                        int pageNumber = pageIndexFor(selectedPage);
                        if (pageNumber >= 0) {
                            if (getCurrentPage() != pageNumber) {
                                viewPager.setCurrentItem(pageNumber);
                            }
                        }
                    }
                } else if (item.getType() == 4) {
                    // Action names are the ids given when the drawer was built, compared ignoring
                    // case. Glossary, how_to, terms and about share InfoContentAction with
                    // different integer arguments.
                    String actionName = ((DrawerActionItem) item).actionName;
                    Log.d(logTag, "drawer.onItemClick, actionName: " + actionName);
                    if ("restart".equalsIgnoreCase(actionName)) {
                        confirmRestart();
                    } else if ("find_best".equalsIgnoreCase(actionName)) {
                        doFindBest();
                    } else if ("differences".equalsIgnoreCase(actionName)) {
                        new DifferencesAction(MainActivity.this).execute();
                    } else if ("history".equalsIgnoreCase(actionName)) {
                        doHistory();
                    } else if ("subsets".equalsIgnoreCase(actionName)) {
                        new SubsetsAction(MainActivity.this).execute();
                    } else if ("glossary".equalsIgnoreCase(actionName)) {
                        new InfoContentAction(MainActivity.this, 1).execute();
                    } else if ("how_to".equalsIgnoreCase(actionName)) {
                        new InfoContentAction(MainActivity.this, 2).execute();
                    } else if ("reports".equalsIgnoreCase(actionName)) {
                        Log.d(logTag, "doReports...");
                        if (AppContext.getInstance().isReportingEnabled()) {
                            // Reports open through an implicit intent whose action name comes from
                            // configuration, not from a class in this package.
                            String action = AppConfig.getString(R.string.report_list_action_name);
                            Intent intent = new Intent();
                            intent.setAction(action);
                            startActivity(intent);
                        }
                    } else if ("terms".equalsIgnoreCase(actionName)) {
                        new InfoContentAction(MainActivity.this, 3).execute();
                    } else if ("tutorial".equalsIgnoreCase(actionName)) {
                        doShowTutorial();
                    } else if ("downloads".equalsIgnoreCase(actionName)) {
                        new DownloadsAction(MainActivity.this).execute();
                    } else if ("settings".equalsIgnoreCase(actionName)) {
                        new SettingsAction(MainActivity.this).execute();
                    } else if ("about".equalsIgnoreCase(actionName)) {
                        new InfoContentAction(MainActivity.this, 0).execute();
                    } else if ("home".equalsIgnoreCase(actionName)) {
                        Log.d(logTag, "doHome...");
                        // showExitConfirm either asks first or resets the key state and finishes
                        // at once, depending on confirm_key_exit.
                        showExitConfirm();
                        if (ImageGalleryHelper.isAnalyticsEnabled()) {
                            AppContext.getInstance().getAnalytics().logEvent("home", null);
                        }
                    }
                }
            } finally {
                drawerLayout.closeDrawer(drawerList, true);
            }
        }
    }

    public class PageMenuItem extends DrawerPageItem {

        /**
         * The row's title and subtitle are computed on every call from the view id and the current
         * key state, so they update after notifyDataSetChanged.
         */
        public PageMenuItem(int page, String title, String subtitle) {
            super(page, null, null);
        }

        @Override
        public String getTitle() {

            // View ids 0 to 2 look up resource strings by key name, id 3 uses a compiled string
            // resource, and any other id gives an empty title.
            String key;
            switch (pageIndex) {
                case 0:
                    key = "features_available";
                    break;
                case 1:
                    key = "features_selected";
                    break;
                case 2:
                    key = "entities_remaining";
                    break;
                case 3:
                    return getString(R.string.entities_discarded);
                default:
                    return "";
            }

            return ResourceStrings.getString(key);
        }

        @Override
        public String getSubtitle() {

            // The subtitle is the count for this view id, in the same form as page titles use.
            return getPageCountText(pageIndex);
        }
    }

    /**
     * Takes a view id, not a pager position. Selected features are counted as set bits of
     * selectedFeatures; for example, bits 0, 3 and 5 set give "3". An unknown id leaves count at 0
     * and returns "0", and a negative count from the key state gives an empty string.
     */
    public final String getPageCountText(int pageIndex) {

        int count = 0;
        switch (pageIndex) {
            case 0:
                count = getKeyState().getFeatureCount();
                break;
            case 1:
                count = AssetUtils.countSetBits(getKeyState().selectedFeatures);
                break;
            case 2:
                count = getKeyState().getRemainingCount();
                break;
            case 3:
                count = getKeyState().getDiscardedCount();
                break;
        }

        return (count >= 0) ? String.valueOf(count) : "";

    }

    public class HeaderMenuItem extends DrawerSection {

        public HeaderMenuItem(String title) {
            super(title);
        }

    }

    /**
     * Maps pager positions to fragments: 0 is selections, 1 is available and 2 is remaining, with
     * three pages in all.
     */
    public class PagesAdapter extends FragmentPagerAdapter {

        public PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 1:
                    return new AvailableFragment();
                case SELECTIONS_PAGE:
                    return new SelectionsFragment();
                case 2:
                    return new RemainingFragment();
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Object fragment = super.instantiateItem(container, position);
            switch (position) {
                case 1:
                    availableFragmentRef = new WeakReference<>((AvailableFragment) fragment);
                    break;
                case SELECTIONS_PAGE:
                    selectionsFragmentRef = new WeakReference<>((SelectionsFragment) fragment);
                    break;
                case 2:
                    remainingFragmentRef = new WeakReference<>((RemainingFragment) fragment);
                    break;
                default:
                    break;
            }

            return fragment;

        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            AppLog.debug("onPageSelected: %d", position);

            // The selected position is also stored in AppContext, where onOptionsItemSelected
            // reads it for the subsets action. The options menu is invalidated only on an actual
            // change, so menu items can depend on the current page.
            boolean changed = AppContext.getInstance().selectedPage != position;
            AppContext.getInstance().selectedPage = position;

            // A visible snackbar belongs to the previous page, so it is dismissed before the new
            // title is set.
            Snackbar bar = SnackbarStore.getSnackbar();
            if (bar != null && bar.isShown()) {
                SnackbarStore.dismiss();
            }

            setTitle(getPageTitle(position));

            if (changed) {
                AppLog.debug("invalidating menus...");
                invalidateOptionsMenu();
            }

            // Checking the bottom item by pager position keeps the bar in step when the page
            // changes by swipe, drawer or code. An item that is already checked is left alone.
            MenuItem menuItem = bottomNavigation.getMenu().getItem(position);
            if (!menuItem.isChecked()) {
                menuItem.setChecked(true);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any options tap first dismisses a visible snackbar, including the tap on the drawer
        // icon.
        Snackbar bar = SnackbarStore.getSnackbar();
        boolean showingScoreInfo = bar != null && bar.isShown();
        if (showingScoreInfo) {
            SnackbarStore.dismiss();
        }

        // let the drawer toggle handle the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();

        Log.d(logTag, "onOptionsItemSelected, itemId: " + itemId);

        // Handle your other action bar items...
        if (itemId == R.id.action_restart) {
            confirmRestart();
            return true;
        } else if (itemId == R.id.action_find_best) {
            doFindBest();
            return true;
        } else if (itemId == R.id.action_subsets) {
            // The subsets action gets 2 when the remaining page (position 2) is selected and 1
            // otherwise.
            new SubsetsAction(this, (byte) (AppContext.getInstance().selectedPage == 2 ? 2 : 1)).execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and does nothing else.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList, true);
            return;
        }

        // The current page's fragment is looked up by pager position. If it implements Enableable
        // and reports itself enabled, this method does nothing more. Otherwise back moves to
        // defaultPage, and only on defaultPage does it offer to exit.
        int page = getCurrentPage();
        Fragment fragment = null;
        switch (page) {
            case 1:
                fragment = availableFragmentRef.get();
                break;
            case SELECTIONS_PAGE:
                fragment = selectionsFragmentRef.get();
                break;
            case 2:
                fragment = remainingFragmentRef.get();
                break;
            default:
                break;
        }

        // let the current fragment handle back first
        boolean enabled = false;
        if (fragment instanceof Enableable) {
            enabled = ((Enableable) fragment).isEnabled();
        }
        if (!enabled) {
            if (page != defaultPage) {
                viewPager.setCurrentItem(defaultPage, true);
            } else {
                showExitConfirm();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("onActivityResult, request: %d, result: %d", requestCode, resultCode);

        // resultCode is checked before data is read in every branch, so a cancelled result with
        // null data never reaches the extras lookup.
        if (requestCode == 3001) {
            if (resultCode == RESULT_OK && data.hasExtra("_Action")) {
                String action = data.getStringExtra("_Action");
                // The action carries a key name after a fixed prefix; for example, "startKey:abc"
                // starts the key named "abc".
                if (action.startsWith("startKey:")) {
                    startKeyByName(action.substring("startKey:".length()));
                }
            }
        } else if (requestCode == 3002) {

            if (resultCode == RESULT_OK && data.getBooleanExtra("_feature_selected", false)) {
                resetBest();
            }

        } else if (requestCode == 2002) {

            if (resultCode == RESULT_OK && data.getBooleanExtra("_restored_session", false)) {
                Log.d(logTag, "onRestoreSession...");
                resetBest();
            }

        } else if (requestCode == 2003) {

            if (resultCode == RESULT_OK && data.getBooleanExtra("_result_needs_restart", false)) {
                AppLog.debug("settings - needsRestart...");
                needsRestart = true;
            }

        } else if (requestCode == 2004) {

            if (resultCode == RESULT_OK) {
                // Changed subsets are announced on the bus instead of being handled here.
                EventBus.getInstance().post(new Event("subsets_changed"));
            }

        }

        // Every code also goes to the superclass, which passes results on to fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void showExitConfirm() {

        // The exit dialog is cancelable and uses code 1001; a yes in onDataReady resets the key
        // state and finishes. Without confirmation, both steps happen at once.
        if (AppConfig.getBoolean(R.bool.confirm_key_exit)) {
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("_title", getString(R.string.title_exit_key));
            dialogArgs.putString("_message", getString(R.string.confirm_exit_key_message));
            dialogArgs.putString("_positive_text", getString(R.string.button_yes));
            dialogArgs.putString("_negative_text", getString(R.string.button_no));
            dialogArgs.putBoolean("_cancelable", true);
            dialogArgs.putInt("_request_code", 1001);
            ConfirmDialog dialogFragment = new ConfirmDialog();
            dialogFragment.setArguments(dialogArgs);
            dialogFragment.show(getSupportFragmentManager(), "confirm_dialog");
        } else {
            getKeyState().reset();
            finish();
        }

    }

    /**
     * Takes a pager position and passes the matching view id to getPageCountText. Position 1
     * counts all features (view 0), position 0 counts selected features (view 1), and position 2
     * counts remaining entities. An entry in customTitles wins; any other position logs a warning
     * and yields "".
     */
    public String getPageTitle(int page) {

        AppLog.debug("getPageTitle: %d", page);

        String title = customTitles.get(page);
        if (StringUtils.isNotEmpty(title)) {
            AppLog.info("using set title: %s", title);
            return title;
        }

        switch (page) {
            case 1:
                return getString(R.string.title_features_count, getPageCountText(0));
            case SELECTIONS_PAGE:
                return getString(R.string.title_selections_count, getPageCountText(1));
            case 2:
                return getString(R.string.title_remaining_count, getPageCountText(2));

            default:
                AppLog.warn("invalid page index: %d", page);
                return "";
        }
    }

    public void updatePageTitle(final int page) {
        AppLog.debug("updatePageTitle: %d", page);
        // Requests for a page that is not showing are ignored. The title is set through
        // runOnUiThread, so this may be called from a worker thread.
        if (getCurrentPage() != page) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setTitle(getPageTitle(page));
            }
        });
    }

    /**
     * confirm restart
     */
    public void confirmRestart() {
        Log.d(logTag, "doRestart...");

        // The restart dialog is not cancelable, so the user must answer. A yes returns as code
        // 1002 and runs restartKey.
        if (AppConfig.getBoolean(R.bool.confirm_key_restart)) {
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("_title", getString(R.string.title_restart_key));
            dialogArgs.putString("_message", getString(R.string.confirm_restart_key_message));
            dialogArgs.putString("_positive_text", getString(R.string.button_yes));
            dialogArgs.putString("_negative_text", getString(R.string.button_no));
            dialogArgs.putBoolean("_cancelable", false);
            dialogArgs.putInt("_request_code", 1002);
            ConfirmDialog dialogFragment = new ConfirmDialog();
            dialogFragment.setArguments(dialogArgs);
            dialogFragment.show(getSupportFragmentManager(), "confirm_dialog");
        } else {
            restartKey();
        }
    }

    /**
     * restart
     */
    public final void restartKey() {
        Log.d(logTag, "restartKey...");

        // The task reports completion through its ToggleListener. The state argument is not read;
        // completion alone triggers the refresh.
        RestartKeyTask task = new RestartKeyTask(this);
        task.listener = new ToggleListener() {
            @Override
            public void onToggled(boolean state) {
                // on restart finished
                Log.d(logTag, "onRestartKey...");
                try {
                    // The listener needs the available fragment, and requireNonNull throws if it
                    // has been collected. The finally block still clears needsRestart in that
                    // case, so onResume does not retry the restart.
                    AvailableFragment fragment = availableFragmentRef.get();
                    Objects.requireNonNull(fragment);

                    // collapse everything
                    AppLog.debug("collapseAll...");
                    fragment.getActivity().runOnUiThread(new MainActivityRefresher(fragment));

                    AppLog.debug("loadFeatures: %d", -1);
                    // Features are reloaded with -1 for both arguments. The pager then returns to
                    // defaultPage, and the find-best cache is dropped because the key state has
                    // changed.
                    fragment.presenter.loadFeatures(-1, -1);
                    runOnUiThread(new PageSwitcher(MainActivity.this, defaultPage));
                    resetBest();
                } finally {
                    needsRestart = false;
                }
            }
        };
        task.execute();
    }

    /**
     * init
     */
    public final void initKey(boolean restart) {

        Log.d(logTag, "initKey, restart: " + restart);
        try {
            // The restart sits in a finally block, so a requested restart still runs if resetKey
            // throws; the exception then continues to the caller.
            AppContext.getInstance().resetKey();
        } finally {
            if (restart) {
                restartKey();
            }
        }
    }

    @Override
    public void onDataReady(int requestCode, int resultCode, Serializable data) {
        // Request codes match those put on dialogs in this class: 1001 exit, 1002 restart, 1004
        // warning, 1005 restart required, 1006 find-best prompt, 1008 key name and 1009 key
        // result. Only RESULT_OK triggers an action.
        AppLog.debug("onDialogResult, requestCode: %d, resultCode: %d", requestCode, resultCode);

        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                getKeyState().reset();
                finish();
            }
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                restartKey();
            }
        } else if (requestCode == 1004) {
            // warning message, nothing to do
        } else if (requestCode == 1005) {
            if (resultCode == RESULT_OK) {
                initKey(true);
            }
        } else if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                boolean dontShowAgain = false;
                if (data != null) {
                    // The prompt's checkbox state arrives as a Serializable whose string form is
                    // parsed; only "true", in any letter case, gives true. The flag is written
                    // with commit, which stores it synchronously, and doFindBest skips the prompt
                    // from then on.
                    dontShowAgain = Boolean.valueOf(data.toString());
                }

                if (dontShowAgain) {
                    SharedPreferences.Editor editor = SettingsStore.getInstance().getPreferences().edit();
                    editor.putBoolean("hide_find_best_message", true);
                    editor.commit();
                }

                findBest();
            }
        } else if (requestCode == 1008) {
            if (resultCode == RESULT_OK) {
                // The dialog returns the chosen key name as its data, which goes to
                // startKeyByName.
                String keyName = data.toString();
                startKeyByName(keyName);
            }
        } else if (requestCode == 1009) {
            // The entity opens only when exactly one remains, taken as the single element of the
            // selected entities. With a fact sheet it opens in EntityActivity; otherwise the pager
            // shows the remaining page.
            if (resultCode == RESULT_OK && getKeyState().getRemainingCount() == 1) {
                int entityId = getKeyState().getSelectedEntities().iterator().next();
                AppLog.debug("openEntity, entityId: %d", entityId);
                boolean hasFactSheet = false;
                try {
                    hasFactSheet = AppHelpers.getDatabase().getEntityDao().getEntity(entityId).getHasFactSheet();
                } catch (SQLException e) {
                    // treated as no fact sheet
                }
                if (!hasFactSheet) {
                    viewPager.setCurrentItem(2);
                } else {
                    Intent intent = new Intent(this, EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * find best
     */
    public void doFindBest() {
        Log.d(logTag, "doFindBest...");

        AppContext app = AppContext.getInstance();
        // Uses the same gate as the drawer entry, so calling this from the options menu while
        // find-best is disabled does nothing.
        boolean enabled = AppConfig.getBoolean(R.bool.enable_best) ? app.getConfig().bestEnabled : false;
        if (!enabled) {
            return;
        }

        // The prompt appears only when show_find_best_message is set and the user has not ticked
        // the don't-show-again box. Confirming it arrives as code 1006, which calls findBest.
        boolean needConfirm = AppConfig.getBoolean(R.bool.show_find_best_message);
        if (needConfirm) {
            final String dontShowAgainKey = "hide_find_best_message";
            boolean dontShowAgain = SettingsStore.getInstance().getPreferences().getBoolean(dontShowAgainKey, false);
            needConfirm = !dontShowAgain;
        }

        if (needConfirm) {
            Bundle dialogArgs = new Bundle();
            dialogArgs.putInt("_request_code", 1006);
            dialogArgs.putString("_title", getString(R.string.find_best));
            dialogArgs.putString("_message", getString(R.string.confirm_find_best_message));
            dialogArgs.putString("_message_2", getString(R.string.confirm_find_best_message_2));
            dialogArgs.putString("_positive_text", getString(R.string.button_ok));
            dialogArgs.putString("_checkbox", getString(R.string.dialog_checkbox_dont_show_again));
            dialogArgs.putBoolean("_cancelable", false);
            PromptDialog dialogFragment = new PromptDialog();
            dialogFragment.setArguments(dialogArgs);
            dialogFragment.show(getSupportFragmentManager(), "_prompt_dialog");
        } else {
            findBest();
        }

    }

    /**
     * find best
     */
    public final void findBest() {
        Log.d(logTag, "findBest...");

        // The first call after a reset runs FindBestTask and caches its list. Later calls step
        // through the cached list without recomputing it.
        if (bestFeatureIds == null) {
            FindBestTask task = new FindBestTask(this);
            task.callback = new FindBestTask.Callback() {
                @Override
                public void features(List<Integer> bestFeatures) {
                    bestFeatureIds = bestFeatures;
                    showNextBest();
                }
            };
            task.execute();
        } else {
            showNextBest();
        }
    }

    public final void resetBest() {
        Log.d(logTag, "resetBest...");

        // The list is cleared in place before the reference is dropped, so any other holder of the
        // same list sees it empty. Position goes back to -1.
        if (bestFeatureIds != null) {
            bestFeatureIds.clear();
        }
        bestFeatureIds = null;
        bestPosition = -1;
    }

    public final void showNextBest() {
        Log.d(logTag, "nextBest...");

        // Always switches to position 1, the available features page, where the feature is
        // revealed.
        viewPager.setCurrentItem(1);

        // Advances cyclically; with three ids, successive calls give positions 0, 1, 2, 0. With an
        // empty list the position becomes 0, the size check below fails, featureId stays -1, and
        // the error dialog is shown. Only positive ids count as features.
        ++bestPosition;
        if (bestPosition >= bestFeatureIds.size()) {
            bestPosition = 0;
        }

        Log.d(logTag, "nextBest, mBestPos: " + bestPosition);

        int featureId = -1;
        if (bestPosition < bestFeatureIds.size()) {
            featureId = bestFeatureIds.get(bestPosition);
        }

        Log.d(logTag, "nextBest, featureId: " + featureId);
        if (featureId > 0) {

            AvailableFragment fragment = availableFragmentRef.get();
            Objects.requireNonNull(fragment);

            // expand and scroll to the feature
            AppLog.debug("expandAndScrollToFeature: %d", featureId);
            // If the feature's group differs from the adapter's selected group, the presenter
            // loads that group with the feature as its target. Otherwise expansion state is
            // cleared, the feature's group is expanded, and the list scrolls there after 500 ms,
            // but only when the adapter has a RecyclerView attached.
            int groupId = ViewHelper.getGroupIdForFeature(featureId);
            FeaturesAdapterNew adapter = fragment.listAdapter;
            if (groupId != adapter.selectedId) {
                fragment.presenter.loadFeatures(groupId, featureId);
            } else {
                adapter.expandedGroups.clear();
                adapter.expandedComments.clear();
                adapter.notifyDataSetChanged();
                int featurePosition = fragment.listAdapter.indexOfFeature(featureId);
                fragment.listAdapter.expandGroup(featurePosition);
                int adapterPosition = fragment.listAdapter.getFlatOffsetOfGroup(featurePosition);
                if (fragment.listAdapter.recyclerView != null) {
                    new Handler().postDelayed(new PositionRunnable(fragment.listAdapter, adapterPosition), 500L);
                }
            }

            Log.d(logTag, "onNextBest, featureId: " + featureId);
            if (featureId > 0) {
                String featureLabel = ResourceStrings.getString("feature").toLowerCase();
                String listName;
                try {
                    // The status label is the feature's list name if it has one. For a feature
                    // inside a group, parent names are prefixed with " > " while walking up, until
                    // a parent with a list name (which ends the walk) or a root with group id -1.
                    // For example, C in B in A gives "A > B > C", and if B has list name L it
                    // gives "L > C". A database failure falls back to "feature:" plus the id.
                    Feature feature = BaseActivity.getDatabase().getFeatureDao().getFeature(featureId);
                    if (feature.hasListName()) {
                        listName = feature.getListName();
                    } else if (feature.getGroupId() != -1) {
                        // build the name from the parent groups
                        StringBuilder builder = new StringBuilder();
                        builder.append(feature.getName());
                        while (feature.getGroupId() != -1) {
                            feature = BaseActivity.getDatabase().getFeatureDao().getFeature(feature.getGroupId());
                            if (feature.hasListName()) {
                                builder.insert(0, feature.getListName().concat(" > "));
                                break;
                            }
                            builder.insert(0, feature.getName().concat(" > "));
                        }
                        listName = builder.toString();
                    } else {
                        listName = feature.getName();
                    }
                } catch (SQLException e) {
                    Log.e(logTag, "exception: " + e.getMessage(), e);
                    listName = "feature:" + featureId;
                }
                showStatus(ResourceStrings.getFormatted("find_best_result", featureLabel, listName));

                // The analytics event records the feature id and, for positive ids, the feature
                // name.
                if (ImageGalleryHelper.isAnalyticsEnabled()) {
                    Bundle params = new Bundle();
                    params.putInt("item_id", featureId);
                    if (featureId > 0) {
                        params.putString("item_name", AppHelpers.getFeatureName(featureId));
                    }
                    AppContext.getInstance().getAnalytics().logEvent("find_best", params);
                }
            }

        } else {

            // The error dialog has no request code, so dismissing it triggers nothing in
            // onDataReady.
            Bundle dialogArgs = new Bundle();
            dialogArgs.putString("_title", getString(R.string.find_best));
            dialogArgs.putString("_message", getString(R.string.find_best_error_no_features));
            dialogArgs.putString("_message_2", getString(R.string.find_best_error_no_features_2));
            dialogArgs.putString("_positive_text", getString(R.string.button_ok));
            MessageDialog dialogFragment = new MessageDialog();
            dialogFragment.setArguments(dialogArgs);
            dialogFragment.show(getSupportFragmentManager(), "_error_dialog");
        }

    }

    /**
     * history
     */
    public void doHistory() {
        Log.d(logTag, "doHistory...");
        AppContext app = AppContext.getInstance();
        // History needs both AppConfig.hasHistory and the config switch. It starts for result
        // 2002, and a restored session clears the find-best cache in onActivityResult.
        boolean enabled = AppConfig.hasHistory() ? app.getConfig().historyEnabled : false;
        if (!enabled) {
            return;
        }

        String title = getString(R.string.history);
        Intent intent = new Intent(this, HistoryActivity.class);
        intent.putExtra("_title", title);
        startActivityForResult(intent, 2002);

        if (ImageGalleryHelper.isAnalyticsEnabled()) {
            AppContext.getInstance().getAnalytics().logEvent("show_history", null);
        }
    }

    /**
     * show tutorial
     */
    public void doShowTutorial() {

        AppContext app = AppContext.getInstance();
        boolean enabled = AppConfig.getBoolean(R.bool.enable_tutorial) ? app.getConfig().tutorialEnabled : false;
        if (!enabled) {
            return;
        }

        // The key config's tutorial filename wins; an empty one falls back to the string resource.
        // The tutorial opens through an implicit intent with a configured action name.
        String tutorialFilename = AppContext.getInstance().getConfig().tutorialFilename;
        if (StringUtils.isEmpty(tutorialFilename)) {
            tutorialFilename = getString(R.string.tutorial_filename);
        }

        Intent intent = new Intent();
        intent.setAction(AppConfig.getString(R.string.tutorial_action_name));
        intent.putExtra("_filename", tutorialFilename);
        startActivity(intent);

        if (ImageGalleryHelper.isAnalyticsEnabled()) {
            Bundle params = new Bundle();
            params.putString("content_path", tutorialFilename);

            AppContext.getInstance().getAnalytics().logEvent("show_tutorial", params);
        }
    }


    /**
     * Swaps 0 and 1 and keeps 2; any other value, including 3 for discarded, yields -1. Because
     * the swap is its own inverse, it converts view ids to pager positions and pager positions
     * back to view ids.
     */
    public final int pageIndexFor(int viewId) {
        int pageNumber = -1;
        switch (viewId) {

            case 0:
                pageNumber = 1;
                break;
            case 1:
                pageNumber = 0;
                break;
            case 2:
                pageNumber = 2;
                break;
        }
        return pageNumber;
    }


    /**
     * show a status message
     */
    public final void showStatus(String text) {
        // Posts to the UI thread, so event handlers and task callbacks can call it from any
        // thread.
        runOnUiThread(new StatusUpdater(this, 1, text));
    }


    /**
     * start key given name
     */
    public final void startKeyByName(String keyname) {
        AppLog.debug("startKeyWithName: %s", keyname);

        // An unknown key name is logged and ignored. Otherwise StartKeyTask runs with the key and
        // reports to an ActivityNavigator.
        IdentificationKey key = AppContext.getInstance().findKey(keyname);
        if (key == null) {
            AppLog.warn("null key for name: %s", keyname);
            return;
        }

        StartKeyTask task = new StartKeyTask(this);
        task.listener = new ActivityNavigator(this);
        task.execute(key);

    }

}
