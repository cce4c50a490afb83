/*
 * Turns each incoming push message that has a notification payload into a local notification that
 * opens the main activity. onMessageReceived takes the title, the body and one data key/value pair
 * and passes them to showNotification. showNotification builds a PendingIntent that carries the
 * pair as extras, registers the "notification_channel" channel on Android O and later, and posts
 * the notification. The notification id is fixed at 0, so each new message replaces the one
 * already shown.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new NotificationChannel("HEADS_UP_NOTIFICATION",
                    "Heads Up Notification",
                    NotificationManager.IMPORTANCE_HIGH);
        }
        // Data-only messages have no notification payload, so this method posts nothing for them.
        if (remoteMessage.getNotification() != null) {
            // Only the last data entry is passed on as the key/value extra.
            String str_key = null, str_val = null;
            // The map's iteration order decides which entry counts as "last"; an empty map leaves
            // both variables null.
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                str_key = entry.getKey();
                str_val = entry.getValue();
            }
            showNotification(remoteMessage.getNotification().getTitle(), String.valueOf(remoteMessage.getNotification().getImageUrl()), remoteMessage.getNotification().getBody(), str_key, str_val);
        }


    }

    /**
     * The data key and its value go into the "key" and "value" extras; the image URL is not used.
     */
    public void showNotification(String title, String imageUrl, String body, String key, String value) {
        Intent intent = new Intent(getApplicationContext(), F_DOWNLOADER_MainActivity.class);
        // The extras are added only when both are non-null, so a message with an empty data map
        // opens the activity with no "key" or "value" extra.
        if (key != null && value != null) {
            intent.putExtra("key", key);
            intent.putExtra("value", value);
        }
        // With CLEAR_TOP, if the main activity is already in the task, the activities above it are
        // closed instead of a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent, and its extras are overwritten by the latest key/value. Android 12 and
        // later requires an explicit mutability flag, and FLAG_IMMUTABLE provides it.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String NOTIFICATION_CHANNEL_ID = "notification_channel";

        // In the vibration pattern the first value is the delay before vibrating, and the values
        // then alternate between on and off. Here that gives a 1 s wait, 1 s on, 1 s off, 1 s on
        // and 1 s off.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                        .setOnlyAlertOnce(true)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // createNotificationChannel does nothing when a channel with this id already exists, so
        // calling it on every message is harmless. Before O the channel id given to the builder is
        // ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "web_app", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }
}
