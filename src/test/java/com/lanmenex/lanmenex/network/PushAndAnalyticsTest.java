/*
 * Checks push registration, push handling and screen tracking under Robolectric. The push tests
 * store the isPushAllowed preference, start the splash and search the services it started for the
 * Pushwoosh registration service. Others pass a push payload in the splash's intent, deliver a
 * message to the router service and read the notification it posts. Receivers, log lines and
 * notifications are read through the application's and the managers' shadows.
 */
package com.lanmenex.lanmenex.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.lanmenex.AppRun;
import com.lanmenex.R;
import com.lanmenex.lanmenex.ArticleActivity;
import com.lanmenex.lanmenex.MainNewsFeedActivity;
import com.lanmenex.lanmenex.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class PushAndAnalyticsTest {

	@Rule
	public TemporaryFolder folder = AppRun.folder();

	/**
	 * The application through whose shadow started services and receivers are read.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private String startedPushService(boolean allowed) throws Exception {
		// commit() writes the flag at once, before the splash starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("isPushAllowed", allowed).commit();
		// newFolder gives each call its own data folder.
		new AppRun(folder.newFolder()).splash();
		Intent service;
		// Takes started services until the registration service appears and returns its action;
		// other services are passed over, and null means it never started.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			if (service.getComponent().getClassName().equals("com.pushwoosh.GCMRegistrationService")) {
				return service.getAction();
			}
		}
		return null;
	}

	@Test
	public void splashRegistersForPushesByDefault() throws Exception {
		assertEquals("com.pushwoosh.gcm.intent.REGISTER", startedPushService(true));
	}

	@Test
	public void splashUnregistersWhenPushesAreNotAllowed() throws Exception {
		assertEquals("com.pushwoosh.gcm.intent.UNREGISTER", startedPushService(false));
	}

	private List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		// Keeps only the message of each log line under this tag, in logged order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private boolean receiving(String action) {
		// True if any receiver registered on the application has a filter with this action.
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			if (wrapper.intentFilter.hasAction(action)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pushEventsAreLoggedAndReceiversFollowThePause() throws Exception {
		Host.start(new AppRun(folder.getRoot()).data);
		Intent start = new Intent(app, SplashActivity.class).putExtra("PUSH_RECEIVE_EVENT", "{\"title\":\"Hello\"}");
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, start).setup();
		assertTrue(logged("TEST").contains("push message is {\"title\":\"Hello\"}"));
		// The splash must log the payload under TEST and remove the extra from its intent.
		assertFalse(splash.get().getIntent().hasExtra("PUSH_RECEIVE_EVENT"));

		String action = "com.lanmenex.action.PUSH_MESSAGE_RECEIVE";
		assertTrue(receiving(action));
		splash.pause();
		// The receiver is registered only while the splash is resumed: pause drops it and resume
		// registers it again.
		assertFalse(receiving(action));
		splash.resume();
		assertTrue(receiving(action));
	}

	@Test
	public void incomingMessageBecomesANotificationThatOpensTheSplash() {
		Bundle data = new Bundle();
		data.putString("title", "Breaking news");
		// Delivers the message straight to the router service, with 1234 as the sender.
		Robolectric.setupService(GCMListenerRouterService.class).onMessageReceived("1234", data);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification must show the app name as its title and the message title as its
		// text, use the GCM icon, cancel on tap and open SplashActivity.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Breaking news", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.lanmenex_gcm_icon, notification.getSmallIcon().getResId());
		assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void eachScreenIsTracedToTheTracker() throws Exception {
		MainNewsFeedActivity feed = new AppRun(folder.getRoot()).feed().get();
		feed.findViewById(R.id.in_focus).performClick();
		// The result of this wait isn't checked; only the tracker lines below are.
		Host.waitFor(() -> feed.findViewById(R.id.ContentFocus).getVisibility() == android.view.View.VISIBLE, 10000);
		feed.findViewById(R.id.favorites).performClick();
		feed.findViewById(R.id.Donate).performClick();
		ListView list = (ListView) feed.findViewById(R.id.mainNewsFeedList);
		feed.findViewById(R.id.latest).performClick();
		// The first article row follows the header views; ArticleActivity is built here so that
		// its hit gets logged.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Host.open(ArticleActivity.class, 1000);

		String hits = logged("Tracker").toString();
		for (String screen : new String[] { "Splash", "Latest", "In Focus", "Favorites", "Donate", "Article" }) {
			// Each screen, Splash included, must appear in the Tracker log in exactly this form,
			// and the whole log is the failure message.
			assertTrue(hits, hits.contains("screen=" + screen + " {category=UX, action=moving to new screen, label=click}"));
		}
	}
}
