package tasks;

import android.os.AsyncTask;

import app.callback.ToggleListener;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import core.AppContext;
import events.Event;
import events.EventBus;
import logging.AppLog;
import session.KeySession;

/**
 * Clears every selection of the current key, so all entities remain again.
 */
public class RestartKeyTask extends AsyncTask<Void, Void, Boolean> {
    public final MainActivity activity;
    public ToggleListener listener;

    public RestartKeyTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        KeySession session = AppContext.getInstance().getSession();
        try {
            synchronized (session) {
                session.clearSelections();
                session.recalculate();
                session.initialized = true;
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The listener switches to the default page first, which dismisses any status shown, so
        // the restart status posted after it stays up.
        listener.onToggled(result);
        EventBus.getInstance().post(new Event("restart_key"));
    }
}
