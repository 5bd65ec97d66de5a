/*
 * Works through SessionTask: change asks the session to unselect the features that depend on the
 * state and gets back their ids. onPostExecute announces each of them as no longer selected, posts
 * the rescore events and calls callback.
 */
package tasks;

import app.callback.ToggleListener;

import events.Event;
import events.EventBus;
import session.KeySession;
import util.pair.IntBoolPair;

import java.util.ArrayList;
import java.util.List;

/**
 * Unselects the features that depend on a state. The state itself is unselected by the callback.
 */
public class UnselectStateTask extends SessionTask {
    public final int stateId;
    public ToggleListener callback;
    /**
     * This starts empty, so onPostExecute posts nothing for it when change throws before assigning
     * it.
     */
    public List<Integer> cleared = new ArrayList<>();

    public UnselectStateTask(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected void change(KeySession session) throws Exception {
        cleared = session.unselectDependents(stateId);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        for (Integer featureId : cleared) {
            EventBus.getInstance().post(new Event("feature_selected", new IntBoolPair(featureId, false)));
        }
        postChanges();
        callback.onToggled(result);
    }
}
