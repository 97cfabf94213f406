/*
 * Turns an alarm's broadcast into a posted notification: the "json" string extra supplies the
 * message and the id, the app's label and icon fill in the rest, and nothing is kept between
 * broadcasts.
 */
package com.rennotix;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the alarm that CustomActivity.ScheduleLocalNotification sets and posts its message as a
 * notification under its notificationId, titled with the app's label and shown with its icon.
 */
public class MyReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "local_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            JSONObject json = new JSONObject(intent.getStringExtra("json"));
            ApplicationInfo app = context.getApplicationInfo();
            CharSequence title = context.getPackageManager().getApplicationLabel(app);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            // From API 26 a notification is shown only on a channel, so the channel is created on
            // every receive before the builder is given its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(app.icon)
                    .setContentTitle(title)
                    .setContentText(json.getString("message"))
                    .setAutoCancel(true);
            // Posting under notificationId means a later message with the same id replaces this
            // one rather than adding a second.
            manager.notify(json.getInt("notificationId"), builder.build());
        } catch (JSONException e) {
            // A payload that is not valid JSON, or that lacks either key, only prints the trace,
            // and nothing is posted.
            e.printStackTrace();
        }
    }
}
