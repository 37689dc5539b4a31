/*
 * Shows a pull-to-refresh article list for one of four tabs and fetches pages through
 * GetContentAsyncTask, whose results return in onNetworkSuccess or onNetworkFail. A tab click sets
 * mType and rebuilds mRequest as that tab's first page. It then shows the tab's cache, or fetches
 * when the cache is empty. Scrolling to the bottom requests the next page at the adapter's count,
 * and pull-to-refresh re-sends mRequest. onNetworkSuccess picks the cache by request name,
 * replaces or extends it, and copies it into mArticlesArr. The flags mRefreshingList,
 * mLoadingMoreDown and mNoMoreArticlesToAdd keep paging to one request at a time and stop it after
 * a short page.
 */
package com.lanmenex.lanmenex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lanmenex.R;
import com.lanmenex.lanmenex.adapters.MainNewsFeedAdapter;
import com.lanmenex.lanmenex.application.LanmenexApplication;
import com.lanmenex.lanmenex.network.GetContentAsyncTask;
import com.lanmenex.lanmenex.network.Request;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.utils.ArticleParser;
import com.lanmenex.widget.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen with Latest, Popular, In Focus and Favorites tabs. Each tab's articles are cached in
 * LanmenexApplication, and mArticlesArr is the copy backing the adapter and item clicks.
 */
public class MainNewsFeedActivity extends LanmenexActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.OnRefreshListener, AdapterView.OnItemLongClickListener {
	/**
	 * setData clears and refills this list in place, so the list object given to the adapter in
	 * initNewsFeedList stays the same object.
	 */
	private ArrayList<Article> mArticlesArr = new ArrayList<Article>();
	private PullToRefreshListView mMainNewsFeedList;
	private MainNewsFeedAdapter mMainNewsFeedAdapter;
	private View mLatestBtn;
	private View mFavoritesBtn;
	private View mInFocusBtn;
	private View mPopularBtn;
	/**
	 * Inflated once and reused. onScroll adds it when a page is requested, and onNetworkSuccess
	 * removes it.
	 */
	private View mListFooter;
	/**
	 * The tab button marked selected. It starts as Latest and is left alone by the retry image.
	 */
	private View mSelected;
	/**
	 * The active tab's first-page request. onRefresh and the retry image re-send it, and
	 * onNetworkSuccess compares by identity to know the refresh response.
	 */
	private Request mRequest;
	/**
	 * Holds one of the Type constants. It decides which cache a tab shows and which URL scroll
	 * paging builds.
	 */
	private int mType;
	/**
	 * Set by onRefresh. Cleared when the response to mRequest arrives.
	 */
	private boolean mRefreshingList = false;
	/**
	 * True while a page or first-load fetch is in flight. While it is set, onScroll sends no
	 * further page.
	 */
	private boolean mLoadingMoreDown = false;
	private boolean mNoMoreArticlesToAdd = false;
	private String TAG = "MainNewsFeedActivity";
	/**
	 * Limits the no-internet toast to one per loss of network. onScroll sets it again once the
	 * network is seen.
	 */
	private boolean mShowNoInternetToast = true;
	/**
	 * Passed to GetContentAsyncTask. It is false for paging and refresh, true for a first load of
	 * an empty tab, and the retry image reuses whatever was last set.
	 */
	private boolean m_ShowProgressBar = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Latest is the starting tab, matching the button initBarButtons selects.
		mType = Type.LATEST;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_news_feed_layout);
		// Fills the list from whatever Latest has cached. onCreate itself sends no request.
		setData(LanmenexApplication.getLatestArticlesArr());

		initNewsFeedList();
		initBarButtons();

		mRequest = new Request(FIRST_ARTICLES_WS, Request.REQUEST_TYPE_GET, null, "menuLatest");
		mRequest.setParsingType(Request.PARSING_TYPE_JSON);
		LanmenexApplication.trace(getString(R.string.LatestScreenID));
	}

	/**
	 * Replaces the contents, so empty data gives an empty list. It does not notify the adapter;
	 * every caller does that.
	 */
	private void setData(ArrayList<Article> data) {
		mArticlesArr.clear();
		mArticlesArr.addAll(data);

	}

	private void initBarButtons() {
		mLatestBtn = findViewById(R.id.latest);
		mPopularBtn = findViewById(R.id.popular);
		mInFocusBtn = findViewById(R.id.in_focus);
		mFavoritesBtn = findViewById(R.id.favorites);
		enableBarButtons();
		mSelected = mLatestBtn;
		mSelected.setSelected(true);
	}

	/**
	 * With listeners removed, tab taps are ignored during a refresh or first load.
	 * enableBarButtons at the end of onNetworkSuccess restores them.
	 */
	private void disableBarButtons() {
		mLatestBtn.setOnClickListener(null);
		mPopularBtn.setOnClickListener(null);
		mInFocusBtn.setOnClickListener(null);
		mFavoritesBtn.setOnClickListener(null);
	}

	private void enableBarButtons() {
		mLatestBtn.setOnClickListener(this);
		mPopularBtn.setOnClickListener(this);
		mInFocusBtn.setOnClickListener(this);
		mFavoritesBtn.setOnClickListener(this);

	}

	@Override
	protected void onResume() {

		// Favorites are re-read on every resume so that changes to the shared list show up, in
		// mArticlesArr too, which item clicks index.
		if (mType == Type.favorites) {
			setData(LanmenexApplication.getFavoritarticlesArr());
			mMainNewsFeedAdapter.SetData(mArticlesArr);
			mMainNewsFeedAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void initNewsFeedList() {

		mMainNewsFeedList = (PullToRefreshListView) findViewById(R.id.mainNewsFeedList);
		mMainNewsFeedAdapter = new MainNewsFeedAdapter(this, mArticlesArr);
		mListFooter = inflater.inflate(R.layout.news_feed_list_footer, null, false);
		mMainNewsFeedList.setAdapter(mMainNewsFeedAdapter);
		mMainNewsFeedList.setOnItemClickListener(this);
		mMainNewsFeedList.setOnRefreshListener(this);
		mMainNewsFeedList.setShowLastUpdatedText(true);

		// update the list (load more article)
		mMainNewsFeedList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row is on screen when this equals the total. For example, first 12 plus
				// 8 visible gives 20, which matches a total of 20 and triggers a page.
				int lastInScreen = firstVisibleItem + visibleItemCount;

				if (LanmenexApplication.IsNetworkAvailable()) {
					mShowNoInternetToast = true;
					// The total > 0 check keeps an empty list from paging, and !mLoadingMoreDown
					// keeps a second request from starting while one is pending.
					if (((lastInScreen == totalItemCount) && (!mLoadingMoreDown) && (totalItemCount > 0))) {
						// Favorites are never fetched, so they do not page either.
						if (!mNoMoreArticlesToAdd && mType != Type.favorites) {

							// The footer is not an item, so tapping it opens nothing.
							mMainNewsFeedList.addFooterView(mListFooter, null, false);
							mMainNewsFeedAdapter.notifyDataSetChanged();
							mLoadingMoreDown = true;
							Request request = null;

							switch (mType) {
							case Type.LATEST:
								// The offset is the adapter's count, so with 20 articles loaded
								// the next page is requested from 20.
								request = new Request(String.format(ADD_ARTICLES_WS, mMainNewsFeedAdapter.getCount()),
										Request.REQUEST_TYPE_GET, null, "menuLatest");
								break;
							case Type.POPULAR:
								request = new Request(String.format(FIRST_ARTICLES_POPULAR_WS,
										mMainNewsFeedAdapter.getCount()), Request.REQUEST_TYPE_GET, null,
										"menuPopular");
								break;
							case Type.IN_FOCUS:
								request = new Request(String.format(FIRST_ARTICLES_IN_FOCUS_WS,
										mMainNewsFeedAdapter.getCount()), Request.REQUEST_TYPE_GET, null,
										"menuInFocus");
								break;
							default:
								break;
							}

							request.setParsingType(Request.PARSING_TYPE_JSON);
							// Paging runs without a progress bar. The false value stays for a
							// later retry.
							m_ShowProgressBar = false;
							final GetContentAsyncTask getArticles = new GetContentAsyncTask(
									MainNewsFeedActivity.this, m_ShowProgressBar);

							if (request != null) {
								getArticles.execute(request);
							}
						}
					}
				} else {

					if (mShowNoInternetToast) {
						mShowNoInternetToast = false;
						Toast.makeText(getApplicationContext(), getString(R.string.NoInternetText), Toast.LENGTH_SHORT)
								.show();

					}
				}

			}
		});

		mMainNewsFeedList.setOnItemLongClickListener(this);
	}

	@Override
	public void onNetworkSuccess(Request request, Object result) {
		super.onNetworkSuccess(request, result);

		// Hidden by default. Only the In Focus branch below shows it again.
		findViewById(R.id.ContentFocus).setVisibility(View.GONE);
		// Every response is parsed as TYPE_CLIPE articles. The result may be null, which the
		// paging check below handles.
		ArrayList<Article> articles = ArticleParser.ParseJasonArticle(result, Article.TYPE_CLIPE);
		// The branch is chosen by the request's name, not by mType, so each response lands in the
		// cache of the tab that sent it.
		if (request.getRequestName().equals("menuLatest")) {
			Log.i(TAG, "menuLatest");	

			// The refresh's own response (mRequest) replaces the tab cache and its update time; a
			// page that did not parse keeps the cache. Any other page is appended to the cache.
			if (mRefreshingList && request == mRequest) {
				mRefreshingList = false;
				mMainNewsFeedList.onRefreshComplete();
				LanmenexApplication.setLatestArticlesArr(articles);
				mMainNewsFeedList.setLastUpdateTime(LanmenexApplication.GetLatestArticlesUpdeteTime());
				setData(LanmenexApplication.getLatestArticlesArr());

			} else {
				LanmenexApplication.AddToLatestArticlesArr(articles);
				setData(LanmenexApplication.getLatestArticlesArr());

			}

		
			// Here the adapter gets the cache list itself, while tab clicks hand it mArticlesArr.
			mMainNewsFeedAdapter.SetData(LanmenexApplication.getLatestArticlesArr());
			mMainNewsFeedAdapter.notifyDataSetChanged();

		} else if (request.getRequestName().equals("menuPopular")) {
			
			Log.i(TAG, "menuPopular");

			// Same replace-or-append rule as the Latest branch, applied to the Popular cache.
			if (mRefreshingList && request == mRequest) {
				mRefreshingList = false;
				mMainNewsFeedList.onRefreshComplete();
				LanmenexApplication.setPupulararticlesArr(articles);
				mMainNewsFeedList.setLastUpdateTime(LanmenexApplication.GetPupularArticlesUpdeteTime());
				setData(LanmenexApplication.getPupulararticlesArr());
			} else {
				LanmenexApplication.AddToPupulararticlesArr(articles);
				setData(LanmenexApplication.getPupulararticlesArr());

			}

			mMainNewsFeedAdapter.SetData(LanmenexApplication.getPupulararticlesArr());
			mMainNewsFeedAdapter.notifyDataSetChanged();

		} else if (request.getRequestName().equals("menuInFocus")) {
			Log.i(TAG, "menuInFocus");
			// The In Focus response also carries a section title and description under "items". A
			// JSON error, or a failed fetch (null), is only logged here, and the articles are still
			// shown.
			findViewById(R.id.ContentFocus).setVisibility(View.VISIBLE);
			TextView titel = (TextView) findViewById(R.id.ContentFocusTitle);
			TextView desc = (TextView) findViewById(R.id.ContentFocusDesc);
			JSONObject leveltwo;
			try {
				leveltwo = new JSONObject((String) result).getJSONObject("items");
				titel.setText(leveltwo.getString("section_title"));
				desc.setText(leveltwo.getString("section_desc"));

			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
			}

			// Same replace-or-append rule as the Latest branch, applied to the In Focus cache.
			if (mRefreshingList && request == mRequest) {
				mRefreshingList = false;
				mMainNewsFeedList.onRefreshComplete();
				LanmenexApplication.setInFoucosArticlesArr(articles);
				mMainNewsFeedList.setLastUpdateTime(LanmenexApplication.GetInFoucosArticlesUpdeteTime());
				setData(LanmenexApplication.getInFoucosArticlesArr());

			} else {
				LanmenexApplication.AddToInFoucosArticlesArr(articles);
				setData(LanmenexApplication.getInFoucosArticlesArr());

			}

			mMainNewsFeedAdapter.SetData(LanmenexApplication.getInFoucosArticlesArr());
			mMainNewsFeedAdapter.notifyDataSetChanged();

		}

		// A page of fewer than 10 articles, or none at all, stops scroll paging. For example, a
		// page of 7 ends it. Only onRefresh and a tab click clear mNoMoreArticlesToAdd again.
		if (mLoadingMoreDown) {
			if (articles == null) {
				mNoMoreArticlesToAdd = true;
			} else if (articles.size() < DEFALT_REQUEST_SIZE) {
				mNoMoreArticlesToAdd = true;
			}
			mLoadingMoreDown = false;
			mMainNewsFeedList.removeFooterView(mListFooter);
		}
		// Restores the tab buttons that onRefresh or a first-load click disabled.
		enableBarButtons();
	}

	@Override
	public void onNetworkFail(int failCode) {
		super.onNetworkFail(failCode);
		// Only INTERNET_PROBLEM_Result shows the no-connection view. Other codes go only to the
		// superclass.
		if (failCode == INTERNET_PROBLEM_Result)
			setupNoConnectionLayout();
	}

	/**
	 * Flips the menu back one child and arms the retry image. disabelNoConnectionLayout flips
	 * forward one child, so the two must be paired to keep the flipper on the same child.
	 */
	private void setupNoConnectionLayout() {
		findViewById(R.id.NoInternet).setVisibility(View.VISIBLE);
		findViewById(R.id.NoInternetImg).setOnClickListener(this);
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.menuViewFlipper);
		vf.showPrevious();
	}

	private void disabelNoConnectionLayout() {
		findViewById(R.id.NoInternet).setVisibility(View.GONE);
		ViewFlipper vf = (ViewFlipper) findViewById(R.id.menuViewFlipper);
		vf.showNext();
	}

	@Override
	public void onClick(View v) {
		// Each tab pages on until a short page of its own. A request sent below blocks scroll
		// paging until its onNetworkSuccess clears mLoadingMoreDown; a cached tab sends none.
		mNoMoreArticlesToAdd = false;
		mMainNewsFeedList.setHeaderDividersEnabled(true);
		// The retry image is not a tab, so the selected tab stays.
		if (v.getId() != R.id.NoInternetImg) {
			mSelected.setSelected(false);
			mSelected = v;
			mSelected.setSelected(true);
		}
		findViewById(R.id.ContentFocus).setVisibility(View.GONE);
		mMainNewsFeedList.setShowLastUpdatedText(true);

		switch (v.getId()) {

		case R.id.NoInternetImg:
			// The retry re-sends mRequest. Because mRefreshingList is not set, the response takes
			// the append path, and mLoadingMoreDown makes it update the paging state and footer.
			if (LanmenexApplication.IsNetworkAvailable()) {
				disabelNoConnectionLayout();
				mLoadingMoreDown = true;
				final GetContentAsyncTask getArticles = new GetContentAsyncTask(this, m_ShowProgressBar);
				getArticles.execute(mRequest);
			}

			break;
		// Favorites are local only. There is no request, no last-updated text and small rows.
		case R.id.favorites:
			LanmenexApplication.trace(getString(R.string.FavoritesScreenID));
			mMainNewsFeedList.setShowLastUpdatedText(false);
			mType = Type.favorites;
			setData(LanmenexApplication.getFavoritarticlesArr());
			mMainNewsFeedAdapter.SetShowBigListItem(false);
			mMainNewsFeedAdapter.SetData(mArticlesArr);
			mMainNewsFeedAdapter.notifyDataSetChanged();
			break;
		case R.id.in_focus:
			Log.i(TAG, "in_focus - click");

			mMainNewsFeedList.setLastUpdateTime(LanmenexApplication.GetInFoucosArticlesUpdeteTime());

			mMainNewsFeedList.setHeaderDividersEnabled(false);
			LanmenexApplication.trace(getString(R.string.InFocusScreenID));

			mType = Type.IN_FOCUS;
			mMainNewsFeedAdapter.SetShowBigListItem(false);

			// The first In Focus page starts at DEFULT_OFFSET.
			mRequest = new Request(String.format(FIRST_ARTICLES_IN_FOCUS_WS, DEFULT_OFFSET), Request.REQUEST_TYPE_GET, null,
					"menuInFocus");
			mRequest.setParsingType(Request.PARSING_TYPE_JSON);

			Log.i(TAG, "InFoucosArticlesArr size - " + Integer.toString(LanmenexApplication.getInFoucosArticlesArr().size()));

			// A cached tab shows at once. An empty cache starts a first load with a progress bar
			// and the tab buttons disabled.
			if (LanmenexApplication.getInFoucosArticlesArr().size() > 0) {
				findViewById(R.id.ContentFocus).setVisibility(View.VISIBLE);
				setData(LanmenexApplication.getInFoucosArticlesArr());

				mMainNewsFeedAdapter.SetData(mArticlesArr);

				mMainNewsFeedAdapter.notifyDataSetChanged();
			} else {

				disableBarButtons();
				mLoadingMoreDown = true;
				m_ShowProgressBar = true;
				final GetContentAsyncTask getArticlesMenuInFocus = new GetContentAsyncTask(this, m_ShowProgressBar);
				getArticlesMenuInFocus.execute(mRequest);

			}

			break;

		case R.id.latest:

			mType = Type.LATEST;
			Log.i(TAG, "Latest - click");
			LanmenexApplication.trace(getString(R.string.LatestScreenID));
			mMainNewsFeedList.setLastUpdateTime(LanmenexApplication.GetLatestArticlesUpdeteTime());
			mMainNewsFeedAdapter.SetShowBigListItem(true);

			// Latest's first page uses FIRST_ARTICLES_WS with no offset, while scroll paging uses
			// ADD_ARTICLES_WS with the count.
			mRequest = new Request(FIRST_ARTICLES_WS, Request.REQUEST_TYPE_GET, null, "menuLatest");
			mRequest.setParsingType(Request.PARSING_TYPE_JSON);

			if (LanmenexApplication.getLatestArticlesArr().size() > 0) {

				setData(LanmenexApplication.getLatestArticlesArr());
				mMainNewsFeedAdapter.SetData(mArticlesArr);

				mMainNewsFeedAdapter.notifyDataSetChanged();
			} else {

				disableBarButtons();
				mLoadingMoreDown = true;
				m_ShowProgressBar = true;
				final GetContentAsyncTask getArticlesMenuLatest = new GetContentAsyncTask(this, m_ShowProgressBar);
				getArticlesMenuLatest.execute(mRequest);

			}

			break;

		case R.id.popular:

			Log.i(TAG, "POPULAR - click");
			mType = Type.POPULAR;
			LanmenexApplication.trace(getString(R.string.PopularScreenID));
			mMainNewsFeedList.setLastUpdateTime(LanmenexApplication.GetPupularArticlesUpdeteTime());
			mMainNewsFeedAdapter.SetShowBigListItem(false);

			mRequest = new Request(String.format(FIRST_ARTICLES_POPULAR_WS, DEFULT_OFFSET), Request.REQUEST_TYPE_GET, null,
					"menuPopular");
			mRequest.setParsingType(Request.PARSING_TYPE_JSON);

			// Same cached-or-fetch rule as In Focus and Latest.
			if (LanmenexApplication.getPupulararticlesArr().size() > 0) {
				setData(LanmenexApplication.getPupulararticlesArr());

				mMainNewsFeedAdapter.SetData(mArticlesArr);

				mMainNewsFeedAdapter.notifyDataSetChanged();
			} else {

				disableBarButtons();
				mLoadingMoreDown = true;
				m_ShowProgressBar = true;
				final GetContentAsyncTask getArticlesMenuPopular = new GetContentAsyncTask(this, m_ShowProgressBar);
				getArticlesMenuPopular.execute(mRequest);

			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		Intent newArticle = new Intent();
		newArticle.setClass(this, ArticleActivity.class);
		// The position indexes mArticlesArr directly, so that list must match what the adapter
		// shows.
		newArticle.putExtra("Article", mArticlesArr.get(pos));
		startActivity(newArticle);
	}

	@Override
	public void onRefresh() {
		// Favorites have nothing to fetch, so the pull gesture is ended at once. Other tabs
		// re-send mRequest without a progress bar and lock the tabs.
		if (mType != Type.favorites) {

			disableBarButtons();
			mNoMoreArticlesToAdd = false;
			m_ShowProgressBar = false;
			final GetContentAsyncTask getArticles = new GetContentAsyncTask(this, m_ShowProgressBar);
			getArticles.execute(mRequest);
			mRefreshingList = true;

		} else {
			mMainNewsFeedList.onRefreshComplete();
		}
	}

	/**
	 * Tab ids stored in mType.
	 */
	private class Type {
		public static final int LATEST = 1;
		public static final int POPULAR = 2;
		public static final int IN_FOCUS = 3;
		public static final int favorites = 4;
	}

	/**
	 * Remembers the long-pressed position. Yes removes the adapter's item at that position from
	 * the favorites and reloads the list, while No changes nothing.
	 */
	private class FavoritesDialogClickListener implements DialogInterface.OnClickListener {

		private int mPosition;

		public FavoritesDialogClickListener(int position) {
			mPosition = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:

				LanmenexApplication.RemoveFavoritArticle(((Article) mMainNewsFeedAdapter.getItem(mPosition)));
				setData(LanmenexApplication.getFavoritarticlesArr());
				mMainNewsFeedAdapter.SetData(mArticlesArr);
				mMainNewsFeedAdapter.notifyDataSetChanged();
				break;

			case DialogInterface.BUTTON_NEGATIVE:

				break;
			}

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

		// The dialog is offered only on the Favorites tab. Returning false elsewhere leaves the
		// long press unconsumed.
		if (mType == Type.favorites) {

			DialogInterface.OnClickListener dialogClickListener = new FavoritesDialogClickListener(position);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.delete_favorite_alert_dialog)).setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
			return true;
		}

		return false;
	}

}
