/*
 * Robolectric tests that walk the app's start-up screens one at a time. Each step builds the next
 * activity from the intent the previous one started, performs the tap or link that moves on, and
 * checks which screen the new intent names. startKeyFrom follows an intro page's startKey link,
 * checks the request code and the key now held by AppContext, and builds MainActivity from the
 * recorded intent. The tests then check the main screen's title and counts for the key chosen.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.InitActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.SplashScreenActivity;
import com.belbeza.lucid.mobile.app.views.disclaimer.DisclaimerActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import core.AppContext;

/** The launch chain: Init, splash, disclaimer, intro (or welcome), then the main screen on a key. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theChainFromInitReachesMainWithTheSampleKey() {
        InitActivity init = Robolectric.buildActivity(InitActivity.class).setup().get();
        // The main looper is advanced by 1500 ms so that work Init posted has run before the next
        // started activity is read.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(init).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(init.isFinishing());

        // Building each screen from the recorded intent hands it the extras the previous screen
        // put on it.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        splash.findViewById(R.id.image_view).performClick();
        next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());

        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, next).setup().get();
        disclaimer.findViewById(R.id.accept_button).performClick();
        next = shadowOf(disclaimer).getNextStartedActivity();
        // the intro is opened by its action, which the manifest gives to the intro home screen
        assertEquals(IntroHomeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0).activityInfo.name);

        IntroHomeActivity home = Robolectric.buildActivity(IntroHomeActivity.class, next).setup().get();
        // Calling shouldOverrideUrl with the page's URL drives the same path a tapped link in the
        // page would take; the view argument is passed as null.
        home.shouldOverrideUrl(null, "file:///android_asset/intro/keys.html");
        next = shadowOf(home).getNextStartedActivity();
        assertEquals(IntroContentActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = startKeyFrom(next, "fruit_flies");
        assertEquals("Features (3)", main.title.toString());
        // On the fruit_flies key the main screen shows a dialog tagged warning_dialog once it has
        // settled.
        assertNotNull(TestSupport.fragment(main, "warning_dialog"));
    }

    @Test
    public void startingTheOtherKeyFromTheIntroPageOpensMainOnIt() {
        // The intro content intent is built by hand with _content_path and _from_intro, so this
        // test starts at the keys page without the earlier screens.
        Intent keys = new Intent(RuntimeEnvironment.getApplication(), IntroContentActivity.class)
                .putExtra("_content_path", "intro/keys.html").putExtra("_from_intro", true);
        MainActivity main = startKeyFrom(keys, "bactrocera");
        assertEquals("bactrocera", AppContext.getInstance().getKey().name);
        assertEquals("Features (2)", main.title.toString());
        // bactrocera gives 2 features and 3 remaining, against 3 and 4 for fruit_flies, which
        // shows the other key was loaded.
        assertEquals(3, main.getKeyState().getRemainingCount());
    }

    @Test
    public void welcomeContinueOpensMainAndLoadsTheKey() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)
                .putExtra("_content_path", "intro/home.html").putExtra("_init_on_start", true);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        welcome.findViewById(R.id.continue_button).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // _init_on_start is carried from the welcome intent onto the intent for the main screen.
        assertTrue(next.getBooleanExtra("_init_on_start", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // settle runs before the key state is read, so the initialized flag and counts come from
        // the loaded key.
        TestSupport.settle();
        assertTrue(main.getKeyState().initialized);
        assertEquals(4, main.getKeyState().getRemainingCount());
        assertEquals("Features (3)", main.title.toString());
    }

    /** Follows the intro page's startKey link and opens the main screen it starts. */
    private MainActivity startKeyFrom(Intent contentIntent, String keyName) {
        IntroContentActivity content = Robolectric.buildActivity(IntroContentActivity.class, contentIntent).setup().get();
        // The link takes the form action:startKey: followed by the key name.
        content.shouldOverrideUrl(null, "action:startKey:" + keyName);
        TestSupport.settle();
        // MainActivity is started for a result, so it is read from the for-result list, which also
        // gives the request code.
        ShadowActivity.IntentForResult started = shadowOf(content).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2000, started.requestCode);
        assertEquals(keyName, AppContext.getInstance().getKey().name);
        // The shadow only recorded the start, so the main screen is built here from the captured
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started.intent).setup().get();
        TestSupport.settle();
        return main;
    }
}
