/*
 * Runs the app's web screens under Robolectric and checks, through the shadow WebView, which asset
 * URL each screen loads and how its WebViewClient and gallery JavaScript interface respond. The
 * first test covers the intro home page and three fact-sheet activities chosen by item id. It also
 * covers the about page, whose gallery link is read from the asset HTML and replayed against the
 * registered interface. The second test follows intro-page links: some start IntroContentActivity,
 * others return false so the WebView loads them in place.
 */
package web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.ui.StateActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q5.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class WebContentTest {

    /** Job: the intro page and the fact sheets show their asset HTML; the page's gallery call opens the gallery. */
    @Test
    public void pagesShowTheirAssetHtmlAndTheGalleryCallOpensTheGallery() throws Exception {
        IntroHomeActivity intro = Robolectric.buildActivity(IntroHomeActivity.class).setup().get();
        TestSupport.settle();
        // The home page sits in the WebContentFragment hosted in fragment_container; its webView
        // field is read directly, since this test shares the fragment's package.
        WebView home = ((WebContentFragment) intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;
        assertEquals("file:///android_asset/intro/home.html", shadowOf(home).getLastLoadedUrl());

        // Starts the key named fruit_flies before the fact sheets, whose expected assets all sit
        // under fruit_flies/.
        TestSupport.startKey("fruit_flies");
        // Each row holds an activity class name, the item id sent to it, and the asset path,
        // relative to android_asset, that its WebView is expected to load.
        String[][] factSheets = {
                {EntityActivity.class.getName(), "1", "fruit_flies/text/b_dorsalis.htm"},
                {FeatureActivity.class.getName(), "12", "fruit_flies/text/scutum.htm"},
                {StateActivity.class.getName(), "22", "fruit_flies/text/scutum_black.htm"},
        };
        for (String[] sheet : factSheets) {
            // Class.forName returns Class<?>, so narrowing it to an activity type needs an
            // unchecked cast.
            @SuppressWarnings("unchecked")
            Class<? extends FragmentActivity> type = (Class<? extends FragmentActivity>) Class.forName(sheet[0]);
            // The id travels as an int extra under "_item_id", parsed from the row's string.
            FragmentActivity page = Robolectric.buildActivity(type,
                    new Intent(RuntimeEnvironment.getApplication(), type).putExtra("_item_id", Integer.parseInt(sheet[1]))).setup().get();
            TestSupport.settle();
            WebView web = page.findViewById(R.id.web_view);
            assertEquals("file:///android_asset/" + sheet[2], shadowOf(web).getLastLoadedUrl());
        }

        // The about page's link runs gallery.open(3, 1): the images of entity 1.
        IntroContentActivity about = Robolectric.buildActivity(IntroContentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), IntroContentActivity.class)
                        .putExtra("_content_path", "fruit_flies/text/about.htm")).setup().get();
        TestSupport.settle();
        ShadowWebView web = shadowOf((WebView) about.findViewById(R.id.web_view));
        assertEquals("file:///android_asset/fruit_flies/text/about.htm", web.getLastLoadedUrl());
        // The gallery call is taken from the page's own HTML rather than written into the test, so
        // the check exercises whatever call the asset actually makes.
        Element link = Jsoup.parse(asset("fruit_flies/text/about.htm")).selectFirst("a[href^=javascript:gallery.open]");
        // For an href ending in gallery.open(3, 1), group 1 is "3" and group 2 is "1"; the " *"
        // lets spaces follow the comma.
        Matcher call = Pattern.compile("gallery\\.open\\((\\d+), *(\\d+)\\)").matcher(link.attr("href"));
        assertTrue(call.find());
        // The object the page's script reaches as "gallery" is fetched from the shadow and called
        // from Java in place of a click on the link.
        GalleryInterface gallery = (GalleryInterface) web.getJavascriptInterface("gallery");
        gallery.open(Integer.parseInt(call.group(1)), Integer.parseInt(call.group(2)));
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), opened.getComponent().getClassName());
        // Entity 1 has two images, and the gallery opens at the first of them.
        assertEquals(2, opened.<ImageItem>getParcelableArrayListExtra("_gallery_images").size());
        assertEquals(0, opened.getIntExtra("_gallery_index", -1));

        // An entity without images opens nothing.
        gallery.open(3, 4);
        // getNextStartedActivity gives null when no activity was started since the previous call.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /** The intro page's links go to its activity: another intro page opens the content screen, the home page loads in place. */
    @Test
    public void introPageLinksGoToTheHostActivity() {
        IntroHomeActivity intro = Robolectric.buildActivity(IntroHomeActivity.class).setup().get();
        TestSupport.settle();
        WebView home = ((WebContentFragment) intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;
        ShadowWebView shadow = shadowOf(home);

        // The page's load events reach the host.
        shadow.getWebViewClient().onPageFinished(home, shadow.getLastLoadedUrl());
        // Calling onPageFinished on the client sets the host activity's pageLoaded flag.
        assertTrue(intro.pageLoaded);

        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(home, "file:///android_asset/intro/keys.html"));
        Intent content = shadowOf(intro).getNextStartedActivity();
        assertEquals(IntroContentActivity.class.getName(), content.getComponent().getClassName());
        assertEquals("intro/keys.html", content.getStringExtra("_content_path"));
        assertTrue(content.getBooleanExtra("_from_intro", false));

        // The home page's own URL returns false, so the WebView loads it and no activity starts.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(home, "file:///android_asset/intro/home.html"));
        assertNull(shadowOf(intro).getNextStartedActivity());

        // On the content screen, a page at the top of the assets names no key: it loads in place.
        IntroContentActivity page = Robolectric.buildActivity(IntroContentActivity.class, content).setup().get();
        TestSupport.settle();
        WebView web = page.findViewById(R.id.web_view);
        // Returning false hands the URL back to the WebView rather than starting another screen.
        assertFalse(page.shouldOverrideUrl(web, "file:///android_asset/keys.xml"));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /**
     * Reads a whole asset file into a UTF-8 string; try-with-resources closes the stream even when
     * reading fails.
     */
    static String asset(String path) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
