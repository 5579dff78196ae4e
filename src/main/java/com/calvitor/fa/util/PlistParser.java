/*
 * Walks the XML with a pull parser, one recursive readValue call per element, building Java
 * objects as it goes. parse positions the parser on the root dict and casts the result, and the
 * two getters read typed values out of the finished map. Each readValue call leaves the parser on
 * its element's end tag. That is what lets the dict and array loops reach the next sibling with a
 * single nextTag.
 */
package com.calvitor.fa.util;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads an XML property list whose root is a dict. dict becomes HashMap, array ArrayList,
 * integer Integer, real Float, true/false Boolean, and string (or any other element) its text.
 */
public class PlistParser {

	/**
	 * Closes the stream. Bad XML is rethrown as a RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> parse(InputStream in) {
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			// A null encoding tells the pull parser to detect the encoding from the document
			// itself.
			parser.setInput(in, null);
			// nextTag skips whitespace between tags and throws XmlPullParserException if it lands
			// on anything other than a start or end tag.
			parser.nextTag(); // <plist>
			parser.nextTag(); // <dict>
			// A root that is not a dict fails here with a ClassCastException, which the catches
			// below do not handle.
			return (HashMap<String, Object>) readValue(parser);
		} catch (XmlPullParserException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			try {
				// This runs after success and after either rethrow; an IOException from close is
				// dropped.
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Starts on the value's start tag and ends on its end tag.
	 */
	private static Object readValue(XmlPullParser parser) throws XmlPullParserException, IOException {
		String tag = parser.getName();
		if (tag.equals("dict")) {
			HashMap<String, Object> dict = new HashMap<String, Object>();
			// Each pass reads a key and the value after it. The loop ends when nextTag reaches
			// </dict>, which is the end tag readValue must leave the parser on.
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				// nextText returns the key's text and leaves the parser on </key>.
				String key = parser.nextText();
				// Moves to the value's start tag, which is where readValue expects to begin.
				parser.nextTag();
				dict.put(key, readValue(parser));
			}
			return dict;
		} else if (tag.equals("array")) {
			ArrayList<Object> array = new ArrayList<Object>();
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				array.add(readValue(parser));
			}
			return array;
		} else if (tag.equals("true") || tag.equals("false")) {
			// Even an empty <true/> reports a start tag followed by an end tag, so this step
			// reaches the end tag without reading any text.
			parser.nextTag();
			return Boolean.valueOf(tag.equals("true"));
		}
		// nextText also moves onto the end tag, so every leaf type keeps the end-tag rule. An
		// empty element gives an empty string.
		String text = parser.nextText();
		if (tag.equals("integer")) {
			// trim allows whitespace around the digits. Text that is not a number throws
			// NumberFormatException, which parse does not catch.
			return Integer.valueOf(text.trim());
		} else if (tag.equals("real")) {
			return Float.valueOf(text.trim());
		}
		return text;
	}

	/**
	 * The value must be an integer or real; a real is truncated.
	 */
	public static int getIntValue(HashMap<String, Object> map, String key) {
		// For example, a real 2.9 gives 2. A missing key gives null, and the call then throws
		// NullPointerException.
		return ((Number) map.get(key)).intValue();
	}

	public static String getStringValue(HashMap<String, Object> map, String key) {
		// A missing key gives null; a value that is not a String throws ClassCastException.
		return (String) map.get(key);
	}
}
