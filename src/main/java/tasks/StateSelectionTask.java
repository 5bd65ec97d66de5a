/*
 * Works through SessionTask, so the state change and the rescore both happen under the session
 * lock. onPostExecute posts state_selected with the state and whether it was selected, then the
 * rescore events, then calls callback.
 */
package tasks;

import app.callback.ToggleListener;

import events.Event;
import events.EventBus;
import session.KeySession;
import util.pair.IntBoolPair;

/**
 * Selects (mode 0) or unselects (mode 1) a state, then rescores the key.
 */
public class StateSelectionTask extends SessionTask {
    public final int stateId;
    public final int mode;
    public ToggleListener callback;

    public StateSelectionTask(int stateId, int mode) {
        this.stateId = stateId;
        this.mode = mode;
    }

    public void setCallback(ToggleListener callback) {
        this.callback = callback;
    }

    @Override
    protected void change(KeySession session) throws Exception {
        // Any mode other than 0 unselects, not only mode 1.
        if (mode == 0) {
            session.selectState(stateId);
        } else {
            session.unselectState(stateId);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        EventBus.getInstance().post(new Event("state_selected", new IntBoolPair(stateId, mode == 0)));
        postChanges();
        callback.onToggled(result);
    }
}
