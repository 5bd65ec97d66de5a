package app.callback;

import java.io.Serializable;

public interface DataListener {
    /**
     * Delivers data chosen for a feature and webview, as a Serializable.
     */
    void onDataReady(int featureId, int webviewId, Serializable chosenData);
}
