/*
 * Checks NumericInputParser on six input forms: a plain number, <, <=, >, >= and a low-high range.
 * parse returns these as NumericInputHolder kinds 0 to 5, and toString writes each one back in
 * compact form. The test also checks that malformed text gives null from parse and false from
 * isNumeric.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import org.junit.Test;

public class NumericInputParserTest {

    @Test
    public void readsEachFormAndWritesItBackTheSameWay() {
        assertEquals(new NumericInputHolder(0, 5.5, 5.5), NumericInputParser.parse("5.5"));
        assertEquals(new NumericInputHolder(1, 5, 5), NumericInputParser.parse("<5"));
        assertEquals(new NumericInputHolder(2, 5, 5), NumericInputParser.parse("<= 5"));
        // Spaces around and inside the text are ignored, as " >5 ", "<= 5" and "4 - 6.5" show.
        assertEquals(new NumericInputHolder(3, 5, 5), NumericInputParser.parse(" >5 "));
        assertEquals(new NumericInputHolder(4, 5, 5), NumericInputParser.parse(">=5"));
        assertEquals(new NumericInputHolder(5, 4, 6.5), NumericInputParser.parse("4 - 6.5"));
        // a saved session keeps the input as text and reads it back
        for (String text : new String[]{"5", "<5", "<=5", ">5", ">=5.25", "4-6.5"}) {
            // None of these strings has spaces, so toString must give each back unchanged; "5"
            // comes back as "5", not "5.0".
            assertEquals(text, NumericInputParser.parse(text).toString());
        }
    }

    @Test
    public void rejectsWhatIsNotANumberRangeOrComparison() {
        // The cases are a sign, a dot without a digit on one side, an operator with no number, an
        // open range, a lone "=", an operator before a range, a three-part range and a trailing
        // unit.
        for (String text : new String[]{"", "abc", "-5", "5.", ".5", "<", "4-", "=5", "<4-6", "4-6-8", "5 mm"}) {
            assertNull(text, NumericInputParser.parse(text));
            assertFalse(text, NumericInputParser.isNumeric(text));
        }
        assertTrue(NumericInputParser.isNumeric("12"));
    }
}
