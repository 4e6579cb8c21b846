// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging is not served here).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service that is handed each incoming message and each new token. Nothing delivers
 * messages here: a caller (a test) calls onMessageReceived or onNewToken itself.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
