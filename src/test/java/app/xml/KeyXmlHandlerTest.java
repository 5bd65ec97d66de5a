/*
 * Feeds XML strings to KeyXmlParser and checks the ObjectPair it returns: the author as its first
 * element and the list of keys, in document order, as its second. The cases cover how each element
 * maps to a key field and how booleans, matching types and text content are read. They also cover
 * what a document without keys yields, and that a non-numeric id aborts the parse with
 * NumberFormatException.
 */
package app.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import androidx.appcompat.widget.ObjectPair;
import author.Author;
import keys.IdentificationKey;

public class KeyXmlHandlerTest {

    /**
     * Encodes the string as UTF-8 bytes and parses them as a stream.
     */
    private static ObjectPair parse(String xml) throws Exception {
        return new KeyXmlParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void readsTheAuthorAndEveryFieldOfEachKey() throws Exception {
        // The top-level name lies outside author and must not become the author's name. The three
        // keys differ in matchingType: "All" reads as 1, "2" as 0 and "1" as 1, as the assertions
        // below show.
        ObjectPair result = parse("<keys><name>Not the author</name>"
                + "<author><name>Someone</name><uri>https://example.org/a</uri></author>"
                + "<key id=\"7\" name=\"one\" version=\"3\"><title>One</title><mediaPath>one</mediaPath>"
                + "<allowMisints>TRUE</allowMisints><retainUncerts>yes</retainUncerts><matchingType>All</matchingType>"
                + "<enableAbout>true</enableAbout><enableBest>true</enableBest><enableDifferences>true</enableDifferences>"
                + "<enableGlossary>true</enableGlossary><enableHistory>true</enableHistory><enableHowTo>true</enableHowTo>"
                + "<enableReporting>true</enableReporting><enableSearch>true</enableSearch><enableTerms>true</enableTerms>"
                + "<enableTutorial>true</enableTutorial><aboutPath>one/text/about.htm</aboutPath>"
                + "<glossaryPath>g.htm</glossaryPath><howToPath>h.htm</howToPath><termsPath>t.htm</termsPath>"
                + "<tutorialPath>tut.htm</tutorialPath></key>"
                + "<key id=\"8\" name=\"two\" version=\"1\"><title>\n  Two\n</title><matchingType>2</matchingType></key>"
                + "<key id=\"9\" name=\"three\" version=\"1\"><matchingType>1</matchingType><enableBest>false</enableBest></key>"
                + "</keys>");

        Author author = (Author) result.first;
        assertEquals("Someone", author.name);
        assertEquals("https://example.org/a", author.uri);

        List<IdentificationKey> keys = (List<IdentificationKey>) result.second;
        assertEquals(3, keys.size());
        IdentificationKey one = keys.get(0);
        assertEquals(7, one.id);
        assertEquals(3, one.version);
        assertEquals("one", one.name);
        assertEquals("One", one.title);
        assertEquals("one", one.mediaPath);
        // "TRUE" counts as true, so the comparison ignores case, while "yes" does not.
        assertTrue(one.allowMisints);
        // only "true" is true
        assertFalse(one.retainUncerts);
        assertEquals(1, one.matchingType);
        assertTrue(one.enableAbout && one.enableBest && one.enableDifferences && one.enableGlossary
                && one.enableHistory && one.enableHowTo && one.enableReporting && one.enableSearch
                && one.enableTerms && one.enableTutorial);
        assertEquals("one/text/about.htm", one.aboutPath);
        assertEquals("g.htm", one.glossaryPath);
        assertEquals("h.htm", one.howToPath);
        assertEquals("t.htm", one.termsPath);
        assertEquals("tut.htm", one.tutorialPath);

        IdentificationKey two = keys.get(1);
        // Leading and trailing whitespace, newlines included, is trimmed from the text.
        assertEquals("Two", two.title);
        assertEquals(0, two.matchingType);
        assertNull(two.mediaPath);
        // An absent boolean element leaves its field false, and an absent path leaves it null.
        assertFalse(two.enableBest);
        IdentificationKey three = keys.get(2);
        assertEquals(1, three.matchingType);
        assertFalse(three.enableBest);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void textInSeveralChunksKeepsItsSpacesAndAnEmptyElementReadsEmpty() throws Exception {
        // The &amp; reference splits the title text into pieces. These must be joined with their
        // inner spaces intact, giving "Fruit & flies".
        ObjectPair result = parse("<keys><key id=\"1\" name=\"a\" version=\"1\"><title>Fruit &amp; flies</title>"
                + "<mediaPath></mediaPath></key></keys>");
        IdentificationKey key = ((List<IdentificationKey>) result.second).get(0);
        assertEquals("Fruit & flies", key.title);
        // An element with no content reads as an empty string, unlike an absent element, which
        // stays null.
        assertEquals("", key.mediaPath);
    }

    @Test
    public void aListWithoutKeysGivesNoListAndABadIdStopsTheParse() throws Exception {
        ObjectPair result = parse("<keys><author><name>A</name><uri>u</uri></author></keys>");
        // With no key element the list is never created, so the second element is null rather than
        // an empty list.
        assertNull(result.second);
        assertEquals("A", ((Author) result.first).name);

        try {
            parse("<keys><key id=\"x\" name=\"bad\" version=\"1\"><title>Bad</title></key></keys>");
            throw new AssertionError("a non-numeric id parsed");
        } catch (NumberFormatException expected) {
            // the id and version must be integers
        }
    }
}
