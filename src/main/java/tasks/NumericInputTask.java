/*
 * Works through SessionTask: change stores the value under the session lock, and SessionTask then
 * rescores. onPostExecute then announces the feature as selected, posts the discard, restore and
 * completion events, and calls callback with the outcome.
 */
package tasks;

import app.callback.ToggleListener;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import events.Event;
import events.EventBus;
import session.KeySession;
import util.pair.IntBoolPair;

/**
 * Sets the value entered for a numeric feature, then rescores the key.
 */
public class NumericInputTask extends SessionTask {
    public final int featureId;
    public final NumericInputHolder input;
    public ToggleListener callback;

    public NumericInputTask(int featureId, NumericInputHolder input) {
        this.featureId = featureId;
        this.input = input;
    }

    @Override
    protected void change(KeySession session) throws Exception {
        session.setNumericInput(featureId, input);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // This is posted whatever the result was, since result is only passed on to callback.
        EventBus.getInstance().post(new Event("feature_selected", new IntBoolPair(featureId, true)));
        postChanges();
        callback.onToggled(result);
    }
}
