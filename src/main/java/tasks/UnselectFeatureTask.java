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
 * Unselects a feature's states or value, with the features that depend on its states.
 */
public class UnselectFeatureTask extends AsyncTask<Void, Void, Boolean> {
    public final int featureId;
    public ToggleListener listener;
    public List<Integer> cleared = new ArrayList<>();
    public int before;
    public int[] changes;

    public UnselectFeatureTask(int featureId) {
        this.featureId = featureId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        KeySession session = AppContext.getInstance().getSession();
        try {
            synchronized (session) {
                before = session.getRemainingCount();
                cleared = session.unselectFeature(featureId);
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
        // The dependents first, this feature last.
        for (Integer id : cleared) {
            EventBus.getInstance().post(new Event("feature_selected", new IntBoolPair(id, false)));
        }
        StateSelectionTask.postChanges(before, changes);
        listener.onToggled(result);
    }
}
