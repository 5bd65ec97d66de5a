/*
 * Calls the activity's findAll with the whole current text after every edit. Each keystroke,
 * including clearing the field, starts a new search; the hooks before and during a change do
 * nothing.
 */
package handlers;

import android.text.Editable;
import android.text.TextWatcher;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

/**
 * Searches the page again as the search text changes.
 */
public final class SearchTextWatcher implements TextWatcher {

    public final IntroContentActivity activity;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        activity.findAll(s.toString());
    }

    public SearchTextWatcher(IntroContentActivity activity) {
        this.activity = activity;
    }
}
