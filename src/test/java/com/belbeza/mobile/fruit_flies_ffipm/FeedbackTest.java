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
        assertTrue(form.mNameInput.isShown() && form.mEmailInput.isShown() && form.mMessageInput.isShown());

        form.mMessageInput.setText("Wing pattern unclear in photo 2");
        form.mSubmitButton.performClick();

        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            logged |= item.type == Log.DEBUG && item.msg.startsWith("doSubmitFeedback: ");
        }
        assertTrue(logged);
    }
}
