/*
 * Receives a clicked view from whatever registered this callback.
 */
package app.callback;

import android.view.View;

public interface EntityListener {
    void onViewClicked(View view);
}
