package app.callback;

import android.view.View;

public interface ViewListener {
    /**
     * Receives a view, keyed by id, once it is ready.
     */
    void onViewReady(int id, View view);
}
