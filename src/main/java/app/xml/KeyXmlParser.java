package app.xml;

import androidx.appcompat.widget.ObjectPair;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads keys.xml: the result holds the author in first and the list of keys in second.
 */
public class KeyXmlParser {

    public ObjectPair parse(InputStream in) throws Exception {
        KeyXmlHandler handler = new KeyXmlHandler(this);
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        return handler.result;
    }
}
