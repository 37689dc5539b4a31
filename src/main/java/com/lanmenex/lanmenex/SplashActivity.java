/*
 * Runs the splash screen: it sets up push notifications, then on each resume sends a configuration
 * request and a first-articles request through GetContentAsyncTask, and handles both replies in
 * onNetworkSuccess. The configuration reply drives the minimum-version check, the contact and
 * donation URLs, and an optional timed banner. The articles reply stores the parsed list in
 * LanmenexApplication. The flags mAdWasOnScreen, mHasFirstArticalData, mAdWasPressed and
 * MainScreenLanct are shared by the timer, the click handlers and the network callbacks, and
 * goToMain opens the main feed once they allow it. When the connection fails, a retry image sends
 * both requests again.
 */
package com.lanmenex.lanmenex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanmenex.R;
import com.lanmenex.lanmenex.application.LanmenexApplication;
import com.lanmenex.lanmenex.network.GetContentAsyncTask;
import com.lanmenex.lanmenex.network.Request;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.lanmenex.parsing.ContentLoader;
import com.lanmenex.utils.ArticleParser;
import com.lanmenex.widget.CustomImage;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.BaseRegistrationReceiver;
import com.pushwoosh.PushManager;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends LanmenexActivity implements View.OnClickListener {

	/**
	 * Set in onResume from the package versionName (for example "2.1" gives 2.1f) and compared
	 * with the configured min_version in checkMinVersion.
	 */
	private float appVer = 0;
	private String TAG = "MainNewsFeedActivity";
	private boolean mHasFirstArticalData = false ; 
	private String mAdLink ;
	private Request mRequest ;
	private Request mConfigRequest ;
	/**
	 * Becomes true when the banner time runs out, when the close button is pressed, when the
	 * configuration has no banner, or in onPause. While it is true, a later configuration reply
	 * skips initAd.
	 */
	private boolean mAdWasOnScreen = false ;
	/**
	 * Set when the banner is tapped, so the splash does not leave for the feed while the browser
	 * is open. onResume clears it again.
	 */
	private boolean mAdWasPressed = false ; 
	/**
	 * Guards goToMain so the main feed is started at most once, even though the timer, the close
	 * button and the articles reply can each call it.
	 */
	private boolean MainScreenLanct = false; 

	BroadcastReceiver mBroadcastReceiver = new BaseRegistrationReceiver()
	{
		@Override
		public void onRegisterActionReceive(Context context, Intent intent)
		{
			// Registration broadcasts go through the same extras check as launch intents, which
			// only logs the event.
			checkMessage(intent);
		}
	};
	private BroadcastReceiver mReceiver = new BasePushMessageReceiver()
	{
		@Override
		protected void onMessageReceive(Intent intent)
		{
			showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
		}
	};


	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		this.setContentView(R.layout.splash_layout);

		// The application object is created here only to trace this screen's ID.
		LanmenexApplication globalApp = new LanmenexApplication(getApplicationContext());
		globalApp.trace(getString(R.string.SplashScreenID));

		//pushs :
		PushManager.initializePushManager(this, "PUSHWOOSH_APP_ID", "GCM_PROJECT_NUMBER");
		PushManager pushManager = PushManager.getInstance(this);
		try
		{
			// Any exception from the push manager's startup is swallowed, so the splash continues
			// without it.
			pushManager.onStartup(this);
		}
		catch (Exception e)
		{
		}
		registerReceivers();
		
		//check to see if the user want to get pushes : 
		
		 boolean is_push_allow = PreferenceManager.getDefaultSharedPreferences( getApplicationContext()).
				 getBoolean("isPushAllowed", true) ;
		// The preference defaults to true, so pushes are registered unless the user has turned
		// them off.
		if (is_push_allow){
			pushManager.registerForPushNotifications();
			registerPush();
        }
		else{
			pushManager.unregisterForPushNotifications() ;
		}
		
		// The launching intent may carry push event extras. They are logged and then removed from
		// the activity intent.
		checkMessage(getIntent());
		
			}

	@Override
	protected void onResume()
	{
		super.onResume();
		mAdWasPressed = false ; 
		
		try {

			String appVerStr = (getPackageManager().getPackageInfo(getPackageName(), 0). versionName);
			// If versionName does not parse as a float, Float.parseFloat throws; only
			// NameNotFoundException is caught below, and that catch skips both requests.
			appVer = Float.parseFloat(appVerStr);

			mConfigRequest = new Request(CONFIG_URL_WS, Request.REQUEST_TYPE_GET, null, "configWS") ;
			mConfigRequest.setParsingType(Request.PARSING_TYPE_JSON) ;
			GetContentAsyncTask  get_configWS = new GetContentAsyncTask (this, false) ;
			get_configWS.execute(mConfigRequest) ;

			// Both requests run at the same time and their replies can arrive in either order,
			// which is why goToMain checks both the ad flag and the articles flag.
			getFirstItems() ;
		} catch (PackageManager.NameNotFoundException e) {
		}

		registerReceivers();
	}
	
	@Override
	public void onPause(){
		
		super.onPause();
		// This pairs with registerReceivers in onResume. Marking the ad as seen means a later
		// resume, for example after the browser, shows no banner again.
		unregisterReceivers();
		mAdWasOnScreen = true;
	}
	
	private void getFirstItems() {
		mRequest = new Request( FIRST_ARTICLES_WS, Request.REQUEST_TYPE_GET, null, "firstArticlesWS") ;
		mRequest.setParsingType(Request.PARSING_TYPE_JSON) ;
		GetContentAsyncTask getFirstActiclesWS  = new GetContentAsyncTask (this, false) ;
		getFirstActiclesWS.execute(mRequest) ;
	}

	@Override
	public void onNetworkSuccess(Request request , Object result)
	{
		super.onNetworkSuccess(request, result) ;
		// Replies are matched by the request name given when each Request was built.
		if ( request.getRequestName().equals("configWS")){
			checkMinVersion(result) ;
			initContactAndDonationUrl(result) ;
		
		
			//display ad
			if (!mAdWasOnScreen){
				initAd(result) ;
			}
		}
		else if (  request.getRequestName().equals("firstArticlesWS") ){
			// A null result leaves mHasFirstArticalData false, so the splash stays on screen.
			if (result  != null){
				LanmenexApplication.setLatestArticlesArr(ArticleParser.ParseJasonArticle(result, Article.TYPE_CLIPE));
				mHasFirstArticalData = true ;
				goToMain() ;
			}
		}
	}

	
	private void initAd(Object result) {
		String response = (String) result ;
		try {
			JSONObject config_obj = new JSONObject(response) ;
			// The "configuration" value is itself a JSON string, so it is read as a string and
			// parsed a second time.
			JSONObject config_params_obj =  new JSONObject (config_obj.getString("configuration")) ;
			
			String SplashBannerUrl = config_params_obj.getString("splash_banner_url") ;
			String SplashBannerDisplayTime = config_params_obj.getString("splash_banner_display_time") ;
			// seconds to milliseconds
			final int SplashBannerDisplayTimeInt = Integer.parseInt(SplashBannerDisplayTime) * 1000  ; 
			
			mAdLink =  config_params_obj.getString("splash_banner_link") ;
			
			final CustomImage splashBg = (CustomImage) findViewById(R.id.splashIV) ; 
			
			splashBg.setBackgroundColor(Color.BLACK);
			// This listener runs once the banner image has loaded. It removes the progress bar,
			// shows the close button, makes the image clickable and only then starts the display
			// timer.
			splashBg.OnImageChangedListener(new CustomImage.OnImageChangedListener(){

				@Override
				public void ImageChanged(ImageView image) {
					splashBg.setScaleType(ImageView.ScaleType.FIT_CENTER);
					View prograssBar = findViewById(R.id.ProgressBar) ; 
					ViewGroup vg = (ViewGroup) prograssBar.getParent();
					vg.removeView(prograssBar);
					View removeAdButton = findViewById(R.id.removeAdButton) ; 
					removeAdButton.setVisibility(View.VISIBLE);
					
					removeAdButton.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							mAdWasOnScreen = true ; 
							goToMain();
							}
					});
					
					//setup the click on the image
					splashBg.setOnClickListener(SplashActivity.this);
					// When the timer expires, its thread ends, the ad is marked as seen and goToMain is
					// tried.
					final Timer adTime = new Timer() ; 
					adTime.schedule(new TimerTask() {
					    @Override
					    public void run() {
					    	// Cancelling ends the timer's thread. goToMain then runs on that
					    	// thread, which is why goToMain is synchronized.
					    	adTime.cancel() ;
					    	mAdWasOnScreen = true ; 
							goToMain();
					    }
					}, SplashBannerDisplayTimeInt);
				}
			
			});
			// If the image never loads, the listener never fires, so neither the timer nor the
			// close button appears.
			ContentLoader.setImage(splashBg, SplashBannerUrl) ;
			
		} catch (JSONException | NullPointerException e1) {
			// No banner to show (none configured, or no configuration: null), so the ad counts
			// as seen.
			mAdWasOnScreen = true ;
			// The catch covers a missing key and a null result, which fails when parsed; for
			// example, "5" for the display time gives a 5000 ms timer.
			goToMain();
		}
		
	}


	/**
	 * Example: ad seen true, articles loaded true, ad not pressed and not yet launched, so the
	 * feed opens. Any later call finds MainScreenLanct true and does nothing.
	 */
	private synchronized void goToMain() {
		Log.i("SplashActivity", "if goToMain") ;
		if ( (mAdWasOnScreen & mHasFirstArticalData) & !mAdWasPressed & !MainScreenLanct ){
			MainScreenLanct = true ; 
			Log.i("SplashActivity", "goToMain") ;
			Intent intent = new Intent(this, MainNewsFeedActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// finish removes the splash, so Back from the feed does not return to it.
			finish() ;    
		}
		
	}

	private void initContactAndDonationUrl(Object result) {
		String response = (String) result ;
		try {
			JSONObject config_obj = new JSONObject(response) ;
			JSONObject config_params_obj =  new JSONObject (config_obj.getString("configuration")) ;			
			// These inherited fields keep their earlier values if a key is missing; the error is
			// only printed.
			mDonateUrl = config_params_obj.getString("donation_url");
			mContactUrl = config_params_obj.getString("contact_form_url");
			
		} catch (JSONException | NullPointerException e1) {
			e1.printStackTrace();
		}		
	}

	@Override
	public void onNetworkFail(int failCode)
	{
		super.onNetworkFail(failCode) ;
		// Only the internet-problem code shows the retry layout; other codes leave the splash as
		// it is.
		if(failCode == INTERNET_PROBLEM_Result )
		{
			setupNoConnectionLayout();
		}
	}
	
	private void setupNoConnectionLayout() {
		findViewById(R.id.NoInternet) .setVisibility(View.VISIBLE) ;
		findViewById(R.id.NoInternetImg) .setOnClickListener(this) ;
	}

	private void checkMinVersion(Object result) {
		String response = (String) result ;
		try {
			JSONObject config_obj = new JSONObject(response) ;
			JSONObject config_params_obj =  new JSONObject (config_obj.getString("configuration")) ;
			String minVerStr = config_params_obj.getString("min_version");
			float minVer = Float.parseFloat(minVerStr) ;
			// Example: min_version "1.3" against appVer 1.2 loads the version validation URL into
			// the inherited globalWebView.
			if (minVer > appVer){
				String versionValidationUrl = config_params_obj.getString("version_validation_url") ;
				globalWebView.loadUrl(versionValidationUrl);
			}
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}		
	}
	
	private void disabelNoConnectionLayout() {
		findViewById(R.id.NoInternet) .setVisibility(View.GONE) ;
	}
	
	private void registerPush()
	{	
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.NoInternetImg:{
			// With no network, the tap does nothing and the no-connection layout stays visible.
			if(LanmenexApplication.IsNetworkAvailable())
			{
				disabelNoConnectionLayout() ;
				GetContentAsyncTask getArticlesMenuLatest  = new GetContentAsyncTask (this, false) ;
				// Without a connection both splash requests failed, so both are sent again.
				new GetContentAsyncTask (this, false).execute(mConfigRequest) ;
				getArticlesMenuLatest.execute(mRequest);
			}
		}
		break ;
		case R.id.splashIV:
			// The banner link opens in a browser, and the pressed flag blocks goToMain until the
			// next onResume.
			mAdWasPressed = true ;
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAdLink));
			startActivity(browserIntent);
		break ; 
		}	
	}
	
	public void registerReceivers() {
		// Both action strings are prefixed with the package name, so they only match this app's
		// broadcasts.
		IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");

		registerReceiver(mReceiver, intentFilter);

		registerReceiver(mBroadcastReceiver, new IntentFilter(getPackageName() + ".com.pushwoosh.REGISTER_BROAD_CAST_ACTION"));
    }
	
	private void unregisterOldReceivers() {
	}
	
	public void unregisterReceivers() {
		//Unregister receivers on pause
		try
		{
			// Each unregister has its own try, so a failure on the first still lets the second
			// run.
			unregisterReceiver(mReceiver);
		}
		catch (Exception e)
		{
			// pass. Throws exception if receiver not registered.
		}

		try
		{
			unregisterReceiver(mBroadcastReceiver);
		}
		catch (Exception e)
		{
			// pass through
		}
    }
	
	private void checkMessage(Intent intent)
	{
		if (null != intent)
		{

			// The extras are checked in a fixed order, and only the first one that matches is
			// logged.
			if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
			{
				showMessage("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			}
			else if (intent.hasExtra("REGISTER_EVENT"))
			{
				showMessage("register");
			}
			else if (intent.hasExtra("UNREGISTER_EVENT"))
			{
				showMessage("unregister");
			}
			else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
			{
				showMessage("register error");
			}
			else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
			{
				showMessage("unregister error");
			}

			// This clears the matching extra from getIntent(), not from the intent that was passed
			// in. onNewIntent therefore sets the new intent first.
			resetIntentValues();
		}
	}
	
	/**
	 * Will check the activity intent and if it contains a push event extra, it will clear it
	 * */
	private void resetIntentValues()
	{
		Intent mainAppIntent = getIntent();

		// The same key order as checkMessage is used, and only the first key found is removed.
		if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT"))
		{
			mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
		}
		else if (mainAppIntent.hasExtra("REGISTER_EVENT"))
		{
			mainAppIntent.removeExtra("REGISTER_EVENT");
		}
		else if (mainAppIntent.hasExtra("UNREGISTER_EVENT"))
		{
			mainAppIntent.removeExtra("UNREGISTER_EVENT");
		}
		else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT"))
		{
			mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
		}
		else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT"))
		{
			mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
		}

		setIntent(mainAppIntent);
	}
	
	private void showMessage(String message)
	{
		Log.e("TEST", message);
	}

	@Override
    protected void onNewIntent(Intent intent)
	{
        super.onNewIntent(intent);
        setIntent(intent);
        checkMessage(intent);
        // An empty intent replaces the handled one, so no push extras remain on the activity.
        setIntent(new Intent());
    }
}
