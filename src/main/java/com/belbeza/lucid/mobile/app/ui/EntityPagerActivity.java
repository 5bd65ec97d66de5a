/*
 * Shows a swipeable series of entity pages, one EntityFragment per id, and sends the toolbar menu,
 * the floating button, the footer and a dismissible hint card to actions on whichever entity is on
 * screen. onCreate reads the id list and the starting id from the intent, wires the ViewPager to
 * EntityPagerAdapter and PageChangeListener, and selects the first page. From then on
 * PageChangeListener keeps currentPosition, the title and the analytics screen in step with the
 * visible page. The adapter records the primary fragment so the fab and the links menu can reach
 * it, and getCurrentEntityId maps currentPosition back to an id for the menu and click handlers.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;
import com.belbeza.lucid.mobile.core.model.EntityLink;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.helpers.AppHelpers;
import app.helpers.AssetUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

import app.callback.EntityListener;
import app.callback.IntPairListener;
import app.callback.UrlOverrideListener;

import app.ui.listeners.BundleUtils;
import app.ui.listeners.EntityPagerClickListener;
import app.ui.listeners.ListUtils;

import settings.SettingsStore;

import core.AppContext;
import config.AppConfig;

import text.StringUtils;

import base.BaseActivity;
import logging.AppLog;
import resources.ResourceStrings;
import items.ItemFragment;
import widgets.FabScrollHandler;
import listeners.ScrollToTopListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EntityPagerActivity extends BaseActivity implements IntPairListener, EntityListener, UrlOverrideListener {

    /**
     * Created in onCreate; its currentFragment is the page the user sees, which the fab and the
     * links menu act on.
     */
    public EntityPagerAdapter pagerAdapter;
    public String entityPathPrefix;
    public PageChangeListener pageChangeListener;
    /**
     * Page ids in order, so page i shows entityIds.get(i); set once in onCreate from the _item_ids
     * extra or the key state's remaining set.
     */
    public List<Integer> entityIds;
    /**
     * Index of the selected page, written only by PageChangeListener.onPageSelected; starts at 0
     * and is bounds-checked in getCurrentEntityId.
     */
    public int currentPosition;
    /**
     * Fallback toolbar title: the _title extra, else the title_entity string; used when an entity
     * has no name.
     */
    public String entityTitle;

    @BindView(R.id.fab)
    public FloatingActionButton mFab;

    @BindView(R.id.footer_layout)
    public View mFooterLayout;

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.card_view)
    public ViewGroup mCardView;

    public static final int DEFAULT_INDEX = 0;

//  Callbacks
//  ---------------------------------------------------------------------------------------------

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {

        AppLog.debug("shouldInterceptUrlLoading: %s", url);

        // Asset urls always return true, whether they open an entity, open a content page or are
        // missing; any other url returns false so the WebView loads it itself.
        if (AssetUtils.isAssetUrl(url)) {

            // drop the asset url prefix
            String contentPath = url.substring(22);

            // A path under the entity text prefix links to another entity's fact sheet; the rest
            // of the path is looked up to an id, and -1 means no match, so the link falls through
            // to the plain content handling below.
            if (contentPath.startsWith(entityPathPrefix)) {
                int entityId = ImageGalleryHelper.getEntityIdByFactSheetPath(contentPath.substring(entityPathPrefix.length()));
                if (entityId != -1) {
                    AppLog.debug("openEntity, entityId: %d", entityId);
                    Intent intent = new Intent(this, EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);
                    if (ImageGalleryHelper.isAnalyticsEnabled()) {
                        Bundle parameters = BundleUtils.createIntBundle("item_id", entityId);
                        // Only positive ids get a name looked up for the event.
                        if (entityId > 0) {
                            parameters.putString("item_name", AppHelpers.getEntityName(entityId));
                        }
                        AppContext.getInstance().getAnalytics().logEvent("open_entity", parameters);
                    }
                    return true;
                }
            }

            // A missing asset is only logged; returning true still stops the WebView from trying
            // to load it.
            if (!AssetUtils.isAssetPresent(contentPath)) {
                AppLog.warn("invalid contentPath or does not exist: " + contentPath);
            } else {
                Intent intent = new Intent(this, IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * FragmentStatePagerAdapter destroys far-away page fragments and keeps only their saved state,
     * so each page is a fresh EntityFragment built from its id.
     */
    public class EntityPagerAdapter extends FragmentStatePagerAdapter {
        public Fragment currentFragment;

        public EntityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            if (entityIds != null) {
                return entityIds.size();
            } else {
                return 0;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Same arguments as EntityActivity gives its EntityFragment.
            EntityFragment fragment = EntityFragment.newInstance(entityIds.get(position));
            // The search query, when present, goes to every page, not only the one first opened.
            if (getIntent().hasExtra("_search_query")) {
                fragment.getArguments().putString("_search_query", getIntent().getStringExtra("_search_query"));
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            AppLog.debug("destroyItem: %d", position);

            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            AppLog.debug("setPrimaryItem: %d", position);

            // The pager calls this again and again for the same page; only a real change of page
            // hides the fab, so the fab starts hidden on each newly shown page.
            if (currentFragment != object) {
                if (object instanceof Fragment) {
                    currentFragment = ((Fragment) object);
                    setFabVisible(false);
                }
            }

            super.setPrimaryItem(container, position, object);
        }

        @Override
        public Parcelable saveState() {

            Bundle state = (Bundle) super.saveState();

            // The cast yields null when the superclass has nothing to save, and instanceof is
            // false for null, so null is returned unchanged. Otherwise the per-page fragment
            // states are removed from the bundle, so a restored adapter rebuilds its pages from
            // entityIds without their saved page states.
            if (state instanceof Bundle) {
                state.putParcelableArray("states", null);
            }
            return state;
        }
    }

    /**
     * Keeps currentPosition, the toolbar title and the analytics screen in step with the visible
     * page; onCreate also calls it by hand for page 0.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            AppLog.debug("onPageSelected: %d", position);

            currentPosition = position;
            int entityId = entityIds.get(position);

            // With the option on, the entity's name becomes the title, falling back to entityTitle
            // when the name is empty; with it off, the title set in onCreate stays.
            if (AppConfig.showEntityNameInTitle()) {
                String title = AppHelpers.getEntityName(entityId);
                if (StringUtils.isNotEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                } else {
                    getSupportActionBar().setTitle(entityTitle);
                }
            }

            if (ImageGalleryHelper.isAnalyticsEnabled()) {
                String screenName = String.format("/entity/%s", AppHelpers.toSlug(AppHelpers.getEntityName(entityId)));
                AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
            }
        }
    }

    /**
     * Scroll positions passed to onIntPairChanged go here; FabScrollHandler decides when to call
     * hideFab or showFab, and each returns the visibility it set.
     */
    public IntPairListener fabVisibilityListener =
            new FabScrollHandler() {

                @Override
                public boolean hideFab() {
                    return setFabVisible(false);
                }

                @Override
                public boolean showFab() {
                    return setFabVisible(true);
                }
            };

//  Lifecycle Listeners
//  ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity_pager);
        // Fills the @BindView fields through EntityPagerActivity_ViewBinding; everything below
        // relies on those views being set.
        ButterKnife.bind(this, getWindow().getDecorView());

        // setup toolbar
        setSupportActionBar(mToolbar);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // initialize
        entityPathPrefix = UrlUtils.textUrl("");
        // -1 means no starting entity was given.
        int entityId = getIntent().getIntExtra("_item_id", -1);
        entityIds = getIntent().getIntegerArrayListExtra("_item_ids");
        // Without an explicit list, the pager pages through every entity still remaining in the
        // key state, copied into a list so that pages can be addressed by index.
        if (entityIds == null) {
            AppLog.warn("entityIds not specified, using remaining set");
            entityIds = new ArrayList<>(getKeyState().getRemaining());
        }

        // setup view-pager
        pagerAdapter = new EntityPagerAdapter(getSupportFragmentManager());
        pageChangeListener = new PageChangeListener();
        mViewPager.addOnPageChangeListener(pageChangeListener);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side alive. Pages further away go through destroyItem, which saves their
        // state.
        mViewPager.setOffscreenPageLimit(1);

        if (mCardView != null) {

            boolean isHintEnabled;
            int entityCount = entityIds != null ? entityIds.size() : -1;
            isHintEnabled = (entityCount > 1);

            if (isHintEnabled) {
                int dismissCount = SettingsStore.getInstance().getPreferences()
                        .getInt("pager_hint_dismiss_count", 0);

                // The comparison is strict: with a threshold of 2, the card still shows after two
                // dismissals and is hidden once the count reaches 3.
                if (dismissCount > ResourceStrings.getInteger(R.integer.hint_dismiss_threshold)) {
                    isHintEnabled = false;
                }
            }

            mCardView.setVisibility(isHintEnabled ? View.VISIBLE : View.GONE);

            if (isHintEnabled) {
                // Each click source gets its own code on EntityPagerClickListener: 0 for this
                // button, 1 for the fab and 2 for the footer button.
                mCardView.findViewById(R.id.button_dismiss)
                        .setOnClickListener(new EntityPagerClickListener(this, 0));
            }
        }

        // setup fab
        mFab.setOnClickListener(new EntityPagerClickListener(this, 1));
        // The fab starts hidden; in this class only fabVisibilityListener's showFab turns it on.
        setFabVisible(false);

        // setup footer
        if (ResourceStrings.getBoolean(R.bool.entity_footer)) {
            mFooterLayout.findViewById(R.id.footer_button).setOnClickListener(new EntityPagerClickListener(this, 2));
            mFooterLayout.setVisibility(View.VISIBLE);
        } else {
            mFooterLayout.setVisibility(View.GONE);
        }

        entityTitle = getIntent().getStringExtra("_title");
        if (StringUtils.isEmpty(entityTitle)) {
            entityTitle = ResourceStrings.getString("title_entity");
        }

        setTitle(entityTitle);

        int currentItem = DEFAULT_INDEX;

        // Example: with ids [7, 12, 30] and _item_id 12, the pager starts on page 1; an id of -1,
        // or one not in the list, starts on page 0.
        if (entityId != -1 && entityIds.contains(entityId)) {
            currentItem = entityIds.indexOf(entityId);
        }

        mViewPager.setCurrentItem(currentItem);
        // ViewPager does not fire a selection event when the item is already 0, so the title and
        // position are set by hand.
        // An empty list has no page to select.
        if (currentItem == 0 && !entityIds.isEmpty()) {
            pageChangeListener.onPageSelected(currentItem);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Returning to the screen always starts with the fab hidden.
        setFabVisible(false);

        if (ImageGalleryHelper.isAnalyticsEnabled()) {
            int entityId = -1;
            // The current item is read from the ViewPager here, not from currentPosition; when the
            // list check fails, the id stays -1 and the screen is named from unknown.
            if (UrlUtils.isNotEmpty(entityIds)) {
                entityId = entityIds.get(mViewPager.getCurrentItem());
            }
            String screenName = String.format("/entity/%s", AppHelpers.toSlug(entityId != -1 ?
                    AppHelpers.getEntityName(entityId) :
                    "unknown"));

            AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
        }
    }

//  onCreate Helpers (Menu)
//  ---------------------------------------------------------------------------------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The base entity menu is always inflated; each flag below appends one more menu resource
        // to it.
        getMenuInflater().inflate(R.menu.entity_menu, menu);

        // add optional items

        if (AppContext.getInstance().isReportingEnabled() && AppConfig.getBoolean(R.bool.reporting_menu_enabled)) {
            // The reporting item needs both the app-wide switch and the menu flag.
            getMenuInflater().inflate(R.menu.entity_menu_reporting, menu);
        }

        if (ResourceStrings.getBoolean(R.bool.entity_descriptions)) {
            getMenuInflater().inflate(R.menu.descriptions_menu, menu);
        }

        if (ResourceStrings.getBoolean(R.bool.entity_links)) {
            getMenuInflater().inflate(R.menu.links_menu, menu);
        }

        if (ResourceStrings.getBoolean(R.bool.entity_search)) {
            getMenuInflater().inflate(R.menu.search_menu, menu);
        }

        if (ResourceStrings.getBoolean(R.bool.entity_sharing)) {
            getMenuInflater().inflate(R.menu.share_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        AppLog.debug("onOptionsItemSelected, itemId: %d", itemId);

        // Each handler checks its feature flag again and returns true even when the flag is off,
        // so a disabled item is consumed without any action.
        if (itemId == R.id.action_search) {
            if (ResourceStrings.getBoolean(R.bool.entity_search)) {
                int entityId = getCurrentEntityId();
                ArrayList<Integer> searchIds = ListUtils.newLoggedList("doSearch...", new Object[0]);
                Set<Integer> set;
                // If the current entity is discarded, the search ids are the discarded entities;
                // otherwise, once anything is selected, they are the remaining ones; with neither,
                // the list stays empty and no _item_ids extra is sent.
                if (getKeyState().discarded.get(entityId)) {
                    set = AppContext.getInstance().getKeyState().getDiscarded(false);
                    searchIds.addAll(set);
                } else if (AppContext.getInstance().getKeyState().getSelectionCount() > 0) {
                    set = AppContext.getInstance().getKeyState().getRemaining();
                    searchIds.addAll(set);
                }
                Intent intent = new Intent();
                intent.setAction(AppConfig.getSearchAction());
                if (UrlUtils.isNotEmpty(searchIds)) {
                    // Ids are sent in ascending order.
                    Collections.sort(searchIds);
                    intent.putIntegerArrayListExtra("_item_ids", searchIds);
                }
                startActivity(intent);
            }
            return true;
        }

        if (item.getItemId() == R.id.action_description) {
            if (ResourceStrings.getBoolean(R.bool.entity_descriptions)) {
                int entityId = getCurrentEntityId();
                AppLog.debug("doOpenDescription: %d", entityId);
                // Only the first description link is opened; any later ones are not used.
                List<EntityLink> links = AssetUtils.getLinksOfType(entityId, "description");
                if (UrlUtils.isNullOrEmpty(links)) {
                    AppLog.warn("no descriptions for entity: %d", entityId);
                } else {
                    String contentPath = UrlUtils.textUrl(links.get(0).getPath());
                    Intent intent = new Intent(this, IntroContentActivity.class);
                    intent.putExtra("_content_path", contentPath);
                    intent.putExtra("_back_navigation", true);
                    intent.putExtra("_title", "");
                    startActivity(intent);
                }
            }
            return true;
        }

        if (item.getItemId() == R.id.action_links) {
            if (ResourceStrings.getBoolean(R.bool.entity_links)) {
                // The links menu belongs to the page fragment, so nothing happens until the pager
                // has a primary EntityFragment.
                if (pagerAdapter.currentFragment instanceof EntityFragment) {
                    ((EntityFragment) pagerAdapter.currentFragment).showLinksMenu();
                }
            }
            return true;
        }

        if (itemId == R.id.submit_report) {
            if (AppContext.getInstance().isReportingEnabled()) {
                doSubmitReport(getCurrentEntityId());
            }
            return true;
        }

        if (itemId == R.id.share_factsheet) {
            if (ResourceStrings.getBoolean(R.bool.entity_sharing)) {
                AppLog.debug("doShareEntity...");
                int entityId = getCurrentEntityId();
                // getCurrentEntityId gives -1 when currentPosition is outside the list, as with no
                // ids.
                if (entityId == -1) {
                    AppLog.warn("unable to determine entityId");
                } else {
                    String action = AppConfig.getString(R.string.share_action_name);
                    Intent intent = new Intent();
                    intent.setAction(action);
                    intent.putExtra("_item_id", entityId);
                    // Same _item_type value that doSubmitReport sends.
                    intent.putExtra("_item_type", (byte) 3);
                    startActivity(intent);
                }
            }
            return true;
        }

        // Up just finishes this activity.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

//  Click Listeners & Callbacks
//  ---------------------------------------------------------------------------------------------

    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");

        // Both bottom sheets shown below use this tag.
        final String dialogTag = "bottom_sheet";

        if (view.getId() == R.id.discarded_button) {
            // The discard button carries its entity id as a view tag under R.id.item_id, so the
            // sheet uses that id rather than the pager's current one.
            Bundle arguments = BundleUtils.createIntBundle(
                    "_item_id", ViewHelper.getTagInt(view, R.id.item_id));
            BrareRioFragment fragment = new BrareRioFragment();
            fragment.setArguments(arguments);
            fragment.show(getSupportFragmentManager(), dialogTag);
            return;
        }

        if (view.getId() == R.id.fab) {
            // Scrolls the visible page to the top only when its fragment supports it.
            if (pagerAdapter.currentFragment != null) {
                if (pagerAdapter.currentFragment instanceof ScrollToTopListener) {
                    ((ScrollToTopListener) pagerAdapter.currentFragment).scrollToTop();
                }
            }
            return;
        }

        if (view.getId() == R.id.footer_button) {
            // Here the choice follows the enable_reporting flag, not AppContext.isReportingEnabled
            // as the menu does.
            if (ResourceStrings.getBoolean(R.bool.enable_reporting)) {
                doSubmitReport(getCurrentEntityId());
            } else {
                new ItemFragment().show(getSupportFragmentManager(), dialogTag);
            }
            return;
        }

        if (view.getId() == R.id.button_dismiss) {
            int dismissCount = SettingsStore.getInstance().getPreferences()
                    .getInt("pager_hint_dismiss_count", 0);
            SharedPreferences.Editor editor = SettingsStore.getInstance().getPreferences().edit();
            editor.putInt("pager_hint_dismiss_count", dismissCount + 1); // persist dismiss count
            // commit writes synchronously, so the new count is already stored for the next
            // onCreate check.
            editor.commit();
            mCardView.setVisibility(View.GONE);
            return;
        }

        Object tag = view.getTag();
        String strTag = tag != null ? tag.toString() : "";

        // Any other view whose tag starts with action: becomes a local broadcast; the text after
        // the 7-character prefix is the action, so a tag action:open sends _Action open along with
        // the current entity id.
        if (strTag.startsWith("action:")) {
            String action = view.getTag().toString().substring(7);
            Intent intent = new Intent();
            intent.setAction(this.getString(R.string.action_intent_name));
            intent.putExtra("_Action", action);
            intent.putExtra("_item_id", getCurrentEntityId());
            AppLog.debug("sending broadcast: %s", intent.getAction());
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onIntPairChanged(int scrollX, int scrollY) {
        // Forwards the scroll offsets to the fab visibility handler.
        fabVisibilityListener.onIntPairChanged(scrollX, scrollY);
    }

//  Helpers
//  ---------------------------------------------------------------------------------------------

    public final void doSubmitReport(int entityId) {
        // Starts the report screen through the configured intent action rather than an explicit
        // class, with item type 3 as sharing uses.
        AppLog.debug("doSubmitReport: %d", entityId);
        String action = AppConfig.getReportAction();
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("_item_id", entityId);
        intent.putExtra("_item_type", (byte) 3);
        startActivity(intent);
    }

    public final int getCurrentEntityId() {
        // Returns -1 for an empty list or an out-of-range position; the share handler checks for
        // it before acting.
        int entityId = -1;

        if (currentPosition >= 0 && currentPosition < entityIds.size()) {
            entityId = entityIds.get(currentPosition);
        }
        return entityId;
    }

    public final boolean setFabVisible(boolean visible) {
        AppLog.debug("setFabVisible: %b", visible);
        // Returns its argument so that hideFab and showFab can pass it back.
        ViewHelper.setVisibleOrGone(mFab, visible);
        return visible;
    }
}
