/*
 * Opens the feedback screen and checks that its form fragment received the app name as an argument
 * and that StringUtils holds the same name. It then fills the three inputs and submits twice,
 * reading each submission back from the debug line the app logs under the AppLog tag.
 */
package com.belbeza.mobile.fruit_flies_ffipm;

import android.util.Log;

import com.belbeza.lucid.mobile.app.views.feedback.FeedbackActivity;
import com.belbeza.lucid.mobile.app.views.feedback.FeedbackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import text.StringUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback: the form opens with the app's name, and submitting records (logs) the feedback. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Test
    public void theFormOpensWithTheAppNameAndSubmitLogsTheFeedback() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TestSupport.settle();

        FeedbackFragment form = (FeedbackFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        assertEquals(".fruit_flies_ffipm", form.getArguments().getString(FeedbackFragment.EXTRA_APP_NAME));
        assertEquals(".fruit_flies_ffipm", StringUtils.appName);
        // isShown requires each input and all its parents to be visible, so this also checks that
        // the form is laid out on screen.
        assertTrue(form.mNameInput.isShown() && form.mEmailInput.isShown() && form.mMessageInput.isShown());

        form.mNameInput.setText("Ana");
        form.mEmailInput.setText("ana@example.org");
        form.mMessageInput.setText("Wing pattern unclear in photo 2");
        form.mSubmitButton.performClick();
        assertEquals("name: Ana, email: ana@example.org, message: Wing pattern unclear in photo 2", submitted());

        // an empty field is submitted as it is
        TestSupport.settle();
        form.mEmailInput.setText("");
        form.mSubmitButton.performClick();
        assertEquals("name: Ana, email: , message: Wing pattern unclear in photo 2", submitted());
    }

    /** What the last submit recorded in the app's log. */
    private static String submitted() {
        // Scans every AppLog entry, keeps the last debug line that starts with the
        // doSubmitFeedback prefix and strips the prefix; it returns null if submit logged nothing,
        // which then fails the equality check.
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            if (item.type == Log.DEBUG && item.msg.startsWith("doSubmitFeedback: ")) {
                last = item.msg.substring("doSubmitFeedback: ".length());
            }
        }
        return last;
    }
}
