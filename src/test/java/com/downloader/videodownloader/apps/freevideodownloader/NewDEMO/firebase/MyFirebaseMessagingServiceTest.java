/*
 * Calls the messaging service's onMessageReceived directly with two hand-built messages that carry
 * the same data map, and reads back what the shadow notification manager recorded. A data-only
 * message must post nothing. A message with a notification part must post one notification that
 * takes its title and text from that part and uses the launcher icon. Its tap intent must open the
 * main hub, with the single data entry passed as "key" and "value" extras.
 */
package com.downloader.videodownloader.apps.freevideodownloader.NewDEMO.firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.downloader.videodownloader.apps.freevideodownloader.F_DOWNLOADER_MainActivity;
import com.downloader.videodownloader.apps.freevideodownloader.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void notificationPayloadPostsNotificationOpeningHubDataOnlyPostsNone() {
        // setupService creates and attaches the service, so getSystemService can be called on it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("page", "wallpapers"), null));
        // Checked before the second message is sent, so the count covers the data-only case alone.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("page", "wallpapers"),
                new RemoteMessage.Notification("New wallpapers", "Ten new ones", null)));
        // Index 0 is the only notification, since the first message posted none.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New wallpapers", shadowOf(notification).getContentTitle().toString());
        assertEquals("Ten new ones", shadowOf(notification).getContentText().toString());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // getSavedIntent reads back the intent wrapped in the notification's PendingIntent.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(F_DOWNLOADER_MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("page", opens.getStringExtra("key"));
        assertEquals("wallpapers", opens.getStringExtra("value"));
    }
}
