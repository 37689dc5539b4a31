/*
 * Keeps app settings in a SharedPreferences object handed in through init, reached through one
 * synchronized, lazily created instance. Callers must call init before any getter or setter,
 * because until then both the preferences and the editor are null and every access throws
 * NullPointerException. Every setter commits immediately through the one editor.
 */
package com.lanmenex.controller;

import android.content.SharedPreferences;

import com.lanmenex.utils.TextUtils;

public class Preferences {

    /**
     * Key names exposed for callers that pass them to the generic string and boolean methods.
     */
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";

    public static final String Enter_Background_Time = "enterBackgroundTime";

    public static final String IS_PUSH_ALlOWED = "isPushAllowed";

    private static Preferences instance = null;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    private final String FONT_SIZE_KEY = "FONT_SIZE";

    public Preferences() {
    }

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public void init(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
        editor = sharedPreferences.edit();
    }

    public String getStringPreference(String key) {
        // An unset string key reads as an empty string, not null.
        return sharedPreferences.getString(key, "");
    }

    public void setStringPreference(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public boolean getBooleanPreference(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void setBooleanPreference(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void removeKeyFromPreference(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void setFontSize(int fontSize) {
        editor.putInt(FONT_SIZE_KEY, fontSize);
        editor.commit();
    }

    public int getFontSize() {
        // Falls back to TextUtils.STANDARD_FONT_SIZE when nothing has been saved.
        return sharedPreferences.getInt(FONT_SIZE_KEY, TextUtils.STANDARD_FONT_SIZE);
    }
}
