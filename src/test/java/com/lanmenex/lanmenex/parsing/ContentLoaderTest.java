/*
 * Checks the parsing helpers on input built in memory. ContentLoader.readXMLContent with an
 * ArticleDomParser turns an XML feed into articles, readJSONContent reads a stream into one
 * string, and ParsingUtils.parseString returns the text of a named node.
 */
package com.lanmenex.lanmenex.parsing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.utils.ParsingUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;

@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

	/**
	 * Builds one item with every field an Article holds, plus an unused element; an empty desc
	 * makes the item incomplete.
	 */
	private static String item(String id, String title, String desc) {
		return "<item>\n <id>" + id + "</id>\n <date>2026-12-01</date>\n <title>" + title + "</title>\n"
				+ " <video>v.mp4</video>\n <unused>x</unused>\n <mobile>m/" + id + "</mobile>\n <credit>c</credit>\n"
				+ " <big>b.png</big>\n <small>s.png</small>\n <poster>p.png</poster>\n <desc>" + desc + "</desc>\n</item>\n";
	}

	@Test
	public void xmlFeedBecomesArticlesSkippingAnIncompleteItem() {
		String xml = "<feed>\n" + item("1", "One", "First") + item("2", "Two", "") + item("3", "Three", "Third") + "</feed>";
		@SuppressWarnings("unchecked")
		ArrayList<Article> articles = (ArrayList<Article>) ContentLoader
				.readXMLContent(new InputSource(new StringReader(xml)), new ArticleDomParser());
		// The second item's empty desc drops it, which leaves One and Three.
		assertEquals(2, articles.size());
		Article one = articles.get(0);
		// All ten fields of the first article, joined by spaces, must match the item's values in
		// order.
		assertEquals("1 2026-12-01 One v.mp4 m/1 c b.png s.png p.png First", one.getId() + " " + one.getDate() + " "
				+ one.getTitle() + " " + one.getVideoUrl() + " " + one.getMobileUrl() + " " + one.getCredit() + " "
				+ one.getImgBigUrl() + " " + one.getImgSmallUrl() + " " + one.getVideoPosterUrl() + " " + one.getDesc());
		assertEquals("Three", articles.get(1).getTitle());

		// A parser argument that is a plain Object gives null, not a list.
		assertNull(ContentLoader.readXMLContent(new InputSource(new StringReader(xml)), new Object()));
	}

	@Test
	public void jsonContentIsTheBodyWithoutLineBreaks() {
		// Line breaks are removed with nothing put in their place, so ",\n" becomes "," and the
		// final newline disappears.
		assertEquals("{\"a\": 1,\"b\": [2]}",
				ContentLoader.readJSONContent(new ByteArrayInputStream("{\"a\": 1,\n\"b\": [2]}\n".getBytes())));
	}

	@Test
	public void parseStringGivesTheFirstMatchingNodesTextOrNull() throws Exception {
		String xml = "<root><Status>ok</Status><status>second</status></root>";
		// The match ignores case: "status" finds <Status> first and returns ok, not "second"; a
		// missing tag gives null.
		assertEquals("ok", ParsingUtils.parseString(xml, "status"));
		assertNull(ParsingUtils.parseString(xml, "missing"));
	}
}
