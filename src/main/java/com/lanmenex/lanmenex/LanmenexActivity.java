/*
 * Base activity that wraps every screen's layout in a shared frame: a top bar with Donate and Menu
 * buttons, a global progress bar, and a slide-in web view overlay. Subclasses call setContentView
 * with their own layout id, and the override inflates the frame, places that layout inside its
 * main content area, wires the bar buttons and then configures the overlay's WebView. Request URLs
 * for the item feed are built here from one template, leaving an offset slot that subclasses fill
 * for each request. The network listener callbacks do nothing here, so subclasses override only
 * the ones they need, and the Menu and Back keys are handled for every screen.
 */
package com.lanmenex.lanmenex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmenex.R;
import com.lanmenex.lanmenex.application.LanmenexApplication;
import com.lanmenex.lanmenex.network.LanmenexNetworkListener;
import com.lanmenex.lanmenex.network.Request;

public class LanmenexActivity extends Activity implements LanmenexNetworkListener{

	protected final int DEFALT_REQUEST_SIZE = 10;
	/**
	 * The system property lanmenex.api, when set, replaces the site's address (e.g. a stand-in).
	 */
	protected final String MAIN_URL_WS = System.getProperty("lanmenex.api", "https://www.newsfeed.example:443/api.php?");
	/**
	 * The base address already ends in '?', so these query parameters are appended directly.
	 */
	protected final String CONFIG_URL_WS = MAIN_URL_WS + "request_type=getConfiguration&format=json&os=android";
	/**
	 * Template with three %s slots: section, limit and offset. Formatting it with "%d" as the
	 * offset leaves a literal %d in the result, so the string can be formatted a second time with
	 * the real offset.
	 */
	private final String GET_ITEMS_FORMAT = MAIN_URL_WS + "request_type=getItems&section=%s&limit=%s&offset=%s&format=json&api_version=2";
	/*screens id*/
	private final String LATEST = "latest";
	private final String POPULAR = "popular";
	private final String IN_FOCUS  = "in_focus";
	private final String REPORTS = "reports";
	
	
	/*all the ws formats for the diffrents screens*/
	protected final String FIRST_ARTICLES_WS = String.format(GET_ITEMS_FORMAT, LATEST, 30, 0);								//the first articles query
	/**
	 * With DEFALT_REQUEST_SIZE 10 this yields ...section=latest&limit=10&offset=%d..., and
	 * String.format(ADD_ARTICLES_WS, 20) then fills in offset=20.
	 */
	protected final String ADD_ARTICLES_WS = String.format(GET_ITEMS_FORMAT, LATEST, DEFALT_REQUEST_SIZE, "%d");								//add 10 articles to the article array
	protected final String FIRST_ARTICLES_POPULAR_WS = String.format(GET_ITEMS_FORMAT, POPULAR, DEFALT_REQUEST_SIZE, "%d");					//get the popular articles - 10 articles
	protected final String FIRST_ARTICLES_IN_FOCUS_WS = String.format(GET_ITEMS_FORMAT, IN_FOCUS, DEFALT_REQUEST_SIZE, "%d");				//get the articles_in_focus articles- 10 articles
	/**
	 * content_type is appended to the template before the first format, so it follows
	 * api_version=2 in every reports URL.
	 */
	protected final String FIRST_ARTICLES_REPORTS_WS = String.format(GET_ITEMS_FORMAT +"&content_type=reports", REPORTS, DEFALT_REQUEST_SIZE, "%d");				//get the reports articles- 10 articles
	protected final String test = String.format("test the url %s %s %s ", "one", "%d", "%d");

	 
	 
	/**
	 * Static, so a value set once is shared by every screen; the Donate button loads mDonateUrl
	 * into the overlay.
	 */
	protected static String mDonateUrl;
	protected static String mContactUrl;

	private TextView mMenu;

	protected ProgressBar mGlobalProgressBar;

	/**
	 * Starting offset for a screen's first page request; 0 fetches from the beginning of the
	 * section.
	 */
	protected  int DEFULT_OFFSET=0;

	private TextView mDonate;
	private View mGlobalWebViewLayout;
	
	protected WebView globalWebView;

	protected LayoutInflater inflater;
	/**
	 * ReportsActivity compares the code passed to onNetworkFail with this value (0) to decide
	 * whether to show its no-connection layout.
	 */
	public static int INTERNET_PROBLEM_Result = 0;
	
	protected View mainBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, so this runs in onCreate
		// ahead of the subclass's setContentView call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		inflater = getLayoutInflater();
	}
	
	/**
	 * Every subclass layout passes through here. The splash layout gets the frame with the bar
	 * hidden and no bar listeners; any other layout gets the bar shown and its Donate, Close and
	 * Menu buttons wired.
	 */
	@Override
	public void setContentView(int layoutResID) {
		
		//load global layout for the entire app
		RelativeLayout globalLayout = (RelativeLayout)getLayoutInflater().inflate(R.layout.global_layout, null);
		
		mGlobalProgressBar = (ProgressBar)globalLayout.findViewById(R.id.globalProgressBar);
		mGlobalWebViewLayout = globalLayout.findViewById(R.id.globalWebViewLayout);
		
		RelativeLayout mainContent = (RelativeLayout)globalLayout.findViewById(R.id.mainContent);
		mainBar = globalLayout.findViewById(R.id.mainBar);

			
		// The resource's entry name is compared, so only a layout file named splash_layout takes
		// this branch.
		if(getResources().getResourceEntryName(layoutResID).equals("splash_layout")){
			mainBar.setVisibility(View.GONE);		
		}else{
			mainBar.setVisibility(View.VISIBLE);
			// mDonate and mMenu are assigned only on this branch, so on the splash screen they
			// stay null.
			mDonate = (TextView) mainBar.findViewById(R.id.Donate);
			mMenu = (TextView) mainBar.findViewById(R.id.Menu);
			mDonate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LanmenexApplication.trace(getString(R.string.DonateScreenID));
					// globalWebView is set by setupGlobalWebView at the end of setContentView,
					// which has already run by the time any click arrives.
					globalWebView.loadUrl(mDonateUrl);
					mGlobalWebViewLayout.setVisibility(View.VISIBLE);

					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_web_view);
					mGlobalWebViewLayout.startAnimation(animation);
					
					
				}
			});
			
			

			View v = globalLayout.findViewById(R.id.Close);
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The overlay is hidden only in onAnimationEnd, so it stays visible while the
					// hide animation plays; the progress bar is dropped at the start so it does
					// not linger over a closing page.
					Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_web_view);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							if(mGlobalProgressBar!=null)
							mGlobalProgressBar.setVisibility(View.GONE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
							
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mGlobalWebViewLayout.setVisibility(View.GONE);
						}
					});
					mGlobalWebViewLayout.startAnimation(animation);				
				}
			});
			
			mMenu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent menuIntent = new Intent();
					menuIntent.setClass(getApplicationContext(), MenuActivity.class);
					startActivity(menuIntent);
				}
			});
		}
		
		//inflate the given layout (main content layout) into the main layout
		View v =  inflater.inflate(layoutResID, null);
		// The page is inflated without a parent and added to mainContent. The whole frame is then
		// set as content through the View overload, which does not re-enter this method, and only
		// after that can setupGlobalWebView find the WebView by id.
		mainContent.addView(v);
		
		//set the content view
		setContentView(globalLayout);
		
		//setup the global web view
		setupGlobalWebView();
	}
	
	/**
	 * Does nothing by default; subclasses that fetch data override it.
	 */
	@Override
	public void onNetworkSuccess(Request request, Object result) {
	}

	private void setupGlobalWebView() {
		// findViewById searches the current content view, so this only finds the WebView once the
		// frame has been set as content.
		globalWebView = (WebView)findViewById(R.id.globalWebView);
		globalWebView.setVerticalScrollBarEnabled(false);
		globalWebView.setHorizontalScrollBarEnabled(false);
		// Page loads go through GlobalWebViewClient so the global progress bar tracks them, and
		// links open inside this WebView.
		globalWebView.setWebViewClient(new GlobalWebViewClient());
		globalWebView.getSettings().setJavaScriptEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		// The exact-class check keeps MenuActivity from opening another copy of itself. After the
		// menu is started, the key still reaches the default handling below.
		if(keyCode == KeyEvent.KEYCODE_MENU && this.getClass() != MenuActivity.class) {
			Intent menuIntent = new Intent();
			menuIntent.setClass(getApplicationContext(), MenuActivity.class);
			startActivity(menuIntent);
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && mGlobalWebViewLayout.getVisibility() == View.VISIBLE) {
			// Back while the overlay is showing closes only the overlay, with the same animation
			// as the Close button, and returning true keeps the activity from finishing.
			// mGlobalWebViewLayout is assigned in setContentView, so this check expects that
			// method to have run.
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.hide_web_view);
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if(mGlobalProgressBar!=null)
					mGlobalProgressBar.setVisibility(View.GONE);
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				
				public void onAnimationEnd(Animation animation) {
					mGlobalWebViewLayout.setVisibility(View.GONE);
				}
			});
			
			mGlobalWebViewLayout.startAnimation(animation);
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Shows the global progress bar while a page loads in the overlay and hides it when loading
	 * finishes.
	 */
	private class GlobalWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mGlobalProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mGlobalProgressBar.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Does nothing by default; subclasses decide how to react to a failure code.
	 */
	@Override
	public void onNetworkFail(int failCode) {
		
	}
}
