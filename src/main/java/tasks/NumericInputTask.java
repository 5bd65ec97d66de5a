package tasks;

import android.os.AsyncTask;

import app.callback.ToggleListener;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import core.AppContext;
import events.Event;
import events.EventBus;
import logging.AppLog;
import session.KeySession;
import util.pair.IntBoolPair;

/**
 * Sets the value entered for a numeric feature, then rescores the key.
 */
public class NumericInputTask extends AsyncTask<Void, Void, Boolean> {
    public final int featureId;
    public final NumericInputHolder input;
    public ToggleListener callback;
    public int before;
    public int[] changes;

    public NumericInputTask(int featureId, NumericInputHolder input) {
        this.featureId = featureId;
        this.input = input;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        KeySession session = AppContext.getInstance().getSession();
        try {
            synchronized (session) {
                before = session.getRemainingCount();
                session.setNumericInput(featureId, input);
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
        EventBus.getInstance().post(new Event("feature_selected", new IntBoolPair(featureId, true)));
        StateSelectionTask.postChanges(before, changes);
        callback.onToggled(result);
    }
}
