/*
 * Checks how keys are found and opened. AppContext.ensureLoaded reads the shipped key list, the
 * first key in file order is the default, and TestSupport.startMain opens a key by name. For each
 * key the test checks the feature names on the main screen, the remaining count from the key state
 * and rows read through the DatabaseHelper's DAOs. The second startMain must therefore switch all
 * three to the new key, and the first activity is destroyed before it runs.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import keys.IdentificationKey;

@RunWith(RobolectricTestRunner.class)
public class KeyStartTest {

    @Test
    public void opensTheFirstKeyFromTheShippedDataAndTheSecondByName() throws Exception {
        AppContext app = AppContext.getInstance();
        // keys.xml: both keys in file order
        app.ensureLoaded();
        List<String> names = new ArrayList<>();
        for (IdentificationKey key : app.keyStore.keys) {
            names.add(key.name);
        }
        assertEquals(Arrays.asList("fruit_flies", "bactrocera"), names);
        // With no key opened yet, getKey() returns the first listed key.
        assertEquals("fruit_flies", app.getKey().name);

        ActivityController<MainActivity> main = TestSupport.startMain("fruit_flies");
        List<String> shown = TestSupport.texts(main.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Wing", "Scutum colour", "Wing length")));
        // All four entities of this key remain while nothing is selected.
        assertEquals(4, app.getKeyState().getRemainingCount());
        DatabaseHelper db = app.getDatabaseHelper();
        List<String> states = new ArrayList<>();
        for (State state : db.getStateDao().getStatesForFeature(11)) {
            states.add(state.getName());
        }
        // Feature 11's states come back in the order banded, then clear.
        assertEquals(Arrays.asList("banded", "clear"), states);
        // Finishes the first activity's lifecycle before the other key is opened.
        main.pause().stop().destroy();

        main = TestSupport.startMain("bactrocera");
        shown = TestSupport.texts(main.get().getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Face spots", "Body length")));
        // "Wing" must be gone, so the screen holds only the second key's features and nothing left
        // from the first key.
        assertFalse(shown.contains("Wing"));
        assertEquals(3, app.getKeyState().getRemainingCount());
        // In fruit_flies, entity 2 is B. cucurbitae, so this name shows that the DAO now reads the
        // second key's data.
        assertEquals("Bactrocera zonata", app.getDatabaseHelper().getEntityDao().getEntityName(2));
    }
}
