/*
 * Static helpers that turn downloaded streams into content: raw JSON text, or the result of a DOM
 * parser. They also display images through one shared ImageLoader. Both readers report failure by
 * logging and returning null rather than throwing.
 */
package com.lanmenex.lanmenex.parsing;

import android.util.Log;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class ContentLoader {
	/**
	 * Created once when the class loads and shared by every setImage call.
	 */
	private static ImageLoader imageLoader;
	static {
		imageLoader = new ImageLoader();
	}

	/**
	 * Reads the stream line by line and joins the lines with no separator, so line breaks are
	 * dropped. Returns the String, or null if any read fails, since result is set only after the
	 * full read.
	 */
	public static Object readJSONContent(InputStream is) {

		String result = null;
		try {
			StringBuilder sb = new StringBuilder();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}

			result = sb.toString();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("MemeiAppJson", e.toString());
		}
		return result;
	}

	/**
	 * Only an ArticleDomParser handler is run; any other handler, or a parse failure, yields null.
	 * The handler is given the document first, then parse runs, then getResult, in that order.
	 */
	public static Object readXMLContent(InputSource is, Object handlerObject) {
		try {

			if (handlerObject instanceof ArticleDomParser) {

				ArticleDomParser handler = (ArticleDomParser) handlerObject;

				DocumentBuilderFactory dBuilderFactory = DocumentBuilderFactory
						.newInstance();

				// Do not resolve external entities from the downloaded XML
				try {
					dBuilderFactory.setFeature(
							"http://xml.org/sax/features/external-general-entities",
							false);
					dBuilderFactory.setFeature(
							"http://xml.org/sax/features/external-parameter-entities",
							false);
				} catch (ParserConfigurationException e) {
					// feature not supported by this parser implementation
				}

				DocumentBuilder documentBuilder = dBuilderFactory
						.newDocumentBuilder();

				Document dom = documentBuilder.parse(is);
				handler.setContentHandler(dom);
				handler.parse();
				return handler.getResult();
			}

		} catch (Exception e) {
			Log.d("LanmenexAppContentLoader", e.toString());
		}
		return null;

	}

	public static void setImage(ImageView iv, String path) {
		imageLoader.displayImage(iv, path);

	}

}
