/*
 * Shows the reports feed in a pull-to-refresh list that grows as the user scrolls. onCreate sends
 * the first page request, and the first successful response creates the list and adapter. Later
 * responses are told apart by the Request object they carry: the saved mRequest marks a refresh or
 * retry, and any other request marks a load-more page. The flags mIsRefreshIng, mLoadingMoreDown
 * and mNoMoreArticlesToAdd record what is pending or finished, so scrolling does not start
 * overlapping page loads. A connectivity failure shows a no-connection layout whose image retries
 * the saved request.
 */
package com.lanmenex.lanmenex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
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

public class ReportsActivity extends LanmenexActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener,View.OnClickListener {

	private MainNewsFeedAdapter mReportsAdapter;
	private PullToRefreshListView mRepotsList;
	/**
	 * Stays null until the first successful response; onNetworkSuccess uses null to detect that
	 * first response.
	 */
	private ArrayList<Article> mArticlesArr = null;
	private boolean mIsRefreshIng = false;
	private View mListFooter;
	private boolean mLoadingMoreDown;
	/**
	 * Lets the no-internet toast show once per offline stretch; it is re-armed whenever scrolling
	 * finds the network available.
	 */
	private boolean mShowNoInternetToast = true;
	private boolean mNoMoreArticlesToAdd;
	/**
	 * The first-page request, kept so that refresh and retry resend the same object and its
	 * response can be recognised by identity.
	 */
	private Request mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LanmenexApplication.trace(getString(R.string.ReportsScreenID));	
		setContentView(R.layout.activity_reports);

		ViewFlipper vf = (ViewFlipper)findViewById(R.id.menuViewFlipper);
		// Switches the flipper away from its starting child, as MenuActivity does.
		vf.showPrevious();

		initArticlesArr();
	}

	private void initArticlesArr() {

		// FIRST_ARTICLES_REPORTS_WS holds a %d offset slot; with DEFULT_OFFSET 0 this requests the
		// first 10 reports.
		mRequest = new Request(String.format(FIRST_ARTICLES_REPORTS_WS, DEFULT_OFFSET), Request.REQUEST_TYPE_GET, null,"reports");
		mRequest.setParsingType(Request.PARSING_TYPE_JSON);
		GetContentAsyncTask getReports = new GetContentAsyncTask(this, true);
		getReports.execute(mRequest);

	}

	private void initList() {
		mRepotsList = (PullToRefreshListView)findViewById(R.id.ReportsList);
		// The adapter is given mArticlesArr, the same list that later responses append to, and
		// SetData is called again after each change.
		mReportsAdapter = new MainNewsFeedAdapter(this, mArticlesArr);
		mReportsAdapter.SetShowBigListItem(false);
		mListFooter = inflater.inflate(R.layout.news_feed_list_footer, null, false);
		mRepotsList.setAdapter(mReportsAdapter);
		mRepotsList.setOnItemClickListener(this);
		mRepotsList.setOnRefreshListener(this);
		mRepotsList.setOnScrollListener(new AbsListView.OnScrollListener() {

			/*this is the class that know when to load more artcles on scroll*/

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// This is the index one past the last visible row, so it equals totalItemCount
				// when the list is scrolled to its end; for example, rows 5 to 14 of 15 give 5 +
				// 10 = 15.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if (LanmenexApplication.IsNetworkAvailable() == true) {
					mShowNoInternetToast = true;
					//on scroll and is not already loading more arycles backgrond
					if((lastInScreen == totalItemCount && totalItemCount > 0) && (mLoadingMoreDown == false) && (mNoMoreArticlesToAdd == false)) {
						// The footer is not an item, so tapping it opens nothing.
						mRepotsList.addFooterView(mListFooter, null, false);
						mReportsAdapter.notifyDataSetChanged();
						// Set before the request is sent, so the repeated onScroll calls that
						// follow do not start a second load.
						mLoadingMoreDown = true;

						//create a request and get the ws from GetContentAsyncTask
						Request request = new Request(String.format(FIRST_ARTICLES_REPORTS_WS,mReportsAdapter.getCount() ), Request.REQUEST_TYPE_GET, null, "reports");
						request.setParsingType(Request.PARSING_TYPE_JSON);
						GetContentAsyncTask getReports = new GetContentAsyncTask(ReportsActivity.this, false);
						getReports.execute(request);
					}
				}else{
					if(mShowNoInternetToast){
						mShowNoInternetToast = false;
						Toast.makeText(getApplicationContext(), getString(R.string.NoInternetText), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mRepotsList.setShowLastUpdatedText(true);

	}  

	@Override
	public void onRefresh() {
		// Marks the pending response as a refresh. onNetworkSuccess matches it to mRequest, which
		// still carries offset 0, so a refresh fetches the first page again.
		mIsRefreshIng = true;
		GetContentAsyncTask getReports = new GetContentAsyncTask(this, false);
		getReports.execute(mRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos,
			long id) {
		Intent newArticle = new Intent();
		newArticle.setClass(this, ArticleActivity.class);
		// The article at the tapped position is passed as the "Article" extra.
		newArticle.putExtra("Article", mArticlesArr.get(pos));
		startActivity(newArticle);
	}


	@Override
	public void onNetworkSuccess(Request request, Object result) {
		super.onNetworkSuccess(request, result);

		ArrayList<Article> articles =  ArticleParser.ParseJasonArticle(result, Article.TYPE_REPORT);

		// A first response only builds the list; both flags are still false then, so the branches
		// below do nothing. No articles (null: a failed fetch, or a page that did not parse) add none.
		if (mArticlesArr == null) { 
			// An empty list is still created, so initList can run and later refresh or load-more
			// responses have something to append to.
			mArticlesArr = new ArrayList<Article>();
			if (articles != null)
				mArticlesArr.addAll(articles);
			initList();
		}

		// A refresh's own response (mRequest) replaces all articles, unless it gives none (null),
		// and allows loading more again.
		if (mIsRefreshIng && request == mRequest) {
			// Clearing this lets scrolling load more pages again after an earlier short page
			// stopped loading.
			mNoMoreArticlesToAdd = false;
			mIsRefreshIng = false;
			mRepotsList.onRefreshComplete();
			if (articles != null) {
				mArticlesArr.clear();
				mArticlesArr.addAll(articles);
			}
			mReportsAdapter.SetData(mArticlesArr);
		}

		// A load-more response is any other request's.
		if (mLoadingMoreDown && request != mRequest) {

			/*fewer than a full page returned - no more articles to add*/
			if (articles == null || articles.size() < DEFALT_REQUEST_SIZE) {
				// For example, a page of 7 when 10 were asked for; scrolling then stops requesting
				// until a refresh clears the flag.
				mNoMoreArticlesToAdd = true;
			}
			mLoadingMoreDown = false;
			// The footer added when loading began is removed whether or not articles came back.
			mRepotsList.removeFooterView(mListFooter);

			if (articles != null) {
				mArticlesArr.addAll(articles);
				mReportsAdapter.SetData(mArticlesArr);
			}
		}

		// Runs for every response, including one that matches none of the branches above.
		mReportsAdapter.notifyDataSetChanged();

	}

	@Override
	public void onNetworkFail(int failCode) {
		super.onNetworkFail(failCode);
		// Only failure code 0 (INTERNET_PROBLEM_Result) brings up the no-connection layout; other
		// codes change nothing here.
		if(failCode == INTERNET_PROBLEM_Result){
			setupNoConnectionLayout();

		}
	}

	private void setupNoConnectionLayout() {
		findViewById(R.id.NoInternet).setVisibility(View.VISIBLE);
		// The retry tap target is registered only when the layout is shown.
		findViewById(R.id.NoInternetImg).setOnClickListener(this);
	}

	private void disabelNoConnectionLayout() {
		findViewById(R.id.NoInternet).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.NoInternetImg:
			// Retry happens only when the network is back; otherwise the tap does nothing and the
			// layout stays. The saved mRequest is resent, and if the first load had failed,
			// mArticlesArr is still null, so its success builds the list.
			if (LanmenexApplication.IsNetworkAvailable() == true) {
				disabelNoConnectionLayout();

				GetContentAsyncTask getReports = new GetContentAsyncTask(this, true);
				getReports.execute(mRequest);
			}
			break;
		default:
			break;
		}
	}
}
