/*
 * Listens for scroll changes on the view tree. At each change it passes the web view's current
 * horizontal and vertical scroll offsets to the activity's fabListener.
 */
package handlers;

import android.view.ViewTreeObserver;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

/**
 * Reports the web view's scroll position to the activity's FAB listener.
 */
public final class ScrollChangeHandler implements ViewTreeObserver.OnScrollChangedListener {

    public final IntroContentActivity activity;

    @Override
    public final void onScrollChanged() {
        activity.fabListener.onIntPairChanged(activity.mWebView.getScrollX(), activity.mWebView.getScrollY());
    }

    public ScrollChangeHandler(IntroContentActivity activity) {
        this.activity = activity;
    }
}
