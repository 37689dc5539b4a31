package com.lanmenex;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanmenex.lanmenex.MainNewsFeedActivity;
import com.lanmenex.lanmenex.SplashActivity;
import com.lanmenex.lanmenex.parsing.ContentLoader;
import com.lanmenex.lanmenex.parsing.ImageLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiServer;
import stubs.Host;

/**
 * Test helper: data for the API stand-in written by the test, the stand-in, and the app's start.
 * Section S holds articles titled "S 0", "S 1", ... with ids from its first id on; the first
 * Latest article has a video. A test's folder() ends the test's run before it is deleted.
 */
public class AppRun {

	public final File data;
	public ApiServer api;

	public AppRun(File folder) throws Exception {
		data = folder;
		for (String image : new String[] { "banner.png", "big.png", "small.png" }) {
			Files.copy(new File(System.getProperty("stub.data"), image).toPath(), new File(data, image).toPath(),
					StandardCopyOption.REPLACE_EXISTING);
		}
		config("0.5", "0");
		section("latest", 12, 100);
		section("popular", 12, 200);
		section("in_focus", 3, 300);
		section("reports", 12, 400);
	}

	public void config(String minVersion, String displaySeconds) throws Exception {
		write("config.json", new JSONObject().put("min_version", minVersion)
				.put("version_validation_url", "{base}version.html").put("splash_banner_url", "{base}banner.png")
				.put("splash_banner_display_time", displaySeconds).put("splash_banner_link", "{base}sponsor.html")
				.put("donation_url", "{base}donate.html").put("contact_form_url", "{base}contact.html"));
	}

	public void section(String name, int count, int firstId) throws Exception {
		JSONArray items = new JSONArray();
		for (int i = 0; i < count; i++) {
			items.put(new JSONObject().put("article_id", String.valueOf(firstId + i)).put("title", name + " " + i)
					.put("description", "About " + name + " " + i).put("description_html", "<p>Text of " + name + " " + i + "</p>")
					.put("date", "2026-12-01").put("img_big_url", "{base}big.png").put("img_small_url", "{base}small.png")
					.put("video_url", name.equals("latest") && i == 0 ? "{base}video.mp4" : "")
					.put("article_mobile_url", "{base}article/" + (firstId + i)));
		}
		write(name + ".json", new JSONObject().put("section_title", name + " title")
				.put("section_desc", name + " description").put("item", items));
	}

	private void write(String name, JSONObject json) throws Exception {
		Files.write(new File(data, name).toPath(), json.toString().getBytes("UTF-8"));
	}

	/**
	 * Scrolls the list to this row and lays it out at once, as a scroll would, so that onScroll
	 * runs before any answer arrives.
	 */
	public static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
	}

	/**
	 * A finger moving down the list from fromY to toY.
	 */
	public static void pull(ListView list, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, toY, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Waits until the list's pull-to-refresh header is idle again, as onRefreshComplete leaves it.
	 */
	public static boolean waitForRefreshToEnd(ListView list) {
		return Host.waitFor(() -> list.findViewById(R.id.ptr_text).getVisibility() == View.GONE, 10000);
	}

	public ActivityController<SplashActivity> splash() throws Exception {
		if (api == null) {
			api = Host.start(data);
		}
		return Robolectric.buildActivity(SplashActivity.class).setup();
	}

	/**
	 * Starts the app and returns the feed that the splash opens.
	 */
	public ActivityController<MainNewsFeedActivity> feed() throws Exception {
		splash();
		return Host.open(MainNewsFeedActivity.class, 20000);
	}

	/**
	 * The folder for a test's data, a rule: at the test's end, finish() runs before the folder is
	 * deleted.
	 */
	public static TemporaryFolder folder() {
		return new TemporaryFolder() {
			@Override
			protected void after() {
				try {
					finish();
				} catch (Exception e) {
					throw new AssertionError(e);
				} finally {
					super.after();
				}
			}
		};
	}

	/**
	 * For a test's end, before its data is deleted: waits until the app's requests and image
	 * downloads are answered, so that none is left open to reach a later test (their answers,
	 * queued on the main looper, end with this test), then stops the API stand-ins.
	 */
	public static void finish() throws Exception {
		// the app's GetContentAsyncTasks run one after the other on AsyncTask's serial executor
		CountDownLatch tasks = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(tasks::countDown);
		if (!tasks.await(30, TimeUnit.SECONDS)) {
			throw new AssertionError("the app's requests are still open after 30 s");
		}
		// ImageLoader's threads are all free once each of them holds one of these at a time
		Field loader = ContentLoader.class.getDeclaredField("imageLoader");
		Field executor = ImageLoader.class.getDeclaredField("executor");
		loader.setAccessible(true);
		executor.setAccessible(true);
		ThreadPoolExecutor images = (ThreadPoolExecutor) executor.get(loader.get(null));
		final CyclicBarrier free = new CyclicBarrier(images.getMaximumPoolSize() + 1);
		for (int i = 0; i < images.getMaximumPoolSize(); i++) {
			images.execute(() -> {
				try {
					free.await();
				} catch (Exception e) {
					// the test's own await fails in turn
				}
			});
		}
		free.await(30, TimeUnit.SECONDS);
		Host.stop();
	}
}
