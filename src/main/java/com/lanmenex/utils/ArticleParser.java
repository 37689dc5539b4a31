package com.lanmenex.utils;

import com.lanmenex.lanmenex.objects.Article;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Class For parsing the string of JSON to ArrayList of Articles
 * 
 */
public class ArticleParser {

	/**
	 * Method for parsing articles
	 * 
	 * @param ToParse
	 *            The JSON string to parse
	 * @param typeClipe
	 *            The content type of the articles
	 * @return ArrayList<Article> | null
	 */
	public static ArrayList<Article> ParseJasonArticle(Object ToParse,
			int typeClipe) {
		// Stays null if the JSON is malformed or lacks items.item. A single bad element drops the
		// whole list rather than returning part of it.
		ArrayList<Article> list = null;
		// A failed fetch hands null, which gives null too.
		if (ToParse == null)
			return null;
		try {
			// A ToParse that is not a String throws ClassCastException, and that exception is not
			// caught here.
			JSONObject jsonobject = new JSONObject((String) ToParse);
			JSONArray jArray = jsonobject.getJSONObject("items").getJSONArray(
					"item");
			list = new ArrayList<Article>();
			for (int i = 0; i < jArray.length(); i++) {
				list.add(new Article(jArray.getJSONObject(i), typeClipe));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

}
