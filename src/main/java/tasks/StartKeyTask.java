/*
 * Runs AppContext.initKey for the first key passed to execute on a background thread. Then, on the
 * main thread, it posts init_key and reports success or failure to listener.
 */
package tasks;

import android.app.Activity;
import android.os.AsyncTask;

import app.callback.ToggleListener;

import core.AppContext;
import events.Event;
import events.EventBus;
import keys.IdentificationKey;
import logging.AppLog;

/**
 * Loads the given key and starts it afresh.
 */
public class StartKeyTask extends AsyncTask<IdentificationKey, Void, Boolean> {
    public ToggleListener listener;

    public StartKeyTask(Activity activity) {
    }

    @Override
    protected Boolean doInBackground(IdentificationKey... keys) {
        try {
            // Only the first key is used. Calling execute with no keys makes keys[0] throw, which
            // is caught and reported as failure.
            AppContext.getInstance().initKey(keys[0]);
            return Boolean.TRUE;
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        EventBus.getInstance().post(new Event("init_key"));
        listener.onToggled(result);
    }
}
