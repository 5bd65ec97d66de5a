/*
 * Converts an EventBatch to and from the JSON text of a saved session, and builds the file name
 * for a key. parse reads back the fields that serialize writes, so a batch makes the round trip.
 */
package storage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import analytics.log.EventBatch;
import analytics.log.EventRecord;

/**
 * Saved sessions are JSON files in the app's files folder, named "session_" + key + ".json".
 */
public class SessionFiles {

  public static String fileName(String key) {
    return "session_" + key + ".json";
  }

  public static EventBatch parse(String json) throws JSONException {
    JSONObject object = new JSONObject(json);
    EventBatch batch = new EventBatch();
    // time, keyVersion and events are required, and a missing one makes the get call throw
    // JSONException. A missing name or event value falls back to null instead.
    batch.time = object.getLong("time");
    batch.name = object.optString("name", null);
    batch.keyVersion = object.getInt("keyVersion");
    JSONArray events = object.getJSONArray("events");
    for (int i = 0; i < events.length(); i++) {
      JSONObject event = events.getJSONObject(i);
      // eventType is held as an int in the JSON and cast back to a byte here, so only values that
      // fit a byte come back unchanged.
      batch.addEvent(new EventRecord((byte) event.getInt("eventType"), event.getInt("itemId"),
          event.optString("value", null)));
    }
    return batch;
  }

  /**
   * A null name or value is left out.
   */
  public static String serialize(EventBatch batch) throws JSONException {
    JSONArray events = new JSONArray();
    for (EventRecord record : batch.events) {
      events.put(new JSONObject().put("eventType", record.eventType).put("itemId", record.itemId)
          .putOpt("value", record.value));
    }
    return new JSONObject().put("time", batch.time).putOpt("name", batch.name)
        .put("keyVersion", batch.keyVersion).put("events", events).toString();
  }
}
