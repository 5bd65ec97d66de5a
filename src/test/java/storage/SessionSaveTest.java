/*
 * Saves a session through HistoryActivity and reads it back. With state 20 and the value "<=6.5"
 * for feature 13 selected, onDataReady with the typed name must write one .json file into the
 * files directory, and history.sessions must be loaded from the files. The saved EventBatch holds
 * the name, key version 1 and the events in selection order: type 1 for the state with no value,
 * and type 2 for the numeric feature with its text as typed. The test also checks that a file
 * whose content cannot be parsed is left out when loadSessions runs again.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import analytics.log.EventBatch;
import analytics.log.EventRecord;
import core.AppContext;
import session.KeySession;
import utils.NumericInputParser;

@RunWith(RobolectricTestRunner.class)
public class SessionSaveTest {

    @Test
    public void aSavedSessionIsWrittenToAFileAndReadBackWithItsSelections() throws Exception {
        TestSupport.startKey("fruit_flies");
        KeySession session = AppContext.getInstance().getKeyState();
        session.selectState(20);
        session.setNumericInput(13, NumericInputParser.parse("<=6.5"));

        // as the drawer's History item opens it
        Intent intent = new Intent(AppContext.getContext(), HistoryActivity.class).putExtra("_title", "History");
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        // the name typed in the save dialog
        history.onDataReady(4, -1, "Banded wing");
        TestSupport.settle();

        // Exactly one file in the files directory passes the filter.
        File[] files = AppContext.getContext().getFilesDir().listFiles(new SessionFileFilter("1"));
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().endsWith(".json"));

        // the list is read back from the files
        assertEquals(1, history.sessions.size());
        EventBatch saved = history.sessions.get(0);
        assertEquals("Banded wing", saved.name);
        assertEquals(1, saved.keyVersion);
        List<EventRecord> events = saved.events;
        assertEquals(2, events.size());
        // The state selection is stored first and carries no value.
        assertEquals(1, events.get(0).eventType);
        assertEquals(20, events.get(0).itemId);
        assertNull(events.get(0).value);
        assertEquals(2, events.get(1).eventType);
        assertEquals(13, events.get(1).itemId);
        // The numeric value is stored as its text, comparison sign included.
        assertEquals("<=6.5", events.get(1).value);
        assertTrue(TestSupport.texts(history.getWindow().getDecorView()).contains("Banded wing"));
        // the batch serializes with its events
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(saved);

        // a session file that cannot be parsed is left out of the list
        try (FileOutputStream out = AppContext.getContext().openFileOutput(SessionFiles.fileName("1_5"), 0)) {
            // A lone "{" cannot be parsed, so after the reload the list still holds only the
            // earlier session.
            out.write("{".getBytes());
        }
        history.loadSessions();
        assertEquals(1, history.sessions.size());
        assertEquals("Banded wing", history.sessions.get(0).name);
    }
}
