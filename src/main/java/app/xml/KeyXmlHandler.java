/*
 * Builds a key listing from XML with SAX. startDocument creates a fresh result pair, and
 * startElement creates the Author or IdentificationKey and sets the matching in-flag. characters
 * gathers text, and endElement copies that text into the field named by the closing element, then
 * clears the buffer. The in-flags tie each field name to its parent, so a title outside a key is
 * ignored. The result is complete only once parsing ends.
 */
package app.xml;

import androidx.appcompat.widget.ObjectPair;

import author.Author;
import keys.IdentificationKey;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that stores the one author in result.first and appends every key element to result.second
 * as an IdentificationKey.
 */
public class KeyXmlHandler extends DefaultHandler {

    public boolean inKey;
    public boolean inAuthor;
    public StringBuilder textBuffer;
    /**
     * Reused for each author element. Each closing author tag writes result.first, so a second
     * author replaces the first.
     */
    public Author currentAuthor;
    /**
     * Replaced at each opening key tag. Fields are set on this object until the closing tag
     * appends it to the list.
     */
    public IdentificationKey currentKey;
    /**
     * first holds the Author and second a List of IdentificationKey; second stays null when the
     * document has no key element.
     */
    public ObjectPair result;

    public KeyXmlHandler(KeyXmlParser parser) {
        super();
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        // A parser that is not namespace-aware may report an empty local name, so the qualified
        // name is used instead.
        if(localName.trim().equals("")) {
            localName = qName;
        }
        // The element's text is trimmed once, whole; an element with no text reads as empty.
        this.textBuffer = new StringBuilder(this.textBuffer != null ? this.textBuffer.toString().trim() : "");
        // Author fields are checked before key fields, so a name or uri inside an author nested in
        // a key still fills the Author.
        if(localName.equals("author") && this.inAuthor) {
            this.result.first = this.currentAuthor;
            this.inAuthor = false;
        }
        else if(localName.equals("name") && this.inAuthor) {
            this.currentAuthor.name = this.textBuffer.toString();
        }
        else if(localName.equals("uri") && this.inAuthor) {
            this.currentAuthor.uri = this.textBuffer.toString();
        }
        else if(localName.equals("key") && this.inKey) {
            if(this.result.second == null) {
                this.result.second = new ArrayList<>();
            }
            ((List) this.result.second).add(this.currentKey);
            this.inKey = false;
        }
        else if(localName.equals("title") && this.inKey) {
            this.currentKey.title = this.textBuffer.toString();
        }
        else if(localName.equals("mediaPath") && this.inKey) {
            this.currentKey.mediaPath = this.textBuffer.toString();
        }
        else if(localName.equals("allowMisints") && this.inKey) {
            // Boolean.valueOf gives true only for "true" in any letter case; any other text, or an
            // empty element, gives false.
            this.currentKey.allowMisints = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("retainUncerts") && this.inKey) {
            this.currentKey.retainUncerts = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("matchingType") && this.inKey) {
            String matchingType = this.textBuffer.toString();
            // Accepts "all" or "any" in any letter case, otherwise a number: 1 gives 1 and any
            // other integer gives 0. Non-numeric text throws NumberFormatException, which
            // propagates out of the handler.
            if("all".equalsIgnoreCase(matchingType)) {
                this.currentKey.matchingType = 1;
            }
            else if("any".equalsIgnoreCase(matchingType)) {
                this.currentKey.matchingType = 0;
            }
            else {
                this.currentKey.matchingType = 1 == Integer.valueOf(matchingType) ? 1 : 0;
            }
        }
        else if(localName.equals("enableAbout") && this.inKey) {
            this.currentKey.enableAbout = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableBest") && this.inKey) {
            this.currentKey.enableBest = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableDifferences") && this.inKey) {
            this.currentKey.enableDifferences = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableGlossary") && this.inKey) {
            this.currentKey.enableGlossary = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableHistory") && this.inKey) {
            this.currentKey.enableHistory = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableHowTo") && this.inKey) {
            this.currentKey.enableHowTo = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableReporting") && this.inKey) {
            this.currentKey.enableReporting = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableSearch") && this.inKey) {
            this.currentKey.enableSearch = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableTerms") && this.inKey) {
            this.currentKey.enableTerms = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("enableTutorial") && this.inKey) {
            this.currentKey.enableTutorial = Boolean.valueOf(this.textBuffer.toString());
        }
        else if(localName.equals("aboutPath") && this.inKey) {
            this.currentKey.aboutPath = this.textBuffer.toString();
        }
        else if(localName.equals("glossaryPath") && this.inKey) {
            this.currentKey.glossaryPath = this.textBuffer.toString();
        }
        else if(localName.equals("howToPath") && this.inKey) {
            this.currentKey.howToPath = this.textBuffer.toString();
        }
        else if(localName.equals("termsPath") && this.inKey) {
            this.currentKey.termsPath = this.textBuffer.toString();
        }
        else if(localName.equals("tutorialPath") && this.inKey) {
            this.currentKey.tutorialPath = this.textBuffer.toString();
        }

        // Cleared so the next element's text starts empty; characters recreates the buffer when
        // text arrives.
        this.textBuffer = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if(localName.trim().equals("")) {
            localName = qName;
        }
        // The id and version attributes are required, since a missing or non-numeric value makes
        // Integer.valueOf throw NumberFormatException. Example: <key id="7" name="N" version="2">
        // gives id 7 and version 2.
        if(localName.equals("key")) {
            String id = attributes.getValue("id");
            String name = attributes.getValue("name");
            String version = attributes.getValue("version");
            this.currentKey = new IdentificationKey();
            this.currentKey.id = Integer.valueOf(id);
            this.currentKey.name = name;
            this.currentKey.version = Integer.valueOf(version);
            this.inKey = true;
        }
        else if(localName.equals("author")) {
            // Each author element starts a new Author and drops any unfinished one.
            this.currentAuthor = new Author();
            this.inAuthor = true;
        }
    }

    /**
     * SAX may deliver one text node in several chunks. Each chunk is appended as it is, so spaces
     * at chunk boundaries are kept.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if(this.textBuffer == null) {
            this.textBuffer = new StringBuilder();
        }
        String chunk = String.valueOf(ch, start, length);
        this.textBuffer.append((chunk != null ? chunk : ""));
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Runs at the start of each parse, so a handler reused for another document starts from an
        // empty result.
        this.result = new ObjectPair(5);
    }
}
