/*
 * Tests the main feed's tabs, paging, pull-to-refresh, offline handling, failed pages and
 * favorites. Each test runs against AppRun data written into its own folder. Requests are answered
 * on other threads, so results are polled with Host.waitFor. Request counts are read from the API
 * server's log of request strings. rows is the feed's own adapter, so its indexes leave out the
 * list's header and footers.
 */
package com.lanmenex.lanmenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmenex.AppRun;
import com.lanmenex.DataBase.DatabaseHandler;
import com.lanmenex.R;
import com.lanmenex.lanmenex.adapters.MainNewsFeedAdapter;
import com.lanmenex.lanmenex.application.LanmenexApplication;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.lanmenex.parsing.ContentLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class MainNewsFeedActivityTest {

	@Rule
	public TemporaryFolder folder = AppRun.folder();

	private AppRun run;
	private ActivityController<MainNewsFeedActivity> controller;
	private MainNewsFeedActivity feed;
	private ListView list;
	private MainNewsFeedAdapter rows;

	@Before
	public void openTheFeed() throws Exception {
		run = new AppRun(folder.getRoot());
		// With 25 Popular articles and pages of 10, paging yields 10, then 20, then 25. The short
		// last page is what stops further requests.
		run.section("popular", 25, 200);
		controller = run.feed();
		feed = controller.get();
		list = (ListView) feed.findViewById(R.id.mainNewsFeedList);
		// The header and footers wrap the adapter, so it is unwrapped to reach the articles by
		// their own index.
		rows = (MainNewsFeedAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			titles.add(((Article) rows.getItem(i)).getTitle());
		}
		return titles;
	}

	/**
	 * Polls for up to 10 s and returns false on timeout, which is why callers assert on its
	 * result.
	 */
	private boolean waitForRows(final int count) {
		return Host.waitFor(() -> rows.getCount() == count, 10000);
	}

	private long requests(String part) {
		// Counts logged requests whose text contains part; for example "section=popular" matches
		// every page of that tab.
		return run.api.requests.stream().filter(r -> r.contains(part)).count();
	}

	@Test
	public void latestShowsBigRowWithPlayButtonShortRowsAndImages() throws Exception {
		// Position 0 gets the big row, and later positions get short rows with description and
		// date.
		View big = rows.getView(0, null, list);
		assertEquals("latest 0", ((TextView) big.findViewById(R.id.articleTitle)).getText().toString());
		View small = rows.getView(1, null, list);
		assertEquals("About latest 1", ((TextView) small.findViewById(R.id.articleDesc)).getText().toString());
		assertEquals("2026-12-01", ((TextView) small.findViewById(R.id.articleDate)).getText().toString());
		final ImageView image = (ImageView) small.findViewById(R.id.articleVideoImg);
		// The image is downloaded off the main thread and set later, so the test waits for it.
		assertTrue(Host.waitFor(() -> image.getDrawable() != null, 10000));

		// an image already in the cache is not downloaded again
		long downloads = requests("/small.png");
		final ImageView again = new ImageView(feed);
		ContentLoader.setImage(again, run.api.base() + "small.png");
		assertTrue(Host.waitFor(() -> again.getDrawable() != null, 10000));
		assertEquals(downloads, requests("/small.png"));

		// The play button of row 0 opens the video screen with the article's video_url in the
		// "url" extra.
		big.findViewById(R.id.play).performClick();
		Intent play = shadowOf(feed).getNextStartedActivity();
		assertEquals(PlayVideoActivty.class.getName(), play.getComponent().getClassName());
		assertEquals(run.api.base() + "video.mp4", play.getStringExtra("url"));
	}

	@Test
	public void shortRowsCutLongTitlesAndDescriptions() {
		Article article = new Article();
		// The part before "-cut" is 40 characters, so the short row is expected to keep exactly
		// those and add " ...".
		article.setTitle("T123456789012345678901234567890123456789-cut");
		article.setDesc("D123456789012345678901234567890123456789-cut");
		MainNewsFeedAdapter adapter = new MainNewsFeedAdapter(feed, new ArrayList<Article>(Arrays.asList(article, article)));
		// Position 1 is used because position 0 would get the big row, which is not cut.
		View row = adapter.getView(1, null, list);
		assertEquals("T123456789012345678901234567890123456789 ...", ((TextView) row.findViewById(R.id.articleTitle)).getText().toString());
		assertEquals("D123456789012345678901234567890123456789 ...", ((TextView) row.findViewById(R.id.articleDesc)).getText().toString());

		// only the image tag goes, not the text up to a later self-closing tag
		article.setDesc("<img src=\"a.png\"/>News<br/>more");
		row = adapter.getView(1, null, list);
		// The expected text shows <br/> turned into a line break, and only the img element
		// removed.
		assertEquals("News\nmore", ((TextView) row.findViewById(R.id.articleDesc)).getText().toString());
	}

	@Test
	public void tabsFetchTheirFirstPageOnceAndShowTheSelection() {
		feed.findViewById(R.id.popular).performClick();
		// The file holds 25 articles, but the first page asks for 10.
		assertTrue(waitForRows(10));
		assertEquals("popular 0", titles().get(0));
		assertTrue(feed.findViewById(R.id.popular).isSelected());
		assertFalse(feed.findViewById(R.id.latest).isSelected());

		feed.findViewById(R.id.in_focus).performClick();
		assertTrue(waitForRows(3));
		assertEquals(Arrays.asList("in_focus 0", "in_focus 1", "in_focus 2"), titles());
		assertEquals(View.VISIBLE, feed.findViewById(R.id.ContentFocus).getVisibility());
		assertEquals("in_focus title", ((TextView) feed.findViewById(R.id.ContentFocusTitle)).getText().toString());
		assertEquals("in_focus description", ((TextView) feed.findViewById(R.id.ContentFocusDesc)).getText().toString());

		// a tab that holds articles shows them at once, without a request
		feed.findViewById(R.id.popular).performClick();
		assertEquals("popular 0", titles().get(0));
		// Going back to Popular must reuse its rows, so its first request stays the only one.
		assertEquals(1, requests("section=popular"));
		feed.findViewById(R.id.latest).performClick();
		assertEquals(12, rows.getCount());
	}

	private void scrollToTheEnd() {
		// This is the last adapter position, which counts the header and any footers.
		AppRun.scrollTo(list, list.getAdapter().getCount() - 1);
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAShortPage() {
		feed.findViewById(R.id.popular).performClick();
		assertTrue(waitForRows(10));
		scrollToTheEnd();
		// A footer is shown while the next page is being fetched, and removed when it arrives.
		assertEquals(1, list.getFooterViewsCount());
		assertTrue(waitForRows(20));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(1, requests("section=popular&limit=10&offset=10"));
		scrollToTheEnd();
		assertTrue(waitForRows(25));
		assertEquals(1, requests("section=popular&limit=10&offset=20"));
		scrollToTheEnd();
		// A condition that never holds turns waitFor into a 500 ms pause, giving any extra request
		// time to appear. Three requests are offsets 0, 10 and 20.
		Host.waitFor(() -> false, 500);
		assertEquals(3, requests("section=popular"));
	}

	@Test
	public void pullingDownRefreshesTheTabAndShowsTheUpdateTime() throws Exception {
		// Latest is rewritten with 4 articles from id 500, so a real refresh shows as 4 rows
		// starting at id 500.
		run.section("latest", 4, 500);
		// A 40 px move gives 40 / 2 = 20 px of header, under the 60 dp release distance, so
		// letting go does not refresh.
		AppRun.pull(list, 20, 60);
		Host.waitFor(() -> false, 300);
		assertEquals(12, rows.getCount());

		// A 380 px move gives 190 px of header, past the release distance, so letting go
		// refreshes.
		AppRun.pull(list, 20, 400);
		assertTrue(waitForRows(4));
		assertEquals("latest 0", titles().get(0));
		assertEquals("500", ((Article) rows.getItem(0)).getId());
		TextView updated = (TextView) list.findViewById(R.id.ptr_last_updated);
		// After a refresh the header's last-updated line carries the refresh time.
		assertTrue(updated.getText().toString().startsWith("Last updated: "));
	}

	@Test
	public void offlineScrollToastsOnceAndRetrySendsTheTabsRequestAgain() {
		Host.setNetwork(false);
		// Two scrolls to the end with the network off must show a single no-internet toast, not
		// one per scroll.
		scrollToTheEnd();
		list.setSelection(0);
		scrollToTheEnd();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(feed.getString(R.string.NoInternetText), ShadowToast.getTextOfLatestToast());

		feed.findViewById(R.id.popular).performClick();
		Host.waitFor(() -> false, 300);
		// Offline, the tab shows the no-internet view instead of a spinner that never ends.
		assertEquals(View.VISIBLE, feed.findViewById(R.id.NoInternet).getVisibility());
		assertEquals(View.GONE, feed.findViewById(R.id.globalProgressBar).getVisibility());
		Host.setNetwork(true);
		// Tapping the no-internet image must send the current tab's request again now that the
		// network is back.
		feed.findViewById(R.id.NoInternetImg).performClick();
		assertTrue(Host.waitFor(() -> titles().get(0).equals("popular 0"), 10000));
		assertEquals(View.GONE, feed.findViewById(R.id.NoInternet).getVisibility());
	}

	@Test
	public void aCachedTabPagesOnAfterAnotherTabsShortPage() throws Exception {
		// Latest grows to 40 articles, while the feed still shows the 12 it already loaded.
		run.section("latest", 40, 100);
		feed.findViewById(R.id.in_focus).performClick();
		assertTrue(waitForRows(3));
		feed.findViewById(R.id.latest).performClick();
		scrollToTheEnd();
		// In Focus's short page of 3 must not stop Latest from paging. One more page of 10 gives
		// 12 + 10 = 22 rows.
		assertTrue(waitForRows(22));
	}

	@Test
	public void aPageThatFailsOrDoesNotParseKeepsTheRows() throws Exception {
		feed.findViewById(R.id.popular).performClick();
		assertTrue(waitForRows(10));
		// With the file gone, the next page request fails.
		new File(run.data, "popular.json").delete();
		scrollToTheEnd();
		assertTrue(Host.waitFor(() -> list.getFooterViewsCount() == 0, 10000));
		assertEquals(10, rows.getCount());

		// The item is a string rather than an object, so this page does not parse.
		Files.write(new File(run.data, "popular.json").toPath(), "{\"item\": [\"no article\"]}".getBytes("UTF-8"));
		// A pull counts only when the top of the list is on screen, so the list is scrolled back
		// first.
		AppRun.scrollTo(list, 0);
		AppRun.pull(list, 20, 400);
		assertTrue(AppRun.waitForRefreshToEnd(list));
		assertEquals(10, rows.getCount());
		// After the failed refresh, tapping still opens the article of the row that was kept.
		assertEquals("popular 9", opened(9).getTitle());

		new File(run.data, "in_focus.json").delete();
		feed.findViewById(R.id.in_focus).performClick();
		// The test treats the Latest tab's click listener coming back as the end of In Focus's
		// load.
		assertTrue(Host.waitFor(() -> feed.findViewById(R.id.latest).hasOnClickListeners(), 10000));
		// A first page that fails leaves the tab with no rows.
		assertEquals(0, rows.getCount());
	}

	@Test
	public void aRefreshWhileAPageLoadsEndsWithTheFreshFirstPage() {
		feed.findViewById(R.id.popular).performClick();
		assertTrue(waitForRows(10));
		// A next-page load is started and a refresh follows before it answers. The tab must end
		// with just the fresh first page, 0 to 9.
		scrollToTheEnd();
		AppRun.scrollTo(list, 0);
		AppRun.pull(list, 20, 400);
		assertTrue(AppRun.waitForRefreshToEnd(list));
		assertEquals(10, rows.getCount());
		assertEquals("popular 0", titles().get(0));
		assertEquals("popular 9", titles().get(9));
	}

	private Article opened(int row) {
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		Intent open = shadowOf(feed).getNextStartedActivity();
		assertEquals(ArticleActivity.class.getName(), open.getComponent().getClassName());
		// The article reaches the new screen as the serializable extra "Article".
		return (Article) open.getSerializableExtra("Article");
	}

	@Test
	public void tappingARowOpensItsArticle() {
		assertEquals("latest 3", opened(3).getTitle());
	}

	private void favorites(int... latestRows) {
		for (int row : latestRows) {
			// Favorites are added through LanmenexApplication directly, then the Favorites tab is
			// opened.
			LanmenexApplication.AddFavoritArticle((Article) rows.getItem(row));
		}
		feed.findViewById(R.id.favorites).performClick();
	}

	@Test
	public void favoritesDoNotPageOnceAnotherTabsPageHasArrived() {
		feed.findViewById(R.id.popular).performClick();
		assertTrue(waitForRows(10));
		scrollToTheEnd();
		// Favorites opens while Popular's next page is still pending. Once that page arrives,
		// Favorites must not page, so Popular makes exactly two requests.
		feed.findViewById(R.id.favorites).performClick();
		assertTrue(Host.waitFor(() -> list.getFooterViewsCount() == 0, 10000));
		scrollToTheEnd();
		Host.waitFor(() -> false, 300);
		assertEquals(0, list.getFooterViewsCount());
		assertEquals(2, requests("section=popular"));
	}

	@Test
	public void longPressOnAFavoriteAndYesRemovesIt() {
		favorites(1, 2);
		assertEquals(Arrays.asList("latest 1", "latest 2"), titles());
		// The listener is called with the list position of the first favorite, since the list
		// itself subtracts the header.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button confirms the removal.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> true, 0);
		assertEquals(Arrays.asList("latest 2"), titles());
		// Earlier leak reports are cleared, so only the cursor of the read below is checked.
		ShadowCloseGuard.reset();
		// The removal must also reach the database, which is left with one favorite.
		assertEquals(1, new DatabaseHandler(RuntimeEnvironment.getApplication()).getAllArticles().size());
		// the cursor that read them is closed
		assertFalse(ShadowCloseGuard.getErrors().toString().contains("AbstractCursor.close"));
	}

	@Test
	public void favoritesChangedElsewhereAreWhatTheRowsOpenAfterResume() {
		favorites(1, 2, 3);
		// "latest 1" is removed outside the screen while the Favorites tab is showing.
		LanmenexApplication.RemoveFavoritArticle((Article) rows.getItem(0));
		// The feed is expected to read favorites again on resume, so the rows and what they open
		// are the remaining two.
		controller.pause().resume();
		assertEquals(Arrays.asList("latest 2", "latest 3"), titles());
		assertEquals("latest 2", opened(0).getTitle());
		assertEquals("latest 3", opened(1).getTitle());
	}
}
