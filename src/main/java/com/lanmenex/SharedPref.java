/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance built from the
 * application context. Typed private add and get helpers write through a single reused editor and
 * commit at once. Of these, only the font size is exposed, along with clearing the whole file.
 */
package com.lanmenex;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Gives access to the application's Shared Preferences anytime through a single instance.
 */

public class SharedPref {
	private final static String SHARED_PREF_NAME = "SharedPrefFile";

	private Context mContext;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mSharedPreferencesEditor;
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SharedPref mSharedPref;

	private final String FONT_SIZE_KEY = "FONT_SIZE";

	public SharedPref(Context context) {
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		mSharedPreferences = context.getSharedPreferences(SHARED_PREF_NAME,
				Context.MODE_PRIVATE);
		mSharedPreferencesEditor = mSharedPreferences.edit();
	}

	public static SharedPref getInstance() {
		if (mSharedPref == null) {
			mSharedPref = new SharedPref(App.getAppContext());
		}

		return mSharedPref;
	}

	private void addString(String tag, String content) {
		mSharedPreferencesEditor.putString(tag, content);
		// commit writes synchronously on the calling thread and returns only once the value is
		// stored; every add helper follows the same pattern.
		mSharedPreferencesEditor.commit();
	}

	private void addBoolean(String tag, boolean content) {
		mSharedPreferencesEditor.putBoolean(tag, content);
		mSharedPreferencesEditor.commit();
	}

	private void addInt(String tag, int content) {
		mSharedPreferencesEditor.putInt(tag, content);
		mSharedPreferencesEditor.commit();
	}

	private void addFloat(String tag, float content) {
		mSharedPreferencesEditor.putFloat(tag, content);
		mSharedPreferencesEditor.commit();
	}

	private void addLong(String tag, long content) {
		mSharedPreferencesEditor.putLong(tag, content);
		mSharedPreferencesEditor.commit();
	}

	private String getString(String tag) {
		// A missing key reads as null here, and as false, 0 or 0.0 in the helpers below.
		return mSharedPreferences.getString(tag, null);
	}

	private boolean getBoolean(String tag) {
		return mSharedPreferences.getBoolean(tag, false);
	}

	private int getInt(String tag) {
		return mSharedPreferences.getInt(tag, 0);
	}

	private float getFloat(String tag) {
		return mSharedPreferences.getFloat(tag, 0);

	}

	private long getLong(String tag) {
		return mSharedPreferences.getLong(tag, 0);

	}

	public void clearAll() {
		mSharedPreferencesEditor.clear();
		mSharedPreferencesEditor.commit();
	}

	public void setFontSize(int fontSize) {
		addInt(FONT_SIZE_KEY, fontSize);
	}

	public int getFontSize() {
		// Returns 0 when no font size has been saved, since getInt defaults to 0.
		return getInt(FONT_SIZE_KEY);
	}

}
