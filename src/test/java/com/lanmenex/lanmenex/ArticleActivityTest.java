/*
 * Tests the article screen by starting the app at the feed, tapping a Latest row and opening the
 * ArticleActivity that follows. Each test gets fresh data from AppRun in its own folder. The
 * checks cover the page HTML, the font size setting, sharing, favorites that survive a new
 * LanmenexApplication, and video playback.
 */
package com.lanmenex.lanmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanmenex.AppRun;
import com.lanmenex.R;
import com.lanmenex.WebAppInterface;
import com.lanmenex.lanmenex.application.LanmenexApplication;
import com.lanmenex.lanmenex.objects.Article;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ArticleActivityTest {

	@Rule
	public TemporaryFolder folder = AppRun.folder();

	private AppRun run;
	private MainNewsFeedActivity feed;

	@Before
	public void openTheFeed() throws Exception {
		// Latest holds 12 articles with ids from 100, so row n is "latest n" with id 100 + n, and
		// only row 0 has a video.
		run = new AppRun(folder.getRoot());
		feed = run.feed().get();
	}

	/**
	 * Taps a Latest row and opens the article screen, its page loaded.
	 */
	private ArticleActivity article(int row) {
		ListView list = (ListView) feed.findViewById(R.id.mainNewsFeedList);
		// performItemClick takes a list position, which counts the header first, so the header
		// count is added to the row index.
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		ArticleActivity article = Host.open(ArticleActivity.class, 1000).get();
		WebView web = page(article);
		// Robolectric's WebView never loads anything, so the page-finished callback is called by
		// hand. The first test expects the footer to be visible only after this.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
		return article;
	}

	private static WebView page(ArticleActivity article) {
		return (WebView) article.findViewById(R.id.activity_article_new_web_view);
	}

	private static TextView favoritesButton(ArticleActivity article) {
		return (TextView) article.findViewById(R.id.activity_article_new_footer_add_to_favorites_button);
	}

	@Test
	public void pageIsBuiltFromTheArticleAndTheFooterShowsWhenLoaded() {
		ArticleActivity withVideo = article(0);
		// This is the HTML the activity gave to loadDataWithBaseURL, so the article's own fields
		// can be looked for in it.
		String html = shadowOf(page(withVideo)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(run.api.base() + "big.png"));
		assertTrue(html, html.contains("<b>latest 0</b>"));
		assertTrue(html, html.contains("<p>Text of latest 0</p>"));
		// Only "latest 0" has a video_url, so only its page should carry the play image.
		assertTrue(html, html.contains("file:///android_res/drawable/play.png"));
		assertEquals(View.VISIBLE, withVideo.findViewById(R.id.activity_article_new_footer).getVisibility());
		assertEquals("Add to favorites", favoritesButton(withVideo).getText().toString());

		// A second article opens over the first, and the feed list is still there to tap.
		String noVideo = shadowOf(page(article(1))).getLastLoadDataWithBaseURL().data;
		assertFalse(noVideo, noVideo.contains("play.png"));
	}

	@Test
	public void fontSizeChosenOnTheFontSizeScreenIsUsedByThePage() {
		FontSizeActivity fontSize = org.robolectric.Robolectric.buildActivity(FontSizeActivity.class).setup().get();
		fontSize.findViewById(R.id.ExtraLarge).performClick();
		// The choice is made on another screen and must reach the page through what that screen
		// stores. Extra large is expected to become font size 30.
		assertEquals(30, page(article(2)).getSettings().getDefaultFontSize());
	}

	@Test
	public void shareSendsTheTitleAndTheMobileLink() {
		ArticleActivity article = article(2);
		article.findViewById(R.id.activity_article_new_footer_share_button).performClick();
		Intent chooser = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("latest 2", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text may have a prefix, so only its end is checked. Row 2 is id 102, so the link
		// ends in article/102.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(run.api.base() + "article/102"));
	}

	@Test
	public void favoritesAddedAndRemovedAreKeptAcrossRestarts() {
		ArticleActivity article = article(3);
		favoritesButton(article).performClick();
		assertEquals("Remove from favorites", favoritesButton(article).getText().toString());
		// A new LanmenexApplication takes the place of a restart. The check that follows expects
		// the favorite to be read back, not left from memory.
		new LanmenexApplication(RuntimeEnvironment.getApplication());
		assertEquals("latest 3", LanmenexApplication.getFavoritarticlesArr().get(0).getTitle());

		// Reopening the same article must show the state that was stored, not the button's default
		// text.
		ArticleActivity again = article(3);
		assertEquals("Remove from favorites", favoritesButton(again).getText().toString());
		favoritesButton(again).performClick();
		assertEquals("Add to favorites", favoritesButton(again).getText().toString());
		new LanmenexApplication(RuntimeEnvironment.getApplication());
		assertTrue(LanmenexApplication.getFavoritarticlesArr().isEmpty());
	}

	@Test
	public void playImageOpensTheVideoAndPlaysIt() {
		ArticleActivity article = article(0);
		((WebAppInterface) shadowOf(page(article)).getJavascriptInterface("app")).playVideo();
		VideoView video = (VideoView) Host.open(PlayVideoActivty.class, 1000).get().findViewById(R.id.Videoview);
		assertEquals(run.api.base() + "video.mp4", shadowOf(video).getVideoPath());
		// START means the video screen called start() on the view after setting its path.
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
	}
}
