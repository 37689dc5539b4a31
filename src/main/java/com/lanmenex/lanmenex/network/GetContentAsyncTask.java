/*
 * Fetches a Request's URL over HTTPS through NetCipher on a background thread and hands the
 * response body to the calling activity, which is also its LanmenexNetworkListener. onPreExecute
 * checks connectivity and shows the activity's global progress bar. doInBackground reads the body,
 * and onPostExecute hides the bar and calls onNetworkSuccess with the Request and the text.
 */
package com.lanmenex.lanmenex.network;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.lanmenex.R;
import com.lanmenex.lanmenex.LanmenexActivity;
import com.lanmenex.lanmenex.application.LanmenexApplication;

import info.guardianproject.netcipher.NetCipher;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class GetContentAsyncTask extends AsyncTask<Object, Void, Object>
{
    private LanmenexNetworkListener networkListener;
    private Request request;
    private ProgressBar globalProgressBar;
    /**
     * Defaults to true; the two-argument constructor lets a caller load without showing the shared
     * bar.
     */
    private boolean showGlobalProgressBar = true;
    private Activity activity;
    String result = "";

    /**
     * The activity must implement LanmenexNetworkListener, or this cast throws ClassCastException.
     */
    public GetContentAsyncTask(Activity activity)
    {
        this.activity = activity;
        networkListener = (LanmenexNetworkListener) this.activity;
    }

    public GetContentAsyncTask(Activity activity, boolean showGlobalProgressBar)
    {
        this.activity = activity;
        networkListener = (LanmenexNetworkListener) this.activity;
        this.showGlobalProgressBar = showGlobalProgressBar;
    }

    @Override
    protected void onPreExecute()
    {
        // Offline is reported through onNetworkFail. After cancel(true), AsyncTask calls
        // onCancelled instead of onPostExecute, so onNetworkSuccess is not called, and the
        // progress bar is not shown.
        if (!LanmenexApplication.IsNetworkAvailable())
        {
            networkListener.onNetworkFail(LanmenexActivity.INTERNET_PROBLEM_Result);
            cancel(true);
            return;
        }

        // The bar is looked up by id in the activity's layout, so an activity without one gets no
        // progress display.
        globalProgressBar = (ProgressBar) activity.findViewById(R.id.globalProgressBar);

        if (globalProgressBar != null)
        {
            if (showGlobalProgressBar)
                globalProgressBar.setVisibility(View.VISIBLE);
        }

        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... requestObj)
    {
        // Only the first argument is used, and it must be a Request; it is kept so onPostExecute
        // can pass it back.
        request = (Request) requestObj[0];

        try
        {
            URL url = new URL(request.GetUrl());
            HttpsURLConnection urlConnection = NetCipher.getHttpsURLConnection(url);
            // Always GET; the type and params set on the Request are not applied here.
            urlConnection.setRequestMethod("GET");

            // create a buffered reader wrapping the input stream
            BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            // readLine strips line terminators, so lines are joined with nothing between them:
            // "a\nb" arrives as "ab".
            while ((line = reader.readLine()) != null)
            {
                stringBuilder.append(line);
            }
            reader.close();

            return stringBuilder.toString();
        } catch (MalformedURLException ex)
        {
            ex.printStackTrace();
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }

        // On a bad URL or an I/O error the listener still gets onNetworkSuccess, with null as the
        // result.
        return null;
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        // The bar is hidden only in the case where onPreExecute showed it, since both checks use
        // the same lookup and flag.
        if (globalProgressBar != null)
        {
            if (showGlobalProgressBar)
                globalProgressBar.setVisibility(View.GONE);
        }

        networkListener.onNetworkSuccess(request, obj);

        super.onPostExecute(obj);
    }
}
