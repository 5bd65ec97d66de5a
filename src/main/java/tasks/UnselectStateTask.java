package tasks;

import android.os.AsyncTask;

import app.callback.ToggleListener;

import core.AppContext;
import events.Event;
import events.EventBus;
import logging.AppLog;
import session.KeySession;
import util.pair.IntBoolPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Unselects the features that depend on a state. The state itself is unselected by the callback.
 */
public class UnselectStateTask extends AsyncTask<Void, Void, Boolean> {
    public final int stateId;
    public ToggleListener callback;
    public List<Integer> cleared = new ArrayList<>();
    public int before;
    public int[] changes;

    public UnselectStateTask(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        KeySession session = AppContext.getInstance().getSession();
        try {
            synchronized (session) {
                before = session.getRemainingCount();
                cleared = session.unselectDependents(stateId);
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
        for (Integer featureId : cleared) {
            EventBus.getInstance().post(new Event("feature_selected", new IntBoolPair(featureId, false)));
        }
        StateSelectionTask.postChanges(before, changes);
        callback.onToggled(result);
    }
}
