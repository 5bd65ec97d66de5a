/*
 * Receives WebView find-in-page results and routes them by the constructor's tag: an
 * EntityFragment gets the match ordinal and count through its pageListener, while an
 * IntroContentActivity updates the position label and previous/next buttons on its search toolbar.
 * isDoneCounting is not read, so every report the WebView sends, including those made while
 * counting is still running, triggers an update.
 */
package app.ui.listeners;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.mobile.fruit_flies_ffipm.R;

import app.callback.IntPairSelectListener;
import text.StringUtils;
import logging.AppLog;

import java.util.Objects;

public final class FindResultListener implements WebView.FindListener {

    public final int type;

    public final Object target;

    @Override
    public final void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
        switch (this.type) {
            case 0:
                IntPairSelectListener listener = ((EntityFragment) this.target).pageListener;
                if (listener != null) {
                    // With no page listener attached the result is dropped.
                    listener.onIntPairSelected(activeMatchOrdinal, numberOfMatches);
                }
                break;
            default:
                IntroContentActivity activity = (IntroContentActivity) this.target;
                Objects.requireNonNull(activity);
                AppLog.debug("onSearchResult, offset: %d, count: %d", activeMatchOrdinal, numberOfMatches);
                // An empty query hides the label and both buttons whatever the WebView reported.
                if (StringUtils.isNotEmpty(activity.searchQuery)) {
                    TextView positionView = activity.mSearchToolbar.findViewById(R.id.position);
                    // activeMatchOrdinal is zero-based, so the label is one-based: ordinal 2 of 5
                    // shows "3/5", and no matches shows "0/0" rather than "1/0".
                    positionView.setText(String.format("%d/%d", numberOfMatches > 0 ? activeMatchOrdinal + 1 : 0, numberOfMatches));
                    positionView.setVisibility(View.VISIBLE);
                    // The arrows appear only when at least one match exists to move between.
                    activity.mSearchToolbar.findViewById(R.id.prev_button).setVisibility(numberOfMatches > 0 ? View.VISIBLE : View.GONE);
                    activity.mSearchToolbar.findViewById(R.id.next_button).setVisibility(numberOfMatches > 0 ? View.VISIBLE : View.GONE);
                } else {
                    activity.mSearchToolbar.findViewById(R.id.position).setVisibility(View.GONE);
                    activity.mSearchToolbar.findViewById(R.id.prev_button).setVisibility(View.GONE);
                    activity.mSearchToolbar.findViewById(R.id.next_button).setVisibility(View.GONE);
                }
        }

    }

    public FindResultListener(EntityFragment entityFragment) {

        this.type = 0;
        this.target = entityFragment;

    }

    public FindResultListener(IntroContentActivity introActivity) {

        this.type = 1;
        this.target = introActivity;

    }

}
