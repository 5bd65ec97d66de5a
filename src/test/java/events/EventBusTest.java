/*
 * Tests EventBus delivery. Listeners registered under a key receive the events posted with that
 * key, on the main looper even when the post comes from another thread, and they receive nothing
 * after unregister. Each recorder asserts the looper and then logs name, key and data into heard.
 */
package events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    private final List<String> heard = new ArrayList<>();

    private EventListener recorder(String name) {
        return (key, event) -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            heard.add(name + ":" + key + ":" + event.data);
        };
    }

    @Test
    public void deliversAKeyToItsListenersOnTheMainThreadUntilUnregistered() throws Exception {
        EventBus bus = EventBus.getInstance();
        EventListener remaining = recorder("remaining");
        EventListener main = recorder("main");
        bus.register("entities_discarded", remaining);
        // A duplicate registration still yields one delivery, since heard ends with a single
        // "remaining" entry.
        bus.register("entities_discarded", remaining);
        bus.register("key_complete", main);

        bus.post(new Event("entities_discarded", 2));
        // Posts from a separate thread and joins it, so the delivery must be handed to the main
        // looper.
        Thread poster = new Thread(() -> bus.post(new Event("key_complete")));
        poster.start();
        poster.join();
        TestSupport.settle();
        // An Event built without data delivers null.
        assertEquals(List.of("remaining:entities_discarded:2", "main:key_complete:null"), heard);

        bus.unregister(remaining);
        bus.unregister(main);
        bus.post(new Event("entities_discarded", 1));
        bus.post(new Event("key_complete"));
        TestSupport.settle();
        // Neither later post arrives, so heard stays at two entries.
        assertEquals(2, heard.size());
    }
}
