package app.callback;

import java.io.Serializable;

public interface DataListener {
    /**
     * Delivers a dialog's result: the request code, the result code and the chosen data.
     */
    void onDataReady(int requestCode, int resultCode, Serializable data);
}
