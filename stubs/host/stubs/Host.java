/*
 * The host's part, for the start command and the tests under Robolectric: what the device and
 * Android give the app. It starts the API stand-in and points the app (system property
 * lanmenex.api) and Pushwoosh (meta-data PushwooshUrl) at it, installs the Google Play packages
 * that Pushwoosh looks for, switches the network, runs the main looper, and opens an activity
 * that the app asked for, as Android would. stop() ends the stand-ins that it started.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

public final class Host {

	private static final List<ApiServer> servers = new ArrayList<ApiServer>();

	private Host() {
	}

	public static ApiServer start(File data) throws Exception {
		ApiServer api = new ApiServer(data);
		servers.add(api);
		System.setProperty("lanmenex.api", api.url());
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		for (String name : new String[] { "com.google.android.gms", "com.android.vending" }) {
			PackageInfo info = new PackageInfo();
			info.packageName = name;
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = name;
			info.applicationInfo.enabled = true;
			packages.installPackage(info);
		}
		ApplicationInfo own = packages.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		if (own.metaData == null) {
			own.metaData = new Bundle();
		}
		own.metaData.putString("PushwooshUrl", api.base() + "pushwoosh/");
		return api;
	}

	public static void stop() {
		for (ApiServer api : servers) {
			api.stop();
		}
		servers.clear();
	}

	public static void setNetwork(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED) : null);
	}

	/**
	 * Runs the main looper, as the device would, until done holds or the time is up. The looper's
	 * clock moves on with the wall clock, so delayed work (layout, animations) runs too.
	 */
	public static boolean waitFor(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/**
	 * Waits for the app to ask for an activity of this type and starts it with the app's intent;
	 * null if it never asks. Other activities asked for meanwhile are passed over.
	 */
	public static <T extends Activity> ActivityController<T> open(final Class<T> type, long millis) {
		final Intent[] found = new Intent[1];
		waitFor(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				Intent next;
				while (found[0] == null
						&& (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		}, millis);
		return found[0] == null ? null : Robolectric.buildActivity(type, found[0]).setup();
	}
}
