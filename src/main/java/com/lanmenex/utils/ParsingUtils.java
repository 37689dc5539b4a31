package com.lanmenex.utils;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/*
 * Util class to parse specific string
 * 
 */
public class ParsingUtils {

	/**
	 * Parse specific node inside a xml
	 * 
	 * @param webServiceData
	 *            The string to parse
	 * @param node
	 *            The node to search
	 * @return String representation of the node if find
	 * @throws Exception
	 */
	public static final String parseString(final String webServiceData,
			String node) throws Exception {
		int eventType;
		String currentTag = null;
		String str = null;

		// The text is encoded as UTF-8 bytes. The null encoding passed below lets the parser
		// detect the encoding itself.
		InputStream in_s = new ByteArrayInputStream(webServiceData.getBytes("UTF-8"));
		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(in_s, null);
		eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_TAG:
				currentTag = parser.getName();

				// The tag name is matched without regard to case, and the first match wins.
				if (currentTag.equalsIgnoreCase(node)) {
					// nextText throws if the element contains child elements instead of plain
					// text.
					str = parser.nextText();
					return str;

				}
				break;
			}

			eventType = parser.next();
		}
		// Reached only when no tag matched, so null is returned.
		return str;
	}

}
