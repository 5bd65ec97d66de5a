package app.callback;

import android.view.View;

public interface ViewListener {
    /**
     * Receives the clicked row's view and its adapter position.
     */
    void onItemClicked(int position, View view);
}
