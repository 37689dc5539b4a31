/*
 * Applies a shared, app-wide text color and font size to TextViews. setFontSize changes the static
 * size that every later setter call uses. Views styled before the change keep the old size until
 * they are set again.
 */
package com.lanmenex.utils;

import android.graphics.Typeface;
import android.text.Spanned;
import android.widget.TextView;

/*
 * Util class to set specific font size to a text view
 * 
 */
public class TextUtils {
	public final static int STANDARD_FONT_SIZE = 15;
	public final static int LARGE_FONT_SIZE = 20;
	public final static int EXTRA_LARGE_FONT_SIZE = 30;
	/**
	 * Starts at the standard 15, while mFontSizeType starts at 0, until setFontSize runs.
	 */
	private static float mFontSize = STANDARD_FONT_SIZE;
	private static int mFontSizeType;
	private static int mTextColor = 0XFF000000;

	/**
	 * 
	 * @param tv
	 *            TextView to set
	 * @param text
	 *            String to display in the TextView
	 */
	public final static void setText(TextView tv, String text) {
		if (tv != null) {
			tv.setTextColor(mTextColor);
			tv.setTextSize(mFontSize);

			tv.setText(text);
		}
	}

	public final static void setTextSmall(TextView tv, String text) {
		if (tv != null) {
			tv.setTextColor(mTextColor);
			// Ten below the current size, floored at 10: 15 gives 10, 20 gives 10, and 30 gives
			// 20.
			float fontSizeSmall = mFontSize - 10;
			if (fontSizeSmall < 10) {
				fontSizeSmall = 10;
			}
			tv.setTextSize(fontSizeSmall);
			tv.setText(text);
		}
	}

	/**
	 * Turns the text "null" into an empty string, and otherwise cuts it to ensureLength
	 * characters. Text shorter than that makes substring throw, so it is shown whole. tv must not
	 * be null, since its color is set before the null check in setText.
	 */
	public final static void setText(TextView tv, String text, int ensureLength) {
		try {
			if (text.equals("null"))
				text = "";
			else
				text = text.substring(0, ensureLength);
		} catch (Exception e) {

		}
		tv.setTextColor(mTextColor);

		setText(tv, text);
	}

	public static void setTextBold(TextView tv, String text) {
		tv.setTextColor(mTextColor);
		tv.setTextSize(mFontSize);
		// Bold stays on the view after this call; setText below re-applies the color and size.
		tv.setTypeface(null, Typeface.BOLD);

		setText(tv, text);
	}

	/**
	 * Records the selected type and sets mFontSize, which the setters use.
	 */
	public static void setFontSize(int fontSize) {
		mFontSizeType = fontSize;
		// Type and size get the same number: for example, LARGE_FONT_SIZE makes later text 20 and
		// makes getFontSizeType return 20.
		mFontSize = fontSize;
	}

	public static int getFontSizeType() {
		return mFontSizeType;
	}

	public static void setText(TextView textView, Spanned text) {
		if (textView != null) {			
			textView.setTextColor(mTextColor);
			textView.setTextSize(mFontSize);
			textView.setText(text);
		}
		
	}
}
