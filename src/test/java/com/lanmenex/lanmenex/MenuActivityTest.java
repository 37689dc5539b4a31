/*
 * Drives the menu's screens under Robolectric. Each test builds the app on a temporary folder and
 * opens the news feed, then taps the feed's Menu button and the row for a screen, and catches each
 * activity the app asks for with Host.open. The Reports tests run the main looper with
 * Host.waitFor until paging, refresh or failure has settled, and count articles through the
 * adapter that the ListView wraps. The other screens and the Donate overlay are checked through
 * view visibility, text sizes, stored preferences and the last URL a WebView loaded.
 */
package com.lanmenex.lanmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenex.AppRun;
import com.lanmenex.R;
import com.lanmenex.SharedPref;
import com.lanmenex.controller.Preferences;
import com.lanmenex.lanmenex.adapters.MainNewsFeedAdapter;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.utils.TextUtils;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * A fresh folder for each test; the failure tests delete files from run.data to make the app's
	 * requests for them fail.
	 */
	@Rule
	public TemporaryFolder folder = AppRun.folder();

	private AppRun run;
	private MainNewsFeedActivity feed;

	@Before
	public void openTheFeed() throws Exception {
		run = new AppRun(folder.getRoot());
		// Every test starts on a feed that is already set up, so its bar buttons can be clicked at
		// once.
		feed = run.feed().get();
	}

	private static String started(Activity activity) {
		// Takes the next intent this activity started, so each call sees a later start; with none
		// started it throws.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private MenuActivity menu() {
		feed.findViewById(R.id.Menu).performClick();
		// The click only asks for MenuActivity; Host.open finds that intent within one second and
		// builds the activity, so if the menu never opens, get() fails on null.
		return Host.open(MenuActivity.class, 1000).get();
	}

	/**
	 * Opens the screen of the menu's item at this row.
	 */
	private <T extends Activity> T screen(int row, Class<T> type) {
		((ListView) menu().findViewById(R.id.MenuList)).performItemClick(null, row, 0);
		// A null view still fires the list's item listener for this row, and the screen it asks
		// for is opened the same way as the menu.
		return Host.open(type, 1000).get();
	}

	@Test
	public void menuOpensFromTheBarAndTheKeyListsItsScreensAndTheFlipperClosesIt() {
		// The hardware menu key must start MenuActivity too; menu() then opens one from the bar
		// button.
		feed.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertEquals(MenuActivity.class.getName(), started(feed));
		MenuActivity menu = menu();
		ListView list = (ListView) menu.findViewById(R.id.MenuList);
		String[] labels = { "Reports", "Font size", "About", "Contact" };
		Class<?>[] screens = { ReportsActivity.class, FontSizeActivity.class, AboutActivity.class, ContactActivity.class };
		// Rows 0 to 3 must show these labels in order, and each click must start the matching
		// screen; for example, row 1 "Font size" starts FontSizeActivity.
		for (int row = 0; row < labels.length; row++) {
			View view = list.getAdapter().getView(row, null, list);
			assertEquals(labels[row], ((TextView) view).getText().toString());
			list.performItemClick(view, row, 0);
			assertEquals(screens[row].getName(), started(menu));
		}
		// Clicking the flipper view must finish the menu.
		menu.findViewById(R.id.menuViewFlipper).performClick();
		assertTrue(menu.isFinishing());
	}

	private static MainNewsFeedAdapter rows(ListView list) {
		// These lists have header and footer views, so their adapter is a HeaderViewListAdapter;
		// the wrapped adapter counts articles only.
		return (MainNewsFeedAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Opens Reports and waits for its first page.
	 */
	private ReportsActivity reports() {
		final ReportsActivity reports = screen(0, ReportsActivity.class);
		final ListView list = (ListView) reports.findViewById(R.id.ReportsList);
		// rows() is read only after the adapter is set, because before that getAdapter() is null;
		// the first page holds 10 articles.
		assertTrue(Host.waitFor(() -> reports.findViewById(R.id.ReportsList) != null && list.getAdapter() != null
				&& rows(list).getCount() == 10, 10000));
		return reports;
	}

	@Test
	public void reportsPageRefreshAndOpenAnArticle() throws Exception {
		final ReportsActivity reports = reports();
		final ListView list = (ListView) reports.findViewById(R.id.ReportsList);
		// Scrolling to the last item starts the load-more for offset 10 and limit 10; a count of
		// 12 means the second page brought 2 articles.
		AppRun.scrollTo(list, list.getAdapter().getCount() - 1);
		assertTrue(Host.waitFor(() -> rows(list).getCount() == 12, 10000));
		assertTrue(run.api.requests.contains(
				"/api.php?request_type=getItems&section=reports&limit=10&offset=10&format=json&api_version=2&content_type=reports"));

		run.section("reports", 3, 600);
		AppRun.scrollTo(list, 0);
		AppRun.pull(list, 20, 400);
		// After run.section replaces the data, a pull from the top must replace the rows rather
		// than add to them, so 12 becomes 3.
		assertTrue(Host.waitFor(() -> rows(list).getCount() == 3, 10000));

		// Row 1 of the articles comes after the header views; its intent carries the article as
		// the Serializable extra "Article".
		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent open = shadowOf(reports).getNextStartedActivity();
		assertEquals("601", ((Article) open.getSerializableExtra("Article")).getId());
	}

	@Test
	public void reportsAPageThatFailsKeepsTheRows() {
		final ListView list = (ListView) reports().findViewById(R.id.ReportsList);
		// Without reports.json, ApiServer's json() throws, and handle() answers 404, so the
		// load-more must remove its footer and keep the 10 rows.
		new File(run.data, "reports.json").delete();
		AppRun.scrollTo(list, list.getAdapter().getCount() - 1);
		assertTrue(Host.waitFor(() -> list.getFooterViewsCount() == 0, 10000));
		assertEquals(10, rows(list).getCount());

		AppRun.scrollTo(list, 0);
		AppRun.pull(list, 20, 400);
		assertTrue(AppRun.waitForRefreshToEnd(list));
		// A failed refresh must keep the rows too.
		assertEquals(10, rows(list).getCount());

		final ListView empty = (ListView) screen(0, ReportsActivity.class).findViewById(R.id.ReportsList);
		assertTrue(Host.waitFor(() -> empty.getAdapter() != null, 10000));
		// A new Reports screen whose first page fails still gets an adapter, but it has no rows.
		assertEquals(0, rows(empty).getCount());
	}

	@Test
	public void reportsWhileMoreLoadTheFooterOpensNothingAndARefreshEndsWithTheFirstPage() throws Exception {
		ReportsActivity reports = reports();
		final ListView list = (ListView) reports.findViewById(R.id.ReportsList);
		// the load-more and the refresh wait in the app's request queue until the hold ends
		CountDownLatch hold = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so this blocked task holds back everything
		// queued after it; an interrupt just ends the wait.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		try {
			// the first scroll starts the load-more and adds the footer, the second lays it out,
			// and a screen's scroll more brings it into view
			AppRun.scrollTo(list, list.getAdapter().getCount() - 1);
			AppRun.scrollTo(list, list.getAdapter().getCount() - 1);
			list.scrollListBy(list.getHeight());
			View footer = list.getChildAt(list.getChildCount() - 1);
			// The tap aims at x=10 and at the middle of the last visible child, which is the
			// loading footer.
			float y = footer.getTop() + footer.getHeight() / 2f;
			long now = SystemClock.uptimeMillis();
			// A down, then an up 50 ms later at the same point, make a tap.
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
			// a tap on a row is a click once its pressed state ends
			assertTrue(Host.waitFor(() -> !list.isPressed(), 2000));
			// Tapping the footer must start no activity.
			assertNull(shadowOf(reports).getNextStartedActivity());
			AppRun.scrollTo(list, 0);
			AppRun.pull(list, 20, 400);
		} finally {
			// countDown in finally frees the executor even when an assertion above fails.
			hold.countDown();
		}
		assertTrue(AppRun.waitForRefreshToEnd(list));
		assertEquals(10, rows(list).getCount());
		// Once freed, both held requests run, and the list must end with the refresh's first page
		// only: "reports 0" to "reports 9".
		assertEquals("reports 0", ((Article) rows(list).getItem(0)).getTitle());
		assertEquals("reports 9", ((Article) rows(list).getItem(9)).getTitle());
	}

	@Test
	public void reportsRetryOnceTheNetworkIsBack() {
		Host.setNetwork(false);
		final ReportsActivity reports = screen(0, ReportsActivity.class);
		// With no active network, NoInternet shows instead of the list; tapping its image once the
		// network is back must load 10 rows and hide it.
		assertEquals(View.VISIBLE, reports.findViewById(R.id.NoInternet).getVisibility());
		Host.setNetwork(true);
		reports.findViewById(R.id.NoInternetImg).performClick();
		final ListView list = (ListView) reports.findViewById(R.id.ReportsList);
		assertTrue(Host.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10, 10000));
		assertEquals(View.GONE, reports.findViewById(R.id.NoInternet).getVisibility());
	}

	@Test
	public void fontSizeMovesTheCheckMarkAndKeepsTheSize() {
		FontSizeActivity fontSize = screen(1, FontSizeActivity.class);
		assertEquals(View.VISIBLE, fontSize.findViewById(R.id.Standard_check_mark).getVisibility());
		fontSize.findViewById(R.id.Large).performClick();
		assertEquals(View.GONE, fontSize.findViewById(R.id.Standard_check_mark).getVisibility());
		assertEquals(View.VISIBLE, fontSize.findViewById(R.id.Large_check_mark).getVisibility());
		// Large moves the check mark and stores 20 in Preferences.
		assertEquals(20, Preferences.getInstance().getFontSize());
		// Opening the screen again must read the stored size back, so Large stays checked.
		FontSizeActivity again = screen(1, FontSizeActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.Large_check_mark).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.Standard_check_mark).getVisibility());
	}

	@Test
	public void aboutTextsShowReadableAtTheChosenSize() {
		AboutActivity about = screen(2, AboutActivity.class);
		for (int id : new int[] { R.id.About_aboveImg, R.id.About_belowImg }) {
			TextView text = (TextView) about.findViewById(id);
			assertTrue(text.getText().length() > 0);
			// the standard size, or one that an earlier test chose
			assertTrue(text.getTextSize() >= TextUtils.STANDARD_FONT_SIZE);
		}
		screen(1, FontSizeActivity.class).findViewById(R.id.ExtraLarge).performClick();
		TextView below = (TextView) screen(2, AboutActivity.class).findViewById(R.id.About_belowImg);
		// Extra large chosen in Font size must give the next About screen a text size of 30.
		assertEquals(30f, below.getTextSize(), 0.01);
	}

	@Test
	public void contactLoadsTheConfiguredForm() {
		ContactActivity contact = screen(3, ContactActivity.class);
		assertEquals(run.api.base() + "contact.html",
				shadowOf((WebView) contact.findViewById(R.id.ContectWebView)).getLastLoadedUrl());
	}

	@Test
	public void donateShowsTheOverlayAndCloseOrBackHidesIt() {
		final View overlay = feed.findViewById(R.id.globalWebViewLayout);
		// Each pass shows the overlay and hides it, once with Close and once with the back key;
		// onKeyDown must report that key as handled.
		for (Runnable hide : Arrays.<Runnable>asList(() -> feed.findViewById(R.id.Close).performClick(),
				() -> assertTrue(feed.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))))) {
			feed.findViewById(R.id.Donate).performClick();
			assertEquals(View.VISIBLE, overlay.getVisibility());
			assertEquals(run.api.base() + "donate.html", shadowOf((WebView) feed.findViewById(R.id.globalWebView)).getLastLoadedUrl());
			// The condition never holds, so this just runs the main looper for half a second and
			// lets the delayed work of showing finish before the hide.
			Host.waitFor(() -> false, 500);
			hide.run();
			// Hiding can take delayed steps, so the test waits up to five seconds for GONE.
			assertTrue(Host.waitFor(() -> overlay.getVisibility() == View.GONE, 5000));
		}
	}

	@Test
	public void sharedPrefKeepsTheFontSizeGiven() {
		SharedPref.getInstance().setFontSize(20);
		// SharedPref must return the size it was just given.
		assertEquals(20, SharedPref.getInstance().getFontSize());
	}
}
