/*
 * Keeps one process-wide map from event key to listeners and delivers each posted event to the
 * listeners registered under its key, on the main thread. Registering and unregistering are
 * synchronized on the bus. post delivers at once when called on the main thread, and otherwise
 * queues delivery there through a Handler.
 */
package events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers posted events to the listeners registered under their key, always on the main thread.
 */
public final class EventBus {

    private static final EventBus INSTANCE = new EventBus();

    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {

        return INSTANCE;
    }

    public synchronized void register(String key, EventListener listener) {

        List<EventListener> list = listeners.get(key);

        if (list == null) {
            list = new ArrayList<>();
            listeners.put(key, list);
        }

        // A listener registered twice under one key is kept once, so it receives each event once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /**
     * Removes the listener from every key.
     */
    public synchronized void unregister(EventListener listener) {

        for (List<EventListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void post(final Event event) {

        // On the main thread, listeners run before post returns; from another thread, post returns
        // before any listener runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> deliver(event));
        }
    }

    private void deliver(Event event) {

        List<EventListener> list;

        // A copy, so listeners can unregister while the event is delivered.
        synchronized (this) {
            List<EventListener> registered = listeners.get(event.key);

            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }

        for (EventListener listener : list) {
            listener.onEvent(event.key, event);
        }
    }
}
