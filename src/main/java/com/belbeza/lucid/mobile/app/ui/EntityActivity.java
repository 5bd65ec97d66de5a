/*
 * Shows the detail screen for one entity, picked by the "_item_id" intent extra, and routes
 * toolbar, menu, FAB, footer and in-page link actions to and from its content fragment. On first
 * creation onCreate puts either a web page for the entity's fact sheet or an EntityFragment into
 * fragment_container. Most later handlers look that fragment up again and reach it only through
 * interfaces it may implement (Enableable, ScrollToTopListener, FindCallback) or as
 * EntityFragment. Scroll reports arrive through onIntPairChanged and drive the FAB, match counts
 * through onIntPairSelected drive the search toolbar, and each menu entry is gated by resource
 * flags both when built and when picked.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.ActionBar;

import base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.Enableable;
import app.callback.EntityListener;
import app.callback.IntPairListener;
import app.callback.IntPairSelectListener;
import app.callback.UrlOverrideListener;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityLink;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import listeners.ScrollToTopListener;
import widgets.FindCallback;
import widgets.FabScrollHandler;

import config.AppConfig;
import core.AppContext;

import app.helpers.AppHelpers;
import app.helpers.AssetUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;

import items.ItemFragment;

import app.ui.listeners.BundleUtils;
import app.ui.listeners.EntityClickListener;
import app.ui.listeners.ListUtils;

import logging.AppLog;

import resources.ResourceStrings;

import text.StringUtils;

import web.WebContentFragment;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class EntityActivity extends BaseActivity
        implements EntityListener, IntPairListener, IntPairSelectListener, UrlOverrideListener {
    public static final int defaultIndex = 0;
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.search_toolbar)
    public View mSearchToolbar;
    @BindView(R.id.fab)
    public FloatingActionButton mFab;
    @BindView(R.id.footer_layout)
    public View mFooterLayout;
    /**
     * Entity shown by this screen, read once in onCreate (-1 when the extra is absent) and reused
     * as the key for the database lookup, analytics, reports, sharing and broadcasts.
     */
    public int itemId;
    /**
     * Shows the FAB once the entity page is scrolled down and hides it at the top. Each
     * method returns the visibility it just set.
     */
    public IntPairListener fabVisibilityListener = new FabScrollHandler() {
        @Override
        public boolean hideFab() {
            return setFabVisible(false);
        }

        @Override
        public boolean showFab() {
            return setFabVisible(true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity);
        // Binding must come before setSupportActionBar and every use of mFab, mSearchToolbar or
        // mFooterLayout below, since until then those fields are null.
        ButterKnife.bind(this, getWindow().getDecorView());

        setSupportActionBar(this.mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        this.itemId = getIntent().getIntExtra("_item_id", -1);
        // Only on first creation; after a configuration change the fragment manager restores the
        // fragment already in fragment_container, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            String contentPath = null;
            try {
                // contentPath stays null when the entity has no fact sheet or the lookup throws
                // SQLException; the catch only logs, so either case falls through to
                // EntityFragment below.
                Entity entity = getDatabase().getEntityDao().getEntity(itemId);
                if (entity.getHasFactSheet()) {
                    contentPath = UrlUtils.textUrl(entity.getFactSheetPath());
                }
            } catch (SQLException e) {
                AppLog.error(e, "Exception: %s", e.getMessage());
            }

            Fragment detailFragment;
            // Web content is used only when both hold: the entity_webview flag is true and a fact
            // sheet path was found; for example, flag true but no fact sheet still gives
            // EntityFragment.
            if (AppConfig.getBoolean(R.bool.entity_webview) && StringUtils.hasText(contentPath)) {
                detailFragment = WebContentFragment.newInstance(contentPath);
            } else {
                detailFragment = EntityFragment.newInstance(itemId);
                if (getIntent().hasExtra("_search_query")) {
                    String query = getIntent().getStringExtra("_search_query");
                    // The query rides in the fragment's own arguments Bundle, so the fragment
                    // receives it when it is created.
                    detailFragment.getArguments().putString("_search_query", query);
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, detailFragment);
            transaction.commit();
        }

        // The search toolbar starts hidden; the close_button branch of onViewClicked hides it
        // again and brings back the main toolbar.
        mSearchToolbar.setVisibility(View.GONE);

        mFab.setOnClickListener(new EntityClickListener(this, 0));
        // The FAB starts hidden and appears only through fabVisibilityListener.showFab.
        setFabVisible(false);

        // Footer visibility follows the entity_footer flag; with the flag off its button gets no
        // listener here.
        if (ResourceStrings.getBoolean(R.bool.entity_footer)) {
            mFooterLayout.findViewById(R.id.footer_button).setOnClickListener(
                    new EntityClickListener(this, 1));
            mFooterLayout.setVisibility(View.VISIBLE);
        } else {
            mFooterLayout.setVisibility(View.GONE);
        }

        // Title falls back in order: the "_title" extra, then the entity name if configured, then
        // the title_entity string; an entity opened from shouldOverrideUrl carries no "_title", so
        // it always takes a fallback.
        String title = getIntent().getExtras().getString("_title");
        if (StringUtils.isEmpty(title)) {
            if (AppConfig.useEntityNameTitle()) {
                title = AppHelpers.getEntityName(itemId);
            } else {
                title = ResourceStrings.getStringByKey("title_entity");
            }
        }
        setTitle(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden again on each return to the foreground, until fabVisibilityListener calls
        // showFab.
        setFabVisible(false);

        if (ImageGalleryHelper.isAnalyticsEnabled()) {
            // Screen name is "/entity/" followed by the slug of the entity name.
            String screenName = String.format("/entity/%s",
                    AppHelpers.toSlug(AppHelpers.getEntityName(itemId)));
            AppContext.getInstance().getAnalytics().setCurrentScreen(screenName);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is offered to the fragment first; the activity handles it only when the fragment
        // reports it did not.
        if (!consumeBackFromFragment()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from doubling when the menu is rebuilt; the reporting menu
        // needs both the runtime reporting switch and the reporting_menu_enabled flag.
        menu.clear();
        getMenuInflater().inflate(R.menu.entity_menu, menu);
        if (AppContext.getInstance().isReportingEnabled()) {
            if (AppConfig.getBoolean(R.bool.reporting_menu_enabled)) {
                getMenuInflater().inflate(R.menu.entity_menu_reporting, menu);
            }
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
        AppLog.debug("onOptionsItemSelected, itemId: %d", item.getItemId());
        // Every handled id below returns true even when its flag is off, so a disabled item is
        // swallowed rather than passed to super.
        if (item.getItemId() == R.id.action_search) {
            if (ResourceStrings.getBoolean(R.bool.entity_search)) {
                ArrayList itemIds = ListUtils.newLoggedList("doSearch...", new Object[0]);
                Set<Integer> ids;
                // Ids to search within: all key-state entity ids if this entity is in the current
                // filter, else the selected ids if any are selected, else none, in which case no
                // "_item_ids" extra is sent.
                if (getFilterState().contains(this.itemId)) {
                    ids = AppContext.getInstance().getKeyState().getEntityIds(false);
                    itemIds.addAll(ids);
                } else if (AppContext.getInstance().getKeyState().getSelectedCount() > 0) {
                    ids = AppContext.getInstance().getKeyState().getSelectedEntityIds();
                    itemIds.addAll(ids);
                }
                Intent intent = new Intent();
                intent.setAction(AppConfig.getSearchAction());
                if (UrlUtils.isNotEmpty(itemIds)) {
                    // Sent in ascending order, for example ids {12, 3} become [3, 12].
                    Collections.sort(itemIds);
                    intent.putIntegerArrayListExtra("_item_ids", itemIds);
                }
                startActivity(intent);
            }
            return true;
        }
        if (item.getItemId() == R.id.action_description) {
            if (ResourceStrings.getBoolean(R.bool.entity_descriptions)) {
                AppLog.debug("doViewDescription...");
                // Only the first description link is opened, in IntroContentActivity with a blank
                // title and back navigation.
                List<EntityLink> links = AssetUtils.getLinksOfType(itemId, "description");
                if (UrlUtils.isNullOrEmpty(links)) {
                    AppLog.warn("no descriptions for entity: %d", itemId);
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
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
                // In web mode the container holds a WebContentFragment, so this item then does
                // nothing.
                if (fragment instanceof EntityFragment) {
                    ((EntityFragment) fragment).showLinksMenu();
                }
            }
            return true;
        }
        if (item.getItemId() == R.id.submit_report) {
            if (AppContext.getInstance().isReportingEnabled()) {
                submitReport();
            }
            return true;
        } else if (item.getItemId() == R.id.share_factsheet) {
            if (ResourceStrings.getBoolean(R.bool.entity_sharing)) {
                AppLog.debug("doShareEntity...");
                String action = AppConfig.getString(R.string.share_action_name);
                Intent intent = new Intent();
                intent.setAction(action);
                intent.putExtra("_item_id", this.itemId);
                // Item type 3 is the same value submitReport sends for an entity.
                intent.putExtra("_item_type", (byte) 3);
                startActivity(intent);
            }
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            if (!consumeBackFromFragment()) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewClicked(View view) {
        AppLog.debug("onViewClicked...");
        if (view.getId() == R.id.discarded_button) {
            // The entity id comes from the item_id tag on the clicked view, not from this.itemId.
            Bundle args = BundleUtils.createIntBundle("_item_id",
                    ViewHelper.getTagInt(view, R.id.item_id));
            BottomSheetDialogFragment brareRioFragment = new BrareRioFragment();
            brareRioFragment.setArguments(args);
            brareRioFragment.show(this.getSupportFragmentManager(), "bottom_sheet");
        } else if (view.getId() == R.id.fab) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof ScrollToTopListener) {
                ((ScrollToTopListener) fragment).scrollToTop();
            }
        } else if (view.getId() == R.id.footer_button) {
            // Here the resource flag enable_reporting decides, not the runtime isReportingEnabled
            // check used by the menu.
            if (ResourceStrings.getBoolean(R.bool.enable_reporting)) {
                submitReport();
            } else {
                BottomSheetDialogFragment itemFragment = new ItemFragment();
                itemFragment.show(this.getSupportFragmentManager(), "bottom_sheet");
            }
        } else if (view.getId() == R.id.close_button) {
            AppLog.debug("setSearchVisible: %b", Boolean.FALSE);
            ViewHelper.hideKeyboard(mSearchToolbar.findViewById(R.id.search_text));
            mToolbar.setVisibility(View.VISIBLE);
            mSearchToolbar.setVisibility(View.GONE);
        } else if (view.getId() == R.id.next_button) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof FindCallback) {
                ((FindCallback) fragment).findNext(true);
            }
        } else if (view.getId() == R.id.prev_button) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof FindCallback) {
                ((FindCallback) fragment).findNext(false);
            }
        } else {
            // Tags of the form "action:<name>" lose their 7-character prefix, so "action:open"
            // broadcasts "open" locally along with this entity's id; views with other tags or no
            // tag do nothing.
            String tagStr = (view.getTag() != null ? view.getTag().toString() : "");
            if (tagStr.startsWith("action:")) {
                String action = view.getTag().toString().substring(7);
                Intent intent = new Intent();
                intent.setAction(getString(R.string.action_intent_name));
                intent.putExtra("_Action", action);
                intent.putExtra("_item_id", itemId);
                AppLog.debug("sending broadcast: %s", intent.getAction());
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onIntPairChanged(int scrollX, int scrollY) {
        // This only forwards to fabVisibilityListener.
        fabVisibilityListener.onIntPairChanged(scrollX, scrollY);
    }

    @Override
    public void onIntPairSelected(int position, int count) {
        // Counts show only when the screen was opened with a search query; position is zero-based,
        // so position 0 of 5 shows "1/5", while a count of 0 shows "0/0" and hides both arrows.
        if (StringUtils.hasText(getIntent().getStringExtra("_search_query"))) {
            TextView positionText = mSearchToolbar.findViewById(R.id.position);
            positionText
                    .setText(String.format("%d/%d", (count > 0 ? position + 1 : 0), count));
            positionText.setVisibility(View.VISIBLE);
            mSearchToolbar.findViewById(R.id.prev_button)
                    .setVisibility((count > 0 ? View.VISIBLE : View.GONE));
            mSearchToolbar.findViewById(R.id.next_button)
                    .setVisibility((count > 0 ? View.VISIBLE : View.GONE));
        } else {
            mSearchToolbar.findViewById(R.id.position).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.prev_button).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.next_button).setVisibility(View.GONE);
        }
    }

    /**
     * Returning true tells the web view the app handled the link; only bundled-asset URLs are
     * handled, and any other URL returns false and loads normally.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        AppLog.debug("shouldInterceptUrlLoading: %s", url);
        // links into the bundled assets are handled inside the app
        if (url.startsWith("file:///android_asset/")) {
            String path = url.substring(22);
            if (path.startsWith(UrlUtils.textUrl(""))) {
                // For example, the text root followed by "x.html" yields filePath "x.html", which
                // is mapped to an entity id; -1 means no entity owns that fact sheet.
                String filePath = path.substring(UrlUtils.textUrl("").length());
                int entityId = ImageGalleryHelper.getEntityIdByFactSheetPath(filePath);
                if (entityId != -1) {
                    AppLog.debug("openEntity, entityId: %d", entityId);
                    Intent intent = new Intent(this, EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);
                    if (ImageGalleryHelper.isAnalyticsEnabled()) {
                        Bundle params = BundleUtils.createIntBundle("item_id", entityId);
                        // The name is looked up only for positive ids, while the id itself is
                        // always logged.
                        if (entityId > 0) {
                            params.putString("item_name", AppHelpers.getEntityName(entityId));
                        }
                        AppContext.getInstance().getAnalytics().logEvent("open_entity", params);
                    }
                    return true;
                }
            }

            // Assets that are not fact sheets open in IntroContentActivity when present, or are
            // only logged when missing; either way true is returned so the web view does not load
            // them itself.
            String assetPath = AssetUtils.stripAssetPrefix(url);
            if (!AssetUtils.isAssetPresent(assetPath)) {
                AppLog.warn("invalid assetPath or does not exist: %s", assetPath);
            } else {
                Intent intent = new Intent(this, IntroContentActivity.class);
                intent.putExtra("_content_path", path);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            return true;
        }
        return false;
    }

    /**
     * True means the fragment took the back press; fragments that are not Enableable never do.
     */
    public final boolean consumeBackFromFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof Enableable) {
            return ((Enableable) fragment).isEnabled();
        }
        return false;
    }

    /**
     * The report action name comes from configuration, and the intent carries this entity's id
     * with item type 3.
     */
    public final void submitReport() {
        AppLog.debug("doSubmitReport...");
        String action = AppConfig.getReportAction();
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("_item_id", itemId);
        intent.putExtra("_item_type", (byte) 3);
        startActivity(intent);
    }

    /**
     * Returns the visibility it set, so the FabScrollHandler callbacks can pass it straight back.
     */
    public final boolean setFabVisible(boolean visible) {
        AppLog.debug("setFabVisible: %b", visible);
        ViewHelper.setVisibleOrGone(mFab, visible);
        return visible;
    }

}
