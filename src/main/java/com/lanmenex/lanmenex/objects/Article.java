/*
 * Holds one article's text, media links and content type. It is filled either from a JSON item
 * through the two-argument constructor, or field by field through the setters after the empty
 * constructor. Every string field starts as an empty string, not null. Gallery image links are
 * kept in a queue that getImage drains one entry per call. Two articles count as equal when their
 * ids match, so an article can be found or deduplicated in collections by id alone.
 */
package com.lanmenex.lanmenex.objects;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Article Object for detailed item in Activity
 */
public class Article implements Serializable {
	/**
	 * Content type codes: the JSON constructor stores TYPE_CLIPE only when asked for 1, and
	 * TYPE_REPORT for any other value.
	 */
	public static final int TYPE_CLIPE = 1;
	public static final int TYPE_REPORT = 2;
	/**
	 * Stays 0 when built through the empty constructor, since only the JSON constructor and
	 * setContentType assign it.
	 */
	private int contentType;
	
	private String id = "";
	private String mobileUrl = "";
	private String date = "";
	private String title = "";
	private String desc = "";
	private String credit = "";
	private String imgBigUrl = "";
	private String imgSmallUrl = "";
	private String videoUrl = "";
	private String videoPosterUrl = "";
	private String descHtml = "";
	/**
	 * Null unless the JSON item has an "images" key; getImage removes entries from it.
	 */
	private LinkedList<String> mImages;

	/**
	 * Missing keys read as empty strings through optString. The second argument picks the branch:
	 * 2, or any value other than 1, takes the report branch, which skips the two video fields so
	 * they keep their empty defaults.
	 */
	public Article(JSONObject item, int typeClipe) {

		if (typeClipe == TYPE_CLIPE) {
			setImgBigUrl(item.optString("img_big_url"));
			setImgSmallUrl(item.optString("img_small_url"));
			setId(item.optString("article_id"));
			setDate(item.optString("date"));
			setTitle(item.optString("title"));
			setCredit(item.optString("credit"));
			setDesc(item.optString("description"));
			setContentType(TYPE_CLIPE);
			setVideoPosterUrl(item.optString("video_poster_url"));
			setVideoUrl(item.optString("video_url"));
			setMobileUrl(item.optString("article_mobile_url"));
			setDescHtml(item.optString("description_html"));

		} else {
			setImgBigUrl(item.optString("img_big_url"));
			setImgSmallUrl(item.optString("img_small_url"));
			setId(item.optString("article_id"));
			setDate(item.optString("date"));
			setTitle(item.optString("title"));
			setCredit(item.optString("credit"));
			setDesc(item.optString("description"));
			setContentType(TYPE_REPORT);
			setMobileUrl(item.optString("article_mobile_url"));
			setDescHtml(item.optString("description_html"));
		}
		
		// Each array entry must be an object with an "image-url" string. A bad entry ends the loop
		// through the caught exception, and the links added before it are kept.
		if (item.has("images")) {
			mImages = new LinkedList<String>();
			JSONArray imagesArray;
			try {
				imagesArray = item.getJSONArray("images");
			
			
				int numberOfImages = imagesArray.length();
				for (int i = 0; i < numberOfImages; i++) {
					mImages.add(imagesArray.getJSONObject(i)
							.getString("image-url"));
				}
			} catch (JSONException e) {
			
			}

		}

	}



	/**
	 * Joins title, description, date and small image link with "---", e.g. "T---D---d---s.jpg".
	 */
	public String printArticle() {
		return this.getTitle() + "---" + this.getDesc() + "---"
				+ this.getDate() + "---" + this.getImgSmallUrl();
	}

	/**
	 * Leaves all strings empty, the content type 0 and no image queue; used when fields are set
	 * one by one.
	 */
	public Article() {

	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getImgBigUrl() {
		return imgBigUrl;
	}

	public void setImgBigUrl(String imgBigUrl) {
		this.imgBigUrl = imgBigUrl;
	}

	public String getImgSmallUrl() {
		return imgSmallUrl;
	}

	public void setImgSmallUrl(String imgSmallUrl) {
		this.imgSmallUrl = imgSmallUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoPosterUrl() {
		return videoPosterUrl;
	}

	public void setVideoPosterUrl(String videoPosterUrl) {
		this.videoPosterUrl = videoPosterUrl;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getDescHtml() {
		return descHtml;
	}

	public void setDescHtml(String descHtml) {
		this.descHtml = descHtml;
	}

	@Override
	public boolean equals(Object o) {
		// Any non-Article, including null, is unequal. getId().equals is called on this id, so
		// setId must not be given null.
		if (o instanceof Article) {
			Article toComper = (Article) o;
			if (this.getId().equals(toComper.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * From the id alone, as equals is.
	 */
	@Override
	public int hashCode() {
		return getId().hashCode();
	}

	/**
	 * Pops the head of the queue, so each call returns the next link and the list shrinks. Once
	 * the queue is empty or absent it returns an empty string: for images [a, b], calls give a,
	 * then b, then "".
	 */
	public String getImage() {
		if ((mImages != null) && (!mImages.isEmpty())) {
			return mImages.pop();
		}
		return "";
	}

}
