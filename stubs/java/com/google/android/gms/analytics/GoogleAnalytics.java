/*
 * Stand-in for Google Analytics (Google Play services), which no registry serves: the members
 * that LanmenexApplication calls. Trackers log their hits; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
