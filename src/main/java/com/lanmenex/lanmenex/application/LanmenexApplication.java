/*
 * Holds process-wide state in static fields: three article feeds with the time each was last
 * replaced, the favorite articles mirrored in a DatabaseHandler, the registration id and the
 * analytics tracker. An instance must be constructed first, because the constructor sets the
 * shared Context, builds the lists, loads favorites from the database and sets up FileCache,
 * Preferences and the tracker. The favorite methods and list getters rely on that having run. The
 * set methods replace a feed and stamp its update time, while the AddTo methods extend it in place
 * without stamping.
 */
package com.lanmenex.lanmenex.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lanmenex.DataBase.DatabaseHandler;
import com.lanmenex.R;
import com.lanmenex.controller.Preferences;
import com.lanmenex.lanmenex.objects.Article;
import com.lanmenex.lanmenex.parsing.FileCache;

import java.util.ArrayList;

/**
 * Store all Application wide parameters.
 */

public class LanmenexApplication
{
    public static final String APP_KEY = "YOUR_GCM_SENDER_ID";
    public static final String IS_GCM_Registrar = "GCMRegistrar";
    private static final String SHARED_PREF_NAME = "SharedPrefFile";

    /**
     * Each holds System.currentTimeMillis() from the last call of the matching set method; -1
     * means that feed has never been set.
     */
    private static long LatestArticlesUpdeteTime = -1, InFoucosArticlesUpdeteTime = -1, PupularArticlesUpdeteTime = -1;

    /**
     * All state is static, so constructing a new LanmenexApplication replaces these lists and the
     * context for every caller.
     */
    private static ArrayList<Article> mLatestArticlesArr, mInFoucosArticlesArr, mPupularArticlesArr, mFavoritArticlesArr;
    private static Context mContext;
    private static DatabaseHandler mFavoritartDataBade;

    /**
     * mRegId starts empty and holds whatever setRegId stores; TAG labels the log lines of the
     * in-focus methods.
     */
    private static String TAG = "MainNewsFeedActivity", mRegId = "";

    public static GoogleAnalytics analytics;
    public static Tracker tracker;

    /**
     * Does nothing until setAnalytics has created the tracker, so screens traced before
     * construction are dropped.
     */
    public static void trace(String page)
    {
        if (tracker != null)
        {
            tracker.setScreenName(page);
            tracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("moving to new screen").setLabel("click").build());
        }
    }

    private void setAnalytics()
    {
        analytics = GoogleAnalytics.getInstance(mContext);

        // Dispatch locally stored hits every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);

        // The tracking id comes from a string resource, so mContext must already be set.
        tracker = analytics.newTracker(mContext.getString(R.string.GoogleAnalyticsAppID));

        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public LanmenexApplication(Context context)
    {
        mContext = context;

        // The favorites list created here is then replaced by the one loaded from the database, so
        // favorites saved earlier survive a restart.
        mFavoritArticlesArr = new ArrayList<>();
        mPupularArticlesArr = new ArrayList<>();
        mInFoucosArticlesArr = new ArrayList<>();
        mLatestArticlesArr = new ArrayList<>();

        FileCache.initFileCache(mContext);
        // The handler must exist before getAllArticles runs, and it is kept for later add and
        // delete calls.
        mFavoritartDataBade = new DatabaseHandler(mContext);
        mFavoritArticlesArr = mFavoritartDataBade.getAllArticles();

        SharedPreferences sharedPref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        Preferences.getInstance().init(sharedPref);


        // Google analytics
        setAnalytics();
    }

    /**
     * Returns true when an active network exists; if the lookup throws, for example because
     * mContext is still null, the initial true is returned.
     */
    public static boolean IsNetworkAvailable()
    {
        boolean isConnected = true;
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            isConnected = (activeNetworkInfo != null);
        } catch (Exception e)
        {
        }

        return isConnected;
    }

    public static long GetLatestArticlesUpdeteTime()
    {
        return LatestArticlesUpdeteTime;
    }

    public static long GetInFoucosArticlesUpdeteTime()
    {
        return InFoucosArticlesUpdeteTime;
    }

    public static long GetPupularArticlesUpdeteTime()
    {
        return PupularArticlesUpdeteTime;
    }

    private static void UpdateLatestArticlesUpdeteTime()
    {
        LatestArticlesUpdeteTime = System.currentTimeMillis();
    }

    private static void UpdateInFoucosArticlesUpdeteTime()
    {
        InFoucosArticlesUpdeteTime = System.currentTimeMillis();
    }

    private static void UpdatePupularArticlesUpdeteTime()
    {
        PupularArticlesUpdeteTime = System.currentTimeMillis();
    }

    /**
     * Uses ArrayList.contains, so membership depends on Article's equals; the database is not
     * queried.
     */
    public static boolean IsInFavorits(Article isInFavorits)
    {
        return LanmenexApplication.mFavoritArticlesArr.contains(isInFavorits);
    }

    /**
     * Adds to the in-memory list, then to the database; calling it twice with the same article
     * stores it twice in the list.
     */
    public static void AddFavoritArticle(Article toAdd)
    {
        mFavoritArticlesArr.add(toAdd);

        mFavoritartDataBade.addArticle(toAdd);
    }

    /**
     * ArrayList.remove drops only the first equal element, and the database delete runs whether or
     * not the list held it.
     */
    public static void RemoveFavoritArticle(Article toRemove)
    {
        mFavoritArticlesArr.remove(toRemove);

        mFavoritartDataBade.deleteArticle(toRemove);
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller are seen by every other
     * reader.
     */
    public static ArrayList<Article> getLatestArticlesArr()
    {
        return mLatestArticlesArr;
    }

    /**
     * A null argument keeps the current list but still stamps the update time, so the getter's
     * time moves forward either way.
     */
    public static void setLatestArticlesArr(ArrayList<Article> LatestArticlesArr)
    {
        if (LatestArticlesArr != null)
            mLatestArticlesArr = LatestArticlesArr;

        UpdateLatestArticlesUpdeteTime();
    }

    /**
     * Appends to the shared list in place without touching the update time, so holders of the list
     * from getLatestArticlesArr see the new items.
     */
    public static void AddToLatestArticlesArr(ArrayList<Article> LatestArticlesArr)
    {
        if (LatestArticlesArr != null)
            mLatestArticlesArr.addAll(LatestArticlesArr);
    }

    public static ArrayList<Article> getInFoucosArticlesArr()
    {
        Log.i(TAG, "getInFoucosArticlesArr");
        return mInFoucosArticlesArr;
    }

    public static void setInFoucosArticlesArr(ArrayList<Article> InFoucosArticlesArr)
    {
        Log.i(TAG, "setInFoucosArticlesArr");
        if (InFoucosArticlesArr != null)
            mInFoucosArticlesArr = InFoucosArticlesArr;

        UpdateInFoucosArticlesUpdeteTime();
    }

    public static void AddToInFoucosArticlesArr(ArrayList<Article> InFoucosArticlesArr)
    {
        Log.i(TAG, "AddToInFoucosArticlesArr");
        if (InFoucosArticlesArr != null)
            mInFoucosArticlesArr.addAll(InFoucosArticlesArr);
    }

    public static ArrayList<Article> getFavoritarticlesArr()
    {
        return mFavoritArticlesArr;
    }

    /**
     * Replaces only the in-memory favorites; the database is left as it is.
     */
    public static void setFavoritarticlesArr(ArrayList<Article> FavoritarticlesArr)
    {
        if (FavoritarticlesArr != null)
            mFavoritArticlesArr = FavoritarticlesArr;
    }

    public static ArrayList<Article> getPupulararticlesArr()
    {
        return mPupularArticlesArr;
    }

    public static void setPupulararticlesArr(ArrayList<Article> PupulararticlesArr)
    {
        if (PupulararticlesArr != null)
            mPupularArticlesArr = PupulararticlesArr;

        UpdatePupularArticlesUpdeteTime();
    }

    public static void AddToPupulararticlesArr(ArrayList<Article> PupulararticlesArr)
    {
        if (PupulararticlesArr != null)
            mPupularArticlesArr.addAll(PupulararticlesArr);
    }

    public static String getRegId()
    {
        return mRegId;
    }

    public static void setRegId(String mRegId)
    {
        LanmenexApplication.mRegId = mRegId;
    }


}
