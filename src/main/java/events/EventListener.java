package events;

public interface EventListener {
    /**
     * Receives an event posted under a key this listener registered for.
     */
    void onEvent(String key, Event event);
}
