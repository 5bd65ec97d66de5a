/*
 * Replays a saved EventBatch into the session through SessionTask. change clears all selections,
 * then applies each record in turn: state selections for type 1 and numeric values for type 2.
 * onPostExecute then posts restore_session.
 */
package tasks;

import analytics.log.EventBatch;
import analytics.log.EventRecord;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import events.Event;
import events.EventBus;
import session.KeySession;
import utils.NumericInputParser;

/**
 * Replaces the current selections with those of a saved session, in the order they were made.
 */
public class RestoreSessionTask extends SessionTask {
    public final EventBatch batch;

    public RestoreSessionTask(HistoryActivity activity, EventBatch batch) {
        this.batch = batch;
    }

    @Override
    protected void change(KeySession session) throws Exception {
        session.clearSelections();
        for (EventRecord record : batch.events) {
            // Records of any other type are passed over.
            if (record.eventType == 1) {
                session.selectState(record.itemId);
            } else if (record.eventType == 2) {
                // A value that no longer parses is skipped.
                NumericInputHolder input = NumericInputParser.parse(record.value);
                if (input != null) {
                    session.setNumericInput(record.itemId, input);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // restore_session is posted whatever the outcome; the discard and restore events of
        // postChanges are not sent here.
        EventBus.getInstance().post(new Event("restore_session"));
    }
}
