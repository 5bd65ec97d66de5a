package handlers;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

/**
 * Passes clicks on the content screen's buttons to the activity. The type only tells the buttons
 * apart.
 */
public final class ViewClickHandler implements View.OnClickListener {

    public final IntroContentActivity activity;
    public final int type;

    @Override
    public final void onClick(View view) {
        activity.onViewClicked(view);
    }

    public ViewClickHandler(IntroContentActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }
}
