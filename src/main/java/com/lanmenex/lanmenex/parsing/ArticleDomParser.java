/*
 * Turns a DOM document of "item" elements into Article objects, reading each field from a fixed
 * child position. The document must be handed in through setContentHandler before parse runs.
 * parse then appends to articleArr, which getResult returns. An item whose layout does not match
 * is logged and skipped, and the remaining items are still read.
 */
package com.lanmenex.lanmenex.parsing;

import android.util.Log;

import com.lanmenex.lanmenex.objects.Article;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ArticleDomParser extends BaseParser {

	/**
	 * Results accumulate here across parse calls, so parsing twice appends the items twice.
	 */
	private ArrayList<Article> articleArr = new ArrayList<Article>();
	private Article article;

	public ArticleDomParser() {

	}

	/**
	 * One argument constructor. similar to adding the elements in the
	 * contructor
	 * 
	 * @param articleArr
	 *            ArrayList of objects we would like to save
	 */
	public ArticleDomParser(ArrayList<?> articleArr) {
		// Keeps the caller's list itself, so parsed articles are added to that same list.
		this.articleArr = (ArrayList<Article>) articleArr;
	}

	@Override
	public void parse() {
		// dom is null until setContentHandler is called, and this lookup runs outside the try.
		NodeList nodeList = dom.getDocumentElement().getElementsByTagName(
				"item");

		Element nodeElement, element;
		for (int i = 0; i < nodeList.getLength(); i++) {
			try {
				article = new Article();
				nodeElement = (Element) nodeList.item(i);
				NodeList list = nodeElement.getChildNodes();

				// Positions are odd because each child element is expected after a text node, such
				// as the whitespace between tags. Position 1 is the id, 3 the date, and so on;
				// position 9 is not read.
				element = (Element) list.item(1);
				// The first child of each element must be a text node holding the value. An empty
				// element has no child, and the null access lands in the catch.
				String tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setId(tempValue);

				element = (Element) list.item(3);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setDate(tempValue);

				element = (Element) list.item(5);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setTitle(tempValue);

				element = (Element) list.item(7);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setVideoUrl(tempValue);

				element = (Element) list.item(11);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setMobileUrl(tempValue);

				element = (Element) list.item(13);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setCredit(tempValue);

				element = (Element) list.item(15);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setImgBigUrl(tempValue);

				element = (Element) list.item(17);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setImgSmallUrl(tempValue);

				element = (Element) list.item(19);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setVideoPosterUrl(tempValue);

				element = (Element) list.item(21);
				tempValue = element.getChildNodes().item(0).getNodeValue();
				article.setDesc(tempValue);

				// Reached only if every field was read, so a partly filled article is never added.
				articleArr.add(article);
			} catch (Exception e) {
				Log.d("LanmenexAppArticleParse", e.toString());
			}
		}
	}

	@Override
	public Object getResult() {
		return articleArr;
	}

}
