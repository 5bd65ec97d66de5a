package app.xml;

import androidx.appcompat.widget.v_2;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads keys.xml: the result holds the author in c and the list of keys in d_4.
 */
public class KeyXmlParser {

    public v_2 parse(InputStream in) throws Exception {
        KeyXmlHandler handler = new KeyXmlHandler(this);
        SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        return handler.result;
    }
}
