/*
 * A SAX handler that turns alternating key and string elements into a flat list of Country
 * entries, in document order. Each key becomes a type-1 header whose name and category are the key
 * text. Each string becomes a type-2 country: its text is uppercased, the last space-separated
 * token becomes the code, and the remaining tokens are joined without spaces to form the name. The
 * country's category is the text of the most recent key. State is shared between the SAX
 * callbacks, so a string only gets text if a key appeared before it.
 */
package com.melnorix.talkmessage.login;

import android.annotation.SuppressLint;

import com.lanvevo.android.cache.ParseUtils;
import com.lanvevo.android.cache.XmlUtils;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

@SuppressLint("DefaultLocale")
public class CountrySaxHandler extends XmlUtils.ListHandler<Country> {

	private String currentElement;
	private Country currentKey; // key
	private Country currentString; // string
	private final List<Country> results = new ArrayList<Country>(); //结果

	@Override
	public List<Country> getResults() {
		return results;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		String text = new String(ch, start, length);
		// The parser may deliver one element's text in several chunks, so text is appended rather
		// than assigned.
		if (currentElement != null && currentKey != null) {
			if (("key").equals(currentElement)) {
				if (currentKey.name != null) {
					currentKey.name += text;
				} else {
					currentKey.name = text;
				}
				currentKey.category = String.valueOf(currentKey.name);
			}

			if (("string").equals(currentElement) && currentString != null) {
				if (currentString.name != null) {
					currentString.name = (currentString.name + text).toUpperCase();
				} else {
					currentString.name = text.toUpperCase();
				}
				// The category comes from the current key, which ties each country to the header
				// above it.
				currentString.category = ParseUtils.nullToEmpty(currentKey.name);
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		if (("key").equals(currentElement)) {
			results.add(currentKey);
		} else if (("string").equals(currentElement)) {
			// Example: text "ALPHA BETA +12" splits into three tokens. The code becomes "+12" and
			// the name becomes "ALPHABETA", because the spaces are dropped.
			String[] tmp = currentString.name.split(" ");
			String countryCode = tmp[tmp.length -1];
			currentString.code = countryCode;
			
			StringBuilder stringBuilder = new StringBuilder();
			for(int i=0; i < tmp.length-1; i++){
				stringBuilder.append(tmp[i]);
			}
			
			currentString.name = stringBuilder.toString();
			results.add(currentString);
			currentString = null;
		}
		// Clearing the element stops whitespace between elements from being appended to the last
		// entry.
		currentElement = null;
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		currentElement = name;
		// For any other element name, only currentElement changes, and its text is ignored.
		if (name.equals("key")) {
			currentKey = new Country();
			currentKey.type = 1;
		} else if (name.equals("string")) {
			currentString = new Country();
			currentString.type = 2;
		}
	}
}
