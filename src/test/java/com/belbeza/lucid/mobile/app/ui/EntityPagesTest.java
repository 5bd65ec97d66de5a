/*
 * Opens the sample key's main screen, then builds entity, pager, feature and state activities from
 * intents under Robolectric on a fixed 360 by 640 dp screen. Helpers read the fragment in the
 * fragment container, the web view's last loaded URL and the options menu as the toolbar would
 * build it. Further helpers take the next intent an activity started and follow fact sheet links
 * by calling the web view client directly. Each test uses these to check one page's content, menu,
 * links or scrolling. Every started intent is taken off the activity's queue as it is read, so
 * later reads see only newer ones.
 */
package com.belbeza.lucid.mobile.app.ui;

import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.await;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.fragment;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.tap;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.text;
import static com.belbeza.mobile.fruit_flies_ffipm.TestSupport.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.why_discarded.BrareRioFragment;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

import core.AppContext;
import session.KeySession;
import settings.SettingsStore;

/** The pages of one item: entity (alone and in the pager), feature and state, with their images, fact sheets and links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class EntityPagesTest {

    /**
     * Prefix of every asset URL; loaded and followed URLs are compared against it.
     */
    private static final String ASSETS = "file:///android_asset/";

    private MainActivity main;
    private KeySession session;

    @Before
    public void startKey() {
        main = TestSupport.startMain("fruit_flies").get();
        session = AppContext.getInstance().getSession();
    }

    /**
     * Points the intent at the requested class and runs the activity through setup. It then
     * settles pending work so the page's content is in place before the test reads it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent.setClass(AppContext.getContext(), type)).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static EntityActivity openEntity(int id) {
        return open(EntityActivity.class, new Intent().putExtra("_item_id", id));
    }

    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The last URL the web view was asked to load, as the shadow records it; nothing is rendered.
     */
    private static String loaded(WebView web) {
        return Shadows.shadowOf(web).getLastLoadedUrl();
    }

    /** The visible options-menu item with that title, the menu built and prepared as the toolbar would; or null. */
    private static MenuItem menuItem(Activity activity, String title) {
        // Creating and then preparing the panel menu applies both the inflated items and any
        // visibility changes made on prepare. Hidden items are skipped, so the method returns null
        // for them. Titles are CharSequences, hence the comparison through String.valueOf.
        Menu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle())) && item.isVisible()) {
                return item;
            }
        }
        return null;
    }

    private static void menu(Activity activity, String title) {
        MenuItem item = menuItem(activity, title);
        assertNotNull("no menu item: " + title, item);
        // Selects the item as a toolbar tap would, then settles so any started activity or shown
        // dialog is in place.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        TestSupport.settle();
    }

    private static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent from the shadow's queue, so each call returns the next
        // one not yet read; null fails the test.
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Follows a link of the page's fact sheet as the web view would. */
    private static boolean follow(WebView web, String url) {
        // Calls shouldOverrideUrlLoading as the web view does on a link tap. True means the page
        // handled the URL itself instead of loading it.
        WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, url);
    }

    /** The row's thumbnail (picture or text icon) on the Available page, tapped. */
    private void tapThumbnail(View page, String row) {
        // Starts at the row's text view and climbs parents until one contains image_layout, which
        // is the row itself. The thumbnail inside that row is then clicked.
        View v = text(page, row);
        while (v.findViewById(R.id.image_layout) == null) {
            v = (View) v.getParent();
        }
        v.findViewById(R.id.image_layout).performClick();
        TestSupport.settle();
    }

    /** Job: the entity page shows its images, names and fact sheet; a discarded entity has the box that opens why-discarded. */
    @Test
    public void entityPageShowsImagesNamesFactSheetAndDiscardedBox() throws Exception {
        // State 23 is selected and the session recalculated before the page opens. This leaves
        // entity 1 discarded, so its page shows the discarded box.
        synchronized (session) {
            session.selectState(23);
            session.recalculate();
        }
        EntityActivity activity = openEntity(1);
        EntityFragment entity = (EntityFragment) page(activity);
        assertEquals("Bactrocera dorsalis", String.valueOf(activity.getTitle()));
        assertEquals("Bactrocera dorsalis", String.valueOf(entity.mName.getText()));
        assertEquals("Oriental fruit fly", String.valueOf(entity.mOtherName.getText()));
        assertTrue(entity.mGalleryContainer.isShown());
        assertNotNull(entity.getChildFragmentManager().findFragmentById(R.id.gallery_container));
        assertEquals(ASSETS + "fruit_flies/text/b_dorsalis.htm", loaded(entity.mWebView));
        assertTrue(entity.mDiscardedLayout.isShown());

        // The Why? button opens a bottom sheet tagged "bottom_sheet" in the page's child fragment
        // manager, carrying the entity id.
        tap(entity.mDiscardedLayout, "Why?");
        Fragment why = entity.getChildFragmentManager().findFragmentByTag("bottom_sheet");
        assertTrue(why instanceof BrareRioFragment);
        assertEquals(1, why.getArguments().getInt("_item_id"));

        // A remaining entity without images: no gallery, no box.
        EntityFragment other = (EntityFragment) page(openEntity(4));
        // Entity 4 has no images and remains, so both the gallery and the discarded box stay
        // hidden.
        assertEquals("Mexican fruit fly", String.valueOf(other.mOtherName.getText()));
        assertFalse(other.mGalleryContainer.isShown());
        assertFalse(other.mDiscardedLayout.isShown());
        assertEquals(ASSETS + "fruit_flies/text/a_ludens.htm", loaded(other.mWebView));
    }

    /** Job: the entity menu's search, description, links, report and share send their intents; items without links hide. */
    @Test
    public void entityMenuSendsItsIntents() {
        EntityActivity activity = openEntity(1);

        // Each menu action starts one activity, which nextStarted reads back in order.
        menu(activity, "Search");
        assertEquals("com.belbeza.mobile.fruit_flies_ffipm.SEARCH", nextStarted(activity).getAction());

        menu(activity, "Description");
        Intent description = nextStarted(activity);
        assertEquals(IntroContentActivity.class.getName(), description.getComponent().getClassName());
        assertEquals("fruit_flies/text/b_dorsalis.htm", description.getStringExtra("_content_path"));

        menu(activity, "Links");
        // Links opens a dialog tagged "_bottom_menu" that lists the description and the entity's
        // web links. Tapping one sends an ACTION_VIEW intent for its URL.
        DialogFragment links = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        assertNotNull(text(window(links), "Description"));
        tap(window(links), "Wikipedia");
        Intent wikipedia = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, wikipedia.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Bactrocera_dorsalis", wikipedia.getDataString());

        // Report and Share both send the entity id with an item type of 3, under actions built
        // from the app's package name.
        for (String[] sent : new String[][]{{"Report", "REPORT"}, {"Share", "SHARE"}}) {
            menu(activity, sent[0]);
            Intent intent = nextStarted(activity);
            assertEquals("com.belbeza.mobile.fruit_flies_ffipm." + sent[1], intent.getAction());
            assertEquals(1, intent.getIntExtra("_item_id", -1));
            assertEquals(3, intent.getByteExtra("_item_type", (byte) 0));
        }

        EntityActivity noLinks = openEntity(4);
        // Entity 4 has no links, so Description and Links are hidden while Share stays.
        assertNull(menuItem(noLinks, "Description"));
        assertNull(menuItem(noLinks, "Links"));
        assertNotNull(menuItem(noLinks, "Share"));
    }

    /** Job: scrolling down the entity page shows the FAB, which scrolls back to the top. */
    @Test
    public void fabScrollsToTop() {
        EntityActivity activity = openEntity(1);
        EntityFragment entity = (EntityFragment) page(activity);
        // The FAB is hidden while the page sits at the top.
        assertFalse(activity.mFab.isShown());

        // Forces the content to 5000 pixels so the scroll view can move. The test waits for that
        // layout before scrolling 800 down, which should bring up the FAB.
        entity.mScrollView.getChildAt(0).setMinimumHeight(5000);
        entity.mScrollView.requestLayout();
        await("laid out", () -> entity.mScrollView.getChildAt(0).getHeight() >= 5000);
        entity.mScrollView.scrollTo(0, 800);
        await("fab shown", () -> activity.mFab.isShown());

        // Clicking the FAB starts a smooth scroll, and frames are drawn until the scroll position
        // is back at 0.
        activity.mFab.performClick();
        View screen = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        await("back at the top", () -> {
            screen.draw(frame); // a frame drawn: the smooth scroll moves in computeScroll
            return entity.mScrollView.getScrollY() == 0;
        });
    }

    /** Job: the pager swipes between the entities with the title following; its hint card is dismissed and counted. */
    @Test
    public void pagerSwipesBetweenEntitiesWithTitle() {
        // The list is 4 then 1 and the start id is 1, so the pager opens at index 1 on Bactrocera
        // dorsalis.
        Intent intent = new Intent().putExtra("_item_id", 1)
                .putIntegerArrayListExtra("_item_ids", new ArrayList<>(Arrays.asList(4, 1)));
        EntityPagerActivity pager = open(EntityPagerActivity.class, intent);
        assertEquals("Bactrocera dorsalis", String.valueOf(pager.getSupportActionBar().getTitle()));
        assertEquals("Bactrocera dorsalis", String.valueOf(((EntityFragment) pager.pagerAdapter.currentFragment).mName.getText()));

        // Moving to index 0 shows entity 4, and the action bar title changes to follow it.
        pager.mViewPager.setCurrentItem(0);
        await("swiped", () -> "Anastrepha ludens".equals(String.valueOf(pager.getSupportActionBar().getTitle())));
        assertEquals("Anastrepha ludens", String.valueOf(((EntityFragment) pager.pagerAdapter.currentFragment).mName.getText()));

        menu(pager, "Report");
        // The menu acts on the page shown, so Report carries 4.
        assertEquals(4, nextStarted(pager).getIntExtra("_item_id", -1));

        assertTrue(pager.mCardView.isShown());
        tap(pager.mCardView, "Dismiss");
        assertFalse(pager.mCardView.isShown());
        // Dismissing the hint card increments the stored count, here from 0 to 1.
        assertEquals(1, SettingsStore.getInstance().getPreferences().getInt("pager_hint_dismiss_count", 0));

        // An empty list opens the pager with no page.
        EntityPagerActivity empty = open(EntityPagerActivity.class, new Intent().putIntegerArrayListExtra("_item_ids", new ArrayList<>()));
        // An empty id list still opens the pager, with an adapter of no pages.
        assertEquals(0, empty.mViewPager.getAdapter().getCount());
    }

    /** A find in the fact sheet of an entity opened from a search shows its position, and the previous and next buttons. */
    @Test
    public void findResultsShowTheirPositionOnAPageOpenedFromASearch() {
        EntityActivity activity = open(EntityActivity.class, new Intent().putExtra("_item_id", 1).putExtra("_search_query", "wing"));
        ((EntityFragment) page(activity)).pageListener.onIntPairSelected(0, 3);
        // The listener was told match index 0 of 3 results. The position shows it one-based as
        // 1/3, and the next button appears.
        assertEquals("1/3", TestSupport.text(activity.mSearchToolbar, R.id.position));
        assertEquals(View.VISIBLE, activity.mSearchToolbar.findViewById(R.id.position).getVisibility());
        assertEquals(View.VISIBLE, activity.mSearchToolbar.findViewById(R.id.next_button).getVisibility());
    }

    /** Job: an entity fact sheet's links: another entity's sheet opens its page, other assets a content page, the web leaves the app, a sub-key link returns startKey. */
    @Test
    public void entityFactSheetLinks() {
        EntityActivity activity = openEntity(4);
        WebView web = ((EntityFragment) page(activity)).mWebView;

        // A link to another entity's fact sheet opens that entity's page: b_dorsalis.htm leads to
        // entity 1.
        assertTrue(follow(web, ASSETS + "fruit_flies/text/b_dorsalis.htm"));
        Intent entity = nextStarted(activity);
        assertEquals(EntityActivity.class.getName(), entity.getComponent().getClassName());
        assertEquals(1, entity.getIntExtra("_item_id", -1));

        // Any other asset opens a content page, with the path given relative to the asset root.
        assertTrue(follow(web, ASSETS + "fruit_flies/text/about.htm"));
        assertEquals("fruit_flies/text/about.htm", nextStarted(activity).getStringExtra("_content_path"));

        // A web URL is handed to another app as a view intent.
        assertTrue(follow(web, "https://example.org/fruit-flies"));
        assertEquals("https://example.org/fruit-flies", nextStarted(activity).getDataString());

        // A sub-key link starts nothing. Instead the page sets RESULT_OK with the action
        // startKey:bactrocera and finishes.
        assertTrue(follow(web, "action:subkey:bactrocera"));
        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("startKey:bactrocera", shadow.getResultIntent().getStringExtra("_Action"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Job: a feature's and a state's thumbnail on the Available page open their pages, which show the fact sheet or
     * the images; asset links open app screens, other links leave the app.
     */
    @Test
    public void featureAndStatePagesShowFactSheetAndImages() throws Exception {
        // The sample key ships no state fact sheet: give "banded" (which has an image) one.
        AppContext.getInstance().getDatabase().getDao(State.class).updateRaw(
                "UPDATE states SET fact_sheet_path = ? WHERE _id = ?", "scutum.htm", "20");
        // Root view of the Available page inside the main activity, where the thumbnails are
        // tapped.
        View available = fragment(main, AvailableFragment.class).getView();

        // Tapping a feature thumbnail makes the main activity start the feature page, which the
        // test then opens from that intent.
        tapThumbnail(available, "Scutum colour");
        FeatureActivity feature = open(FeatureActivity.class, nextStarted(main));
        FeatureFragment featurePage = (FeatureFragment) page(feature);
        assertEquals("Scutum colour", String.valueOf(feature.getSupportActionBar().getTitle()));
        assertEquals("Scutum colour", String.valueOf(featurePage.mName.getText()));
        assertEquals(ASSETS + "fruit_flies/text/scutum.htm", loaded(featurePage.mWebView));
        // Links in a feature's fact sheet behave as they do on an entity page.
        assertTrue(follow(featurePage.mWebView, ASSETS + "fruit_flies/text/b_dorsalis.htm"));
        assertEquals(1, nextStarted(feature).getIntExtra("_item_id", -1));
        assertTrue(follow(featurePage.mWebView, "https://example.org/scutum"));
        assertEquals(Intent.ACTION_VIEW, nextStarted(feature).getAction());

        // Feature 11 has images, so its page shows the gallery, while its fact sheet area stays
        // hidden.
        FeatureFragment wing = (FeatureFragment) page(open(FeatureActivity.class, new Intent().putExtra("_item_id", 11)));
        assertTrue(wing.mGalleryContainer.isShown());
        assertFalse(wing.mWebViewLayout.isShown());

        // Wing and Wing pattern are expanded first, so the banded row is on the page.
        tap(available, "Wing");
        tap(available, "Wing pattern");
        tapThumbnail(available, "banded");
        Intent intent = nextStarted(main);
        assertEquals(StateActivity.class.getName(), intent.getComponent().getClassName());
        StateActivity state = open(StateActivity.class, intent);
        StateFragment statePage = (StateFragment) page(state);
        assertEquals("banded", String.valueOf(statePage.mName.getText()));
        assertTrue(statePage.mGalleryContainer.isShown());
        // The state page loads the fact sheet path set by the update above.
        assertEquals(ASSETS + "fruit_flies/text/scutum.htm", loaded(statePage.mWebView));
        assertTrue(follow(statePage.mWebView, ASSETS + "fruit_flies/text/about.htm"));
        assertEquals(IntroContentActivity.class.getName(), nextStarted(state).getComponent().getClassName());
        assertTrue(follow(statePage.mWebView, "https://example.org/banded"));
        assertEquals(Intent.ACTION_VIEW, nextStarted(state).getAction());
        // Every intent the state page started has been read, so no link started a second activity.
        assertNull(Shadows.shadowOf(state).getNextStartedActivity());
    }
}
