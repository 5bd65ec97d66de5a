package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.mobile.fruit_flies_ffipm.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import core.AppContext;
import utils.NumericInputParser;

@RunWith(RobolectricTestRunner.class)
public class NumericMatchTest {

    // Wing length (feature 13), normal / outside ranges: 1: 5-6 / 4.5-6.5, 2: 6-7 / 5.5-7.5,
    // 3: 4-5 / 3.5-5.5, 4: 7-8 / 6.5-8.5. An entity stays when either range matches.
    @Test
    public void aValueEnteredForWingLengthKeepsTheEntitiesWhoseRangesMatchIt() {
        MainActivity main = TestSupport.startMain("fruit_flies").get();
        AvailableFragment available = main.availableFragmentRef.get();

        assertEquals(ids(1, 2, 3), enter(available, "5.5"));
        assertEquals(ids(3), enter(available, "<4"));
        assertEquals(ids(3), enter(available, "<=4"));
        assertEquals(ids(4), enter(available, ">8"));
        assertEquals(ids(4), enter(available, ">=8"));
        assertEquals(ids(1, 2, 4), enter(available, "6-7"));
        // outside every range
        assertEquals(ids(), enter(available, "10"));
    }

    @Test
    public void eachMethodComparesAgainstTheRangeWithItsOwnBoundary() {
        // 0: the value lies in the range, ends included
        assertTrue(match(4, 5, "5"));
        assertFalse(match(4, 5, "5.01"));
        // 1, 2: something in the range lies below / at or below the value
        assertFalse(match(4, 5, "<4"));
        assertTrue(match(4, 5, "<4.01"));
        assertTrue(match(4, 5, "<=4"));
        assertFalse(match(4, 5, "<=3.99"));
        // 3, 4: above / at or above
        assertFalse(match(4, 5, ">5"));
        assertTrue(match(4, 5, ">4.99"));
        assertTrue(match(4, 5, ">=5"));
        assertFalse(match(4, 5, ">=5.01"));
        // 5: the ranges overlap: touching, inside, around, apart
        assertTrue(match(4, 5, "5-6"));
        assertTrue(match(4, 5, "3-4"));
        assertTrue(match(4, 5, "4.2-4.8"));
        assertTrue(match(4, 5, "3-6"));
        assertFalse(match(4, 5, "5.5-6"));
        assertFalse(match(4, 5, "1-3.9"));
    }

    private static boolean match(double lower, double upper, String input) {
        return ViewHelper.isInputInRange(lower, upper, NumericInputParser.parse(input));
    }

    // as the numeric dialog hands the text to the Available page
    private static Set<Integer> enter(AvailableFragment available, String text) {
        available.onStringReady(13, text);
        TestSupport.settle();
        return new TreeSet<>(AppContext.getInstance().getKeyState().getEntityIds());
    }

    private static Set<Integer> ids(Integer... ids) {
        return new TreeSet<>(new HashSet<>(Arrays.asList(ids)));
    }
}
