/*
 * Runs a SAX parse of an XML string with a handler supplied by the caller and returns the list
 * that handler collected. A ListHandler subclass builds its results in the SAX callbacks. parseXml
 * sets the handler as the content handler, parses the whole string, and only then calls
 * getResults. Any setup or parse error is printed and gives null.
 */
package com.lanvevo.android.cache;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlUtils {
    public static abstract class ListHandler<T> extends DefaultHandler {
        public abstract List<T> getResults();
    }

    public static <T> List<T> parseXml(ListHandler<T> handler, String xmlString) {
        XMLReader reader = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sp = factory.newSAXParser();

            reader = sp.getXMLReader();
            reader.setContentHandler(handler);

            reader.parse(new InputSource(new StringReader(xmlString)));
            return handler.getResults();
        } catch (Exception e) {
            System.out.println("sax xml error:" + e.getMessage());
            return null;
        }
    }

}
