package tasks;

import android.os.AsyncTask;

import core.AppContext;
import events.Event;
import events.EventBus;
import logging.AppLog;
import session.KeySession;

/**
 * A change to the key session made in the background, under the session's lock, then rescored.
 */
public abstract class SessionTask extends AsyncTask<Void, Void, Boolean> {
    // remaining count before the change, and {discarded, restored} after it
    public int before;
    public int[] changes;

    /**
     * The change itself, made under the session's lock before the rescore.
     */
    protected abstract void change(KeySession session) throws Exception;

    @Override
    protected Boolean doInBackground(Void... params) {
        KeySession session = AppContext.getInstance().getSession();
        try {
            synchronized (session) {
                before = session.getRemainingCount();
                change(session);
                changes = session.recalculate();
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            AppLog.error(e, "Exception: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    /**
     * Posts what the rescore changed: entities discarded, entities restored, and key_complete when
     * the remaining count falls from more than one to one or none.
     */
    protected void postChanges() {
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
