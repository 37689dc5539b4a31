/*
 * Receives push messages through the Pushwoosh GCM listener and turns each one into a system
 * notification that opens SplashActivity. onMessageReceived adds the sender to the bundle and
 * passes it to dispatchMessage. That method converts the bundle to JSON and takes the notification
 * text from "title" and the notification id from "google.sent_time", then builds and posts the
 * notification.
 */
package com.lanmenex.lanmenex.network;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.lanmenex.R;
import com.lanmenex.lanmenex.SplashActivity;
import com.pushwoosh.GCMListenerService;
import com.pushwoosh.internal.PushManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMListenerRouterService extends GCMListenerService
{
    @Override
    public void onMessageReceived(String from, Bundle data)
    {
        Log.i("PushwooshTest", "Gcm router service received message: " + ((data != null) ? data.toString() : "<null>") + " from: " + from);
        data.putString("from", from);

        dispatchMessage(GCMListenerService.class.getName(), data);
    }

    private void dispatchMessage(String className, Bundle data)
    {
        JSONObject dataObj = PushManagerImpl.bundleToJSON(data);
        // Empty text is shown when the title is missing or unreadable.
        String message = "";
        // Stays 0 when the message has no readable sent time, so those notifications share id 0
        // and each replaces the previous one.
        int updateID = 0;

        // extract title from data
        if (dataObj.has("title"))
        {
            try
            {
                message = dataObj.getString("title");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        if (dataObj.has("google.sent_time"))
        {
            try
            {
                updateID = dataObj.getInt("google.sent_time");
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        Bitmap LargeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.lanmenex_gcm_icon);
        int SmallIcon = R.drawable.lanmenex_gcm_icon;

        // The title is always the app name, and auto-cancel removes the notification once it is
        // tapped.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this).setLargeIcon(LargeIcon).setSmallIcon(SmallIcon).setContentTitle(getResources().getString(R.string.app_name)).setContentText(message).setAutoCancel(true);
        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, SplashActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification
        // and updates its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(updateID, mBuilder.build());
    }
}
