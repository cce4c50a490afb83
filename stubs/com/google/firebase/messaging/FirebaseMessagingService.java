/* Stand-in for Firebase Cloud Messaging's service (not served on Maven Central): a plain Service
 * whose callbacks the app overrides; nothing delivers messages but a caller of
 * onMessageReceived. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
