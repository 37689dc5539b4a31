package com.lanmenex;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for the classes that have none of their own (SharedPref).
 */
public class App extends Application {

	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
	}

	public static Context getAppContext() {
		return mContext;
	}
}
