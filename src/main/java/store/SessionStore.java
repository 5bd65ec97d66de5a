package store;

import analytics.log.EventBatch;
import analytics.log.EventRecord;
import session.KeySession;

/**
 * Turns the live key state into a session that can be saved.
 */
public class SessionStore {
  public final KeySession currentState;

  public SessionStore(KeySession currentState) {
    this.currentState = currentState;
  }

  /**
   * A new batch holding a copy of each selection record, in order.
   */
  public EventBatch createSession() {
    EventBatch batch = new EventBatch();
    for (EventRecord record : currentState.selection) {
      batch.addEvent(new EventRecord(record));
    }
    return batch;
  }
}
