package tasks;

import app.callback.ToggleListener;

import events.Event;
import events.EventBus;
import session.KeySession;
import util.pair.IntBoolPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Unselects a feature's states or value, with the features that depend on its states.
 */
public class UnselectFeatureTask extends SessionTask {
    public final int featureId;
    public ToggleListener listener;
    public List<Integer> cleared = new ArrayList<>();

    public UnselectFeatureTask(int featureId) {
        this.featureId = featureId;
    }

    @Override
    protected void change(KeySession session) throws Exception {
        cleared = session.unselectFeature(featureId);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dependents first, this feature last.
        for (Integer id : cleared) {
            EventBus.getInstance().post(new Event("feature_selected", new IntBoolPair(id, false)));
        }
        postChanges();
        listener.onToggled(result);
    }
}
