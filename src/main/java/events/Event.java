package events;

/**
 * A named event posted on the EventBus, with an optional payload.
 */
public class Event {

    public final String key;

    public final Object data;

    public Event(String key) {

        this(key, null);
    }

    public Event(String key, Object data) {

        this.key = key;
        this.data = data;
    }
}
