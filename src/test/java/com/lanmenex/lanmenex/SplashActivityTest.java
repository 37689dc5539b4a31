package com.lanmenex.lanmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanmenex.AppRun;
import com.lanmenex.R;
import com.lanmenex.lanmenex.adapters.MainNewsFeedAdapter;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.widget.CustomImage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Rule
	public TemporaryFolder folder = AppRun.folder();

	@Test
	public void noConnectionShowsTheRetryLayout() {
		Host.setNetwork(false);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A splash built directly with no active network must show its NoInternet layout.
		assertEquals(View.VISIBLE, splash.findViewById(R.id.NoInternet).getVisibility());
	}

	@Test
	public void startOpensTheFeedWithTheFirstArticles() throws Exception {
		AppRun run = new AppRun(folder.getRoot());
		MainNewsFeedActivity feed = run.feed().get();
		MainNewsFeedAdapter rows = (MainNewsFeedAdapter) ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) feed
				.findViewById(R.id.mainNewsFeedList)).getAdapter()).getWrappedAdapter();
		// The feed must hold 12 articles from a single latest request with offset 0 and limit 30.
		assertEquals(12, rows.getCount());
		assertEquals("latest 0", ((Article) rows.getItem(0)).getTitle());
		assertEquals("latest 11", ((Article) rows.getItem(11)).getTitle());
		// The request list is the failure message, so a missing request shows what was asked for
		// instead.
		assertTrue(run.api.requests.toString(), run.api.requests.contains(
				"/api.php?request_type=getItems&section=latest&limit=30&offset=0&format=json&api_version=2"));
	}

	@Test
	public void aConfigurationWithoutABannerOrNoneAtAllOpensTheFeed() throws Exception {
		AppRun run = new AppRun(folder.getRoot());
		// A configuration with only min_version and no banner, and then no config.json at all
		// (which ApiServer answers with 404), must both lead to the feed.
		Files.write(new File(run.data, "config.json").toPath(), "{\"min_version\": \"0.5\"}".getBytes("UTF-8"));
		run.splash();
		assertNotNull(Host.open(MainNewsFeedActivity.class, 10000));
		new File(run.data, "config.json").delete();
		run.splash();
		assertNotNull(Host.open(MainNewsFeedActivity.class, 10000));
	}

	private ActivityController<SplashActivity> splashWithBanner(AppRun run) throws Exception {
		run.config("0.5", "1");
		final ActivityController<SplashActivity> splash = run.splash();
		// Waits up to ten seconds for the skip button, which shows that the banner is up.
		assertTrue(Host.waitFor(() -> splash.get().findViewById(R.id.removeAdButton).getVisibility() == View.VISIBLE, 10000));
		return splash;
	}

	@Test
	public void bannerShowsWithSkipButtonAndSkipOpensTheFeed() throws Exception {
		ActivityController<SplashActivity> splash = splashWithBanner(new AppRun(folder.getRoot()));
		// With the banner up, the progress bar is gone from the layout, not just hidden, and the
		// banner image has a drawable.
		assertNull(splash.get().findViewById(R.id.ProgressBar));
		assertNotNull(((ImageView) splash.get().findViewById(R.id.splashIV)).getDrawable());
		splash.get().findViewById(R.id.removeAdButton).performClick();
		assertNotNull(Host.open(MainNewsFeedActivity.class, 5000));
		// the banner's timer still tries the feed once its time is up (after the articles and the skip)
		assertTrue(Host.waitFor(() -> ShadowLog.getLogsForTag("SplashActivity").stream()
				.filter(log -> log.msg.equals("if goToMain")).count() == 3, 5000));
	}

	@Test
	public void bannerTapOpensItsLinkAndTheFeedWaitsForTheReturn() throws Exception {
		ActivityController<SplashActivity> splash = splashWithBanner(new AppRun(folder.getRoot()));
		CustomImage banner = (CustomImage) splash.get().findViewById(R.id.splashIV);
		banner.performClick();
		Intent browser = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// Tapping the banner sends an ACTION_VIEW intent for its sponsor page.
		assertTrue(browser.getDataString().endsWith("/sponsor.html"));
		splash.pause().stop();
		// While the splash is stopped for the browser, the feed must not open within two seconds;
		// after restart and resume it must open.
		assertNull(Host.open(MainNewsFeedActivity.class, 2000));
		splash.restart().resume();
		assertNotNull(Host.open(MainNewsFeedActivity.class, 10000));
	}

	@Test
	public void minimumVersionAboveTheAppsLoadsTheValidationPage() throws Exception {
		AppRun run = new AppRun(folder.getRoot());
		// A min_version of 2.5 makes the splash load version.html in its web view; the wait ends
		// at the first loaded URL.
		run.config("2.5", "0");
		final SplashActivity splash = run.splash().get();
		final WebView web = (WebView) splash.findViewById(R.id.globalWebView);
		assertTrue(Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 10000));
		assertEquals(run.api.base() + "version.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void minimumVersionAtTheAppsLoadsNothing() throws Exception {
		AppRun run = new AppRun(folder.getRoot());
		run.config("1.0", "0");
		SplashActivity splash = run.splash().get();
		assertNotNull(Host.open(MainNewsFeedActivity.class, 10000));
		// At a minimum of 1.0 the feed opens and the web view never loads a page.
		assertNull(shadowOf((WebView) splash.findViewById(R.id.globalWebView)).getLastLoadedUrl());
	}

	@Test
	public void retryOnceTheNetworkIsBackFetchesBothAndReachesTheFeed() throws Exception {
		AppRun run = new AppRun(folder.getRoot());
		Host.setNetwork(false);
		SplashActivity splash = run.splash().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.NoInternet).getVisibility());
		Host.setNetwork(true);
		splash.findViewById(R.id.NoInternetImg).performClick();
		assertNotNull(Host.open(MainNewsFeedActivity.class, 10000));
		assertEquals(View.GONE, splash.findViewById(R.id.NoInternet).getVisibility());
		assertEquals(run.api.base() + "donate.html", LanmenexActivity.mDonateUrl);
		assertEquals(run.api.base() + "contact.html", LanmenexActivity.mContactUrl);
	}
}
