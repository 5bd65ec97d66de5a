package com.belbeza.mobile.fruit_flies_ffipm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.belbeza.lucid.mobile.app.ui.DifferencesActivity;
import com.belbeza.lucid.mobile.app.ui.DifferencesListActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.actions.DifferencesAction;

/** Differences: pick two entities and see the features that tell them apart. */
@RunWith(RobolectricTestRunner.class)
public class DifferencesTest {

    @Test
    public void pickingTwoEntitiesShowsTheFeaturesThatTellThemApart() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        new DifferencesAction(main).execute();
        TestSupport.settle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DifferencesListActivity list = Robolectric.buildActivity(DifferencesListActivity.class, intent).setup().get();
        TestSupport.settle();
        assertNotNull(TestSupport.fragment(list, "_message_dialog"));
        assertEquals(4, list.names.size());

        ListView listView = list.findViewById(android.R.id.list);
        listView.performItemClick(null, list.names.indexOf("Bactrocera dorsalis"), 0);
        intent = shadowOf(list).getNextStartedActivity();
        assertEquals("Bactrocera dorsalis", intent.getStringExtra("_title"));
        DifferencesActivity differences = Robolectric.buildActivity(DifferencesActivity.class, intent).setup().get();
        TestSupport.settle();
        assertEquals(3, differences.items.size());

        // Melon fly: banded wings and an orange scutum, against clear and black
        String html = compare(differences, "Bactrocera cucurbitae");
        assertTrue(html, html.contains("<tr><td>Wing pattern</td><td>clear</td><td>banded</td></tr>"));
        assertTrue(html, html.contains("<tr><td>Scutum colour</td><td>black</td><td>orange</td></tr>"));
        assertFalse(html, html.contains("Wing length"));

        // Medfly shares the black scutum, and 5 mm lies in both lengths; its clear wings are only a
        // misinterpretation, which the key does not count
        html = compare(differences, "Ceratitis capitata");
        assertTrue(html, html.contains("<tr><td>Wing pattern</td><td>clear</td><td>banded</td></tr>"));
        assertFalse(html, html.contains("Scutum colour"));
        assertFalse(html, html.contains("Wing length"));

        // Mexican fruit fly: its uncertain black scutum is kept, and the lengths do not overlap
        html = compare(differences, "Anastrepha ludens");
        assertFalse(html, html.contains("Scutum colour"));
        assertTrue(html, html.contains("<tr><td>Wing length</td><td>5.0 - 6.0</td><td>7.0 - 8.0</td></tr>"));
    }

    /** Picks the entity in the spinner and returns the comparison page shown. */
    private static String compare(DifferencesActivity differences, String name) {
        Spinner spinner = differences.findViewById(R.id.spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        TestSupport.settle();
        WebView web = differences.findViewById(R.id.web_view);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
