/*
 * Turns an incoming push-message intent into a system notification and releases the wake lock that
 * GcmBroadcastReceiver took for it. The work runs on the IntentService worker thread.
 * onHandleIntent filters the "message" extra, then calls sendNotification. sendNotification builds
 * a tap intent for NotificationActivity that carries the message and title, adds optional sound,
 * and posts the notification. The wake lock is released for every intent, including ones that post
 * nothing.
 */
package com.my.city.app.pushnotifications;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.my.city.app.R;

/**
 * This {@code IntentService} does the actual handling of the GCM message and
 * posts it as a notification. When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager mNotificationManager;
    public static final String TAG = "GCMNotificationIntentService";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);

        // No notification is posted when "message" is absent or reads "null" after trimming, so "
        // null " is dropped as well.
        if (extras.get("message") != null && !extras.getString("message").trim().equals("null")) {
            // The title can be null when the push carries no "title" extra; it is only forwarded
            // in the tap intent.
            sendNotification("" + extras.getString("message"), extras.getString("title"), extras);
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, String title, Bundle extras) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        notificationIntent.putExtra("message", msg);
        notificationIntent.putExtra("title", title);
        // The current time is the request code, so each notification gets its own PendingIntent
        // and keeps its own message and title. FLAG_CANCEL_CURRENT replaces an existing one only
        // when the codes match. The cast keeps the low 32 bits of the millisecond count.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(),
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The visible title is always the app name. Big text style shows the whole message when
        // the notification is expanded.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setContentTitle(getString(R.string.app_name).toString()).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setContentText(msg);
        // On API 20 (KITKAT_WATCH) and above, the dedicated notification icon is used; older
        // releases get the launcher icon.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_icon);
        } else {
            mBuilder.setSmallIcon(R.drawable.ic_launcher);
        }
        mBuilder.setAutoCancel(true);
        mBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.setContentIntent(contentIntent);
        // Default sound is added only when the "sound" extra equals "1", ignoring case; any other
        // value, or no value, posts silently.
        if (extras.get("sound") != null && extras.getString("sound").equalsIgnoreCase("1")) {
            mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The time-based id gives each push a new notification rather than replacing the previous
        // one.
        mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
        Log.d(TAG, "Notification sent successfully.");
    }
}
