package tasks;

import android.os.AsyncTask;

import app.callback.ToggleListener;

import core.AppContext;
import events.Event;
import events.EventBus;
import logging.AppLog;
import session.KeySession;
import util.pair.IntBoolPair;

/**
 * Selects (mode 0) or unselects (mode 1) a state, then rescores the key.
 */
public class StateSelectionTask extends AsyncTask<Void, Void, Boolean> {
    public final int stateId;
    public final int mode;
    public ToggleListener callback;
    // remaining count before the change, and {discarded, restored} after it
    public int before;
    public int[] changes;

    public StateSelectionTask(int stateId, int mode) {
        this.stateId = stateId;
        this.mode = mode;
    }

    public void setCallback(ToggleListener callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        KeySession session = AppContext.getInstance().getSession();
        try {
            synchronized (session) {
                before = session.getRemainingCount();
                if (mode == 0) {
                    session.selectState(stateId);
                } else {
                    session.unselectState(stateId);
                }
                changes = session.recalculate();
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        EventBus.getInstance().post(new Event("state_selected", new IntBoolPair(stateId, mode == 0)));
        postChanges(before, changes);
        callback.onToggled(result);
    }

    /**
     * Posts what a rescore changed: entities discarded, entities restored, and key_complete when
     * the remaining count falls from more than one to one or none.
     */
    static void postChanges(int before, int[] changes) {
        if (changes == null) {
            return;
        }
        if (changes[0] > 0) {
            EventBus.getInstance().post(new Event("entities_discarded", changes[0]));
        }
        if (changes[1] > 0) {
            EventBus.getInstance().post(new Event("entities_restored", changes[1]));
        }
        if (before > 1 && before - changes[0] + changes[1] <= 1) {
            EventBus.getInstance().post(new Event("key_complete"));
        }
    }
}
