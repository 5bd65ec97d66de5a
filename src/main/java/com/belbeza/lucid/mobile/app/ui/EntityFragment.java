/*
 * Shows one entity, loaded from the database by the id in its arguments, as an optional image
 * gallery child fragment, a title and alternate name, a fact sheet page in a WebView and a
 * discarded notice. Each part is shown or hidden by app configuration and entity flags. The id is
 * read in onCreate, views are bound in onCreateView and content is filled in onActivityCreated, so
 * that order of calls matters. Link taps in the WebView pass through EntityWebViewClient into
 * shouldOverrideUrl, which returns a subkey action to the host, opens another entity or asset
 * page, or leaves the URL to an external app. The links menu and its bottom sheet share the tag
 * "_bottom_menu" so that choosing a link can dismiss the sheet.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityLink;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.helpers.AppHelpers;
import app.helpers.AssetUtils;
import app.helpers.ContentUtils;
import app.helpers.ImageGalleryHelper;
import app.helpers.UrlUtils;
import app.helpers.ViewHelper;
import config.AppConfig;
import core.AppContext;
import resources.ResourceStyles;
import resources.ResourceStrings;
import logging.AppLog;
import text.StringUtils;
import app.callback.EntityListener;
import app.callback.IntPairListener;
import app.callback.IntPairSelectListener;
import widgets.FindCallback;
import listeners.ScrollToTopListener;
import app.callback.WebViewListener;
import app.callback.UrlOverrideListener;
import menuactions.MenuListener;
import base.BaseFragment;
import androidx.appcompat.app.AppCompatDialogFragment;
import dialogs.MessageDialog;
import menuitems.MenuItemBase;
import menuitems.MenuTitleItem;
import menuitems.LinkMenuItem;
import items.ItemFragment;
import app.ui.listeners.BundleUtils;
import app.ui.listeners.ListUtils;
import app.ui.listeners.ClickDispatcher;
import app.ui.listeners.FindResultListener;
import app.ui.listeners.EntityCaptionComparator;
import app.ui.listeners.EntityTypeComparator;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fragment to display an entity.
 */
public class EntityFragment extends BaseFragment
        implements WebViewListener,
        UrlOverrideListener,
        MenuListener,
        EntityListener,
        FindCallback,
        ScrollToTopListener {

    /**
     * Threshold for link counts and the analytics name lookup; a value must be above it to count.
     */
    public static final int ZERO = 0;
	/*
	 * View bindings.
	 */

    @BindView(R.id.scroll_view)
    public NestedScrollView mScrollView;

    /**
     * Holds the gallery child fragment, since its id is the container id given to
     * AppHelpers.addFragment; hidden when the gallery feature is off or the entity has no images.
     */
    @BindView(R.id.gallery_container)
    public ViewGroup mGalleryContainer;

    /**
     * Wraps mName and mOtherName and is hidden as a whole when the title feature is off, in which
     * case no name text is set.
     */
    @BindView(R.id.title_layout)
    public ViewGroup mTitleLayout;

    @BindView(R.id.name)
    public TextView mName;

    /**
     * Hidden on its own when the entity has no alternate name text.
     */
    @BindView(R.id.other_name)
    public TextView mOtherName;

    /**
     * Contains discarded_button; shown only when the app state marks this entity discarded and the
     * discarded message feature is enabled.
     */
    @BindView(R.id.discarded_layout)
    public ViewGroup mDiscardedLayout;

    /**
     * Loads the fact sheet as an asset URL; its client and find listener route link taps and find
     * results back into this fragment.
     */
    @BindView(R.id.web_view)
    public WebView mWebView;

    /**
     * Entity id taken from the "_item_id" argument; stays -1 without arguments, and is the key for
     * every entity and link query here.
     */
    public int entityId = -1;

    /**
     * The part UrlUtils.textUrl puts before any path, found by passing an empty path;
     * shouldOverrideUrl strips it from asset paths, so URL handling relies on onCreate having run.
     */
    public String assetPrefix;

    /**
     * Activity listeners.
     */
    public EntityListener fragmentListener;
    /**
     * Receives (scrollX, scrollY) on each scroll change; null when the host does not implement
     * IntPairListener, and then scroll events are dropped.
     */
    public IntPairListener scrollListener;

    /**
     * Set from the host context when it implements IntPairSelectListener, otherwise null.
     */
    public IntPairSelectListener pageListener;

    /**
     * Called to do initial creation of a fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Change default behaviour for the options menu.
        setHasOptionsMenu(true);

        // Get arguments passed in from creator.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key also gives -1, the same as the field default.
            entityId = arguments.getInt("_item_id", -1);
        }

        assetPrefix = UrlUtils.textUrl("");
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the view for this fragment.
        View view = inflater.inflate(R.layout.entity_fragment, container, false);
        // Fills the @BindView fields through EntityFragment_ViewBinding; every later use of the
        // view fields depends on this call. The returned unbinder is not kept.
        ButterKnife.bind(this, view);

        // Setup the web view. 
        mWebView.setHorizontalScrollBarEnabled(false);

        // JavaScript is turned on only when configured; the search highlight in onPageLoadFinished
        // is sent as JavaScript.
        if (AppConfig.isJavaScriptEnabled()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }

        // Routes page start, page finish and link taps to this fragment's handlers.
        mWebView.setWebViewClient(new EntityWebViewClient());

        return view;
    }

    /**
     * Called when the fragment's activity has been created and this
     * fragment's view hierarchy instantiated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        AppLog.debug("onActivityCreated...");

        // An SQLException from any query here is only logged, and the views keep their inflated
        // state.
        try {

            // Get entity..
            Entity entity = getDatabase().getEntityDao()
                    .queryForId(entityId);

            // Initialise the gallery.
            AppLog.debug("entity: %s", entity);

            // The gallery is built only when the feature flag is on and the entity reports images;
            // the images are then loaded by the field id.
            if (AppConfig.isFeatureEnabled(R.bool.entity_image_gallery) &&
                    entity.getHasImages()) {

                List<Image> images = ContentUtils.getEntityImages(entityId);

                Fragment galleryFragment;
                // Grid mode picks ImageGridFragment, otherwise ImagePagerFragment; both get the
                // same list converted by ContentUtils.toGalleryItems.
                if (AppConfig.isGridMode()) {
                    galleryFragment = ImageGridFragment.newInstance(ContentUtils.toGalleryItems(images));
                }
                else {
                    galleryFragment = ImagePagerFragment.newInstance(ContentUtils.toGalleryItems(images));
                }

                // Added through the child fragment manager, so the gallery belongs to this
                // fragment and sits inside mGalleryContainer.
                AppHelpers.addFragment(getChildFragmentManager(), galleryFragment, mGalleryContainer.getId());

                mGalleryContainer.setVisibility(View.VISIBLE);
            }
            else {
                mGalleryContainer.setVisibility(View.GONE);
            }

            // Set title, if configured to do so.
            if (AppConfig.isFeatureEnabled(R.bool.entity_show_title)) {
                // An HTML formatted name is rendered as HTML and wins over italics; otherwise the
                // plain name is italicised only when italic names are configured.
                if (StringUtils.isHtml(entity.getFormattedName())) {
                    mName.setText(Html.fromHtml(entity.getFormattedName()));
                }
                else if (AppConfig.isItalicNames()) {
                    mName.setText(ResourceStyles.italicise(entity.getName()));
                }
                else {
                    mName.setText(entity.getName());
                }

                // The alternate name shows only when it has text, and it has its own italics flag,
                // separate from the main name.
                if (StringUtils.hasText(entity.getOtherName())) {
                    if (AppConfig.isFeatureEnabled(R.bool.italicise_other_names)) {
                        mOtherName.setText(ResourceStyles.italicise(entity.getOtherName()));
                    }
                    else {
                        mOtherName.setText(entity.getOtherName());
                    }
                    mOtherName.setVisibility(View.VISIBLE);
                }
                else {
                    mOtherName.setVisibility(View.GONE);
                }

                // Display the title layout.
                mTitleLayout.setVisibility(View.VISIBLE);
            }
            else {
                // Hide the title layout.
                mTitleLayout.setVisibility(View.GONE);
            }

            // Initialise the description.
            if (entity.getHasFactSheet()) {
                // The fact sheet path becomes a text URL and then an asset URL, so the WebView
                // loads it from the app's assets.
                String assetPath = UrlUtils.textUrl(entity.getFactSheetPath());
                mWebView.loadUrl(AssetUtils.toAssetUrl(assetPath));
                mWebView.setVisibility(View.VISIBLE);
            }
            else {
                mWebView.setVisibility(View.GONE);
            }

            // Initialise the discarded message.
            int entityId = entity.getId();
            // The discarded state is looked up by the loaded entity's id; the button tag holds the
            // fragment's id field, which onViewClicked reads back for the BrareRioFragment
            // arguments.
            if (AppContext.getInstance().getState().discarded.get(entityId) &&
                    AppConfig.isFeatureEnabled(R.bool.show_discarded_message)) {
                Button button = mDiscardedLayout.findViewById(R.id.discarded_button);
                button.setTag(R.id.item_id, this.entityId);
                // Clicks go to a ClickDispatcher built on this fragment; onViewClicked is where
                // discarded_button is handled.
                button.setOnClickListener(new ClickDispatcher(this));
                mDiscardedLayout.setVisibility(View.VISIBLE);
            }
            else {
                mDiscardedLayout.setVisibility(View.GONE);
            }

            // Initialise the scroll view.
            mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Scroll positions are forwarded only when the host supplied an
                    // IntPairListener.
                    if (scrollListener != null) {
                        scrollListener.onIntPairChanged(scrollX, scrollY);
                    }
                }
            });

            // Initialise the WebView find listener.
            mWebView.setFindListener(new FindResultListener(this));
        }
        catch (SQLException e) {
            AppLog.exception(e, "exception: %s", e.getMessage());
        }
    }

    /**
     * Called when the fragment is attached to its context.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        // Attach fragment listener.
        if (context instanceof EntityListener) {
            // Each listener is set only if the host context implements its interface, so any of
            // the three fields can stay null.
            fragmentListener = (EntityListener) context;
        }

        if (context instanceof IntPairListener) {
            scrollListener = (IntPairListener) context;
        }

        if (context instanceof IntPairSelectListener) {
            pageListener = (IntPairSelectListener) context;
        }
    }

    /**
     * Runs each time the menu is prepared. The description action is shown only when the entity's
     * first link has type "description", and the links action only when the entity has at least
     * one link; a database error leaves the item hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        AppLog.debug("onPrepareOptionsMenu...");

        if (ResourceStrings.getBoolean(R.bool.entity_descriptions)) {
            final MenuItem item = menu.findItem(R.id.action_description);
            boolean visible = false;
            try {
                List<EntityLink> links = getDatabase().getEntityLinkDao()
                        .getLinksForEntity(entityId);
                if (UrlUtils.isNotEmpty(links)) {
                    // Only the first returned link is checked; for example links of types (link,
                    // description) keep the action hidden.
                    visible = "description".equals(links.get(0).getType());
                }
            }
            catch (SQLException e) {
                AppLog.exception(e, "Exception: %s", e.getMessage());
            }
            item.setVisible(visible);
        }

        if (ResourceStrings.getBoolean(R.bool.entity_links)) {
            final MenuItem item = menu.findItem(R.id.action_links);
            boolean visible = false;
            try {
                final long count = getDatabase().getEntityLinkDao()
                        .count(entityId);
                // For example a count of 3 shows the links action and 0 hides it.
                visible = (count > ZERO);
            }
            catch (SQLException e) {
                AppLog.exception(e, "Exception: %s", e.getMessage());
            }
            item.setVisible(visible);
        }
    }

    /**
     * Handles selections from the bottom menu built by showLinksMenu; only items whose type is 4
     * are acted on, and they are read as LinkMenuItem to get the link id.
     */
    @Override
    public void onMenuItemSelected(int menuId, MenuItemBase item) {
        AppLog.debug("onMenuItemSelected: %d", menuId);

        // Handle the item selected.
        if (item.type == 4) {

            // Hide the bottom menu.
            AppLog.debug("hideBottomMenu...");
            // Finds the sheet by the tag showLinksMenu used and dismisses it before the link
            // opens.
            Fragment bottomSheet = getFragmentManager().findFragmentByTag("_bottom_menu");
            if (bottomSheet != null) {
                AppCompatDialogFragment menuFragment = (AppCompatDialogFragment) bottomSheet;
                menuFragment.dismiss();
            }

            // Get the item selected.
            try {
                int linkId = ((LinkMenuItem) item).linkId;
                EntityLink link = getDatabase().getEntityLinkDao()
                        .getLink(linkId);
                // Descriptions open in the content viewer, other links in an external app.
                if ("description".equals(link.getType())) {
                    // Description paths are text asset paths; they open in IntroContentActivity
                    // with search turned off.
                    String assetPath = UrlUtils.textUrl(link.getPath());
                    Intent intent = new Intent(getActivity(), IntroContentActivity.class);
                    intent.putExtra("_search_enabled", false);
                    intent.putExtra("_content_path", assetPath);
                    startActivity(intent);
                }
                else {
                    // Other link paths are parsed as URIs and opened with ACTION_VIEW; if no
                    // activity can take the intent, an error dialog is shown.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getPath()));
                    if (!ViewHelper.tryStartActivity(getActivity(), intent)) {
                        // ERROR: Failed to find an app to open the link.
                        showError(getString(R.string.error_unable_to_open_url));
                    }
                }
            }
            catch (SQLException e) {
                // Ignored.
            }
        }
    }

    /**
     * Builds a title item and then one LinkMenuItem per entity link, and shows them in a
     * MenuFragment under "_bottom_menu", with this fragment as target and request code 2001.
     */
    public void showLinksMenu() {

        // Initialise the menu items
        ArrayList<Parcelable> items;
        // newLoggedList gets the log text and no further values; the returned list collects the
        // Parcelable menu items.
        items = ListUtils.newLoggedList("openEntityLinksMenu...", new Object[0]);

        // Create items.
        String title = getString(R.string.links);
        items.add(new MenuTitleItem(title));

        // A database error leaves only the title item in the menu.
        try {
            List<EntityLink> entityLinks = getDatabase().getEntityLinkDao()
                    .getLinksForEntity(entityId);
            // Sort the links.
            Collections.sort(entityLinks, EntityCaptionComparator.INSTANCE);
            // Collections.sort is stable, so sorting by caption and then by type groups links by
            // type, with captions in order inside each group; for example, among links of one
            // type, "a" stays before "b".
            Collections.sort(entityLinks, EntityTypeComparator.INSTANCE);
            for (EntityLink entityLink : entityLinks) {
                LinkMenuItem menuLink = new LinkMenuItem(entityLink.getId());
                // Captions are capitalised for display, and the icon is chosen by link type.
                menuLink.title = ContentUtils.capitalize(entityLink.getCaption());
                if ("description".equals(entityLink.getType())) {
                    menuLink.iconRes = R.drawable.ic_description_black_24dp;
                }
                else {
                    menuLink.iconRes = R.drawable.ic_link_black_24dp;
                }
                items.add(menuLink);
            }
        }
        catch (SQLException e) {
            // Ignored.
        }

        // Create the bundle for the fragment.
        Bundle args = new Bundle();
        // The items reach MenuFragment as a parcelable list under "_menu_items".
        args.putParcelableArrayList("_menu_items", items);

        // Create and display the fragment.
        MenuFragment menuFragment = new MenuFragment();
        menuFragment.setTargetFragment(this, 2001);
        menuFragment.setArguments(args);
        menuFragment.show(getFragmentManager(), "_bottom_menu");
    }

    /**
     * Scrolls the content view to the top.
     */
    @Override
    public void scrollToTop() {
        AppLog.debug("scrollToTop...");
        // Scrolls by the negative of the current offset over 250 ms; at (0, 400) it scrolls by (0,
        // -400) and ends at the top.
        mScrollView.smoothScrollBy(
                0 - mScrollView.getScrollX(),
                0 - mScrollView.getScrollY(),
                250);
    }

    @Override
    public void findNext(boolean forward) {
        AppLog.debug("findNext: %b", forward);
        // Moves to the next or previous match of the WebView's current find; results reach the
        // FindResultListener set in onActivityCreated.
        mWebView.findNext(forward);
    }

    /**
     * Shows an error dialog fragment.
     *
     * @param message The dialog message
     */
    public final void showError(String message) {
        // The dialog text is passed as arguments under _title, _message and _positive_text, and
        // the dialog is shown through the fragment manager under "_error_dialog".
        AppLog.debug("showError: %s", message);
        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.dialog_error));
        args.putString("_message", message);
        args.putString("_positive_text", getString(R.string.button_ok));
        MessageDialog dialogFragment = new MessageDialog();
        dialogFragment.setArguments(args);
        dialogFragment.show(getFragmentManager(), "_error_dialog");
    }

    /**
     * Forwards WebView events to the fragment: page start and finish go to the load callbacks, and
     * link taps go first to shouldOverrideUrl.
     */
    public class EntityWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            onPageLoadStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            AppLog.debug("shouldOverrideUrlLoading, url: %s", url);

            // Allow the listener to handle the override.
            if (shouldOverrideUrl(view, url)) {
                // The fragment has handled the URL, so the WebView does not load it.
                return true;
            }

            // Open non-asset URLs externally, if enabled.
            if (!AssetUtils.isAssetUrl(url) && AppConfig.isExternalLinkEnabled()) {
                // Launch an activity to open the URL.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Non-asset URLs are opened in another app when external links are enabled, and
                // they are consumed even if no app can open them.
                ViewHelper.tryStartActivity(getActivity(), intent);
                return true;
            }

            // Otherwise falls back to WebViewClient's default, which lets the WebView load the URL
            // itself.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            onPageLoadFinished(view, url);
        }
    }

    /**
     * Returns true when the URL is handled here. An "action:subkey:" URL sets a result and goes
     * back, and any other "action:" URL returns false. Asset URLs open another entity when they
     * match a fact sheet and otherwise an asset page. Every other URL returns false.
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {

        AppLog.debug("shouldInterceptUrlLoading, url: %s", url);

        // Check for action.
        if (url.startsWith("action:")) {

            // Extract the action message.
            String payload = url.substring(7);

            // substring(7) drops the 7-character "action:", and the next substring(7) drops
            // "subkey:"; for example, "action:subkey:ab12" gives the guid "ab12".
            if (payload.startsWith("subkey:")) {

                String guid = payload.substring(7);

                AppLog.debug("openSubkey: %s", guid);

                // Create an intent for the new subkey.
                Intent intent = new Intent();
                // The "_Action" extra carries "startKey:" plus the guid for the activity that
                // opened this screen.
                intent.putExtra("_Action", "startKey:" + guid);

                // Set before onBackPressed so that the result is in place when the screen closes.
                getActivity().setResult(Activity.RESULT_OK, intent);

                // Close this screen.
                getActivity().onBackPressed();

                return true;
            }

            return false;
        }
        // Check for asset URL's.
        else if (url.startsWith("file:///android_asset/")) {

            // Strip the start of the URL.
            String path = url.substring(22);

            // Support links to other entity fact sheet.
            if (path.startsWith(assetPrefix)) {
                int entityId = ImageGalleryHelper.getEntityIdByFactSheetPath(path.substring(assetPrefix.length()));
                if (entityId != -1) {

                    AppLog.debug("openEntity, entityId: %d", entityId);
                    // Open entity.
                    Intent intent = new Intent(getActivity(), EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    // Opens the other entity in a new EntityActivity on top of this one.
                    startActivity(intent);

                    // Track the entity click.
                    if (ImageGalleryHelper.isAnalyticsEnabled()) {
                        Bundle params = BundleUtils.createIntBundle("item_id", entityId);
                        // The entity name is added to the event only for ids above zero.
                        if (entityId > ZERO) {
                            params.putString("item_name", AppHelpers.getEntityName(entityId));
                        }
                        AppContext.getInstance().getAnalytics().logEvent("open_entity", params);
                    }
                    return true;
                }
            }

            // Make sure the asset exists.
            String assetPath = AssetUtils.stripAssetPrefix(url);
            // An asset link that is not a fact sheet opens in IntroContentActivity only if the
            // asset exists, and a missing asset is only logged; in both cases the URL is consumed.
            if (AssetUtils.isAssetPresent(assetPath)) {

                Intent intent = new Intent(getActivity(), IntroContentActivity.class);
                intent.putExtra("_content_path", path);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            else {
                AppLog.warn("invalid assetPath or does not exist: %s", assetPath);
            }

            return true;
        }

        // URLs that are neither actions nor assets go on to EntityWebViewClient's external link
        // check.
        return false;
    }

    @Override
    public void onPageLoadStarted(WebView view, String url, Bitmap favicon) {
        AppLog.debug("onPageLoadStarted: %s", url);
    }

    @Override
    public void onPageLoadFinished(WebView view, String url) {

        AppLog.debug("onPageLoadFinished: %s", url);

        // Check if we are searching and highlight the search text.
        if (getArguments().containsKey("_search_query")) {
            // Runs after every page load, including pages reached by links, whenever the arguments
            // hold "_search_query".
            String searchQuery = getArguments().getString("_search_query");
            AppLog.debug("highlighting query: %s", searchQuery);
            // The query is passed as an escaped JavaScript string literal.
            String script = "$('body').mark(" + JSONObject.quote(searchQuery) + ", { 'separateWordSearch': true, 'accuracy': 'exactly' });";
            // No result callback is needed, so null is passed.
            mWebView.evaluateJavascript(script, null);
        }
    }

    /**
     * Picks a bottom sheet by the clicked view id: discarded_button opens BrareRioFragment with
     * the id read from the view tag, footer_button opens ItemFragment, and any other id shows
     * nothing.
     */
    @Override
    public void onViewClicked(View v) {

        AppLog.debug("onViewClicked...");

        BottomSheetDialogFragment bottomSheet = null;

        if (v.getId() == R.id.discarded_button) {
            Bundle arguments = BundleUtils.createIntBundle("_item_id",
                    ViewHelper.getTagInt(v, R.id.item_id));

            bottomSheet = new BrareRioFragment();
            bottomSheet.setArguments(arguments);
        }
        else if (v.getId() == R.id.footer_button) {
            bottomSheet = new ItemFragment();
        }

        // Show the bottom sheet.
        if (bottomSheet != null) {
            // Shown in the child fragment manager under "bottom_sheet".
            bottomSheet.show(getChildFragmentManager(), "bottom_sheet");
        }
    }

    /**
     * Creates a new instance of EntityFragment.
     */
    public static EntityFragment newInstance(int entityId) {

        // The id is stored under "_item_id", the key onCreate reads; onActivityCreated queries the
        // entity by this id.
        Bundle bundle = BundleUtils.createIntBundle("_item_id", entityId);

        // Create a new instance of the fragment.
        EntityFragment fragment = new EntityFragment();

        // Initialise the fragment and return it.
        fragment.setArguments(bundle);
        return fragment;
    }

}
