package handlers;

import android.view.KeyEvent;
import android.widget.TextView;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

import app.helpers.ViewHelper;

/**
 * Runs the search when the keyboard's action key is pressed, then hides the keyboard.
 */
public final class SearchEditorActionHandler implements TextView.OnEditorActionListener {

    public final IntroContentActivity activity;

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        activity.findAll(view.getText().toString());
        ViewHelper.hideKeyboard(view);
        return true;
    }

    public SearchEditorActionHandler(IntroContentActivity activity) {
        this.activity = activity;
    }
}
