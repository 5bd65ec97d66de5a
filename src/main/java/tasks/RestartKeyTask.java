package tasks;

import app.callback.ToggleListener;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import events.Event;
import events.EventBus;
import session.KeySession;

/**
 * Clears every selection of the current key, so all entities remain again.
 */
public class RestartKeyTask extends SessionTask {
    public ToggleListener listener;

    public RestartKeyTask(MainActivity activity) {
    }

    @Override
    protected void change(KeySession session) {
        session.clearSelections();
        session.initialized = true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The listener switches to the default page first, which dismisses any status shown, so
        // the restart status posted after it stays up.
        listener.onToggled(result);
        EventBus.getInstance().post(new Event("restart_key"));
    }
}
