/*
 * Handles Firebase Cloud Messaging callbacks. Messages with a notification part are logged and
 * shown as a system notification that opens SplashActivity when tapped. Refreshed registration
 * tokens are saved to KeystoreSharedPref under the FCM token key. Each notification uses a random
 * number as both its PendingIntent request code and its notification id, so separate messages are
 * posted under different ids. On Android O and later, the channel "icast_channel_id" is registered
 * before each post.
 */
package com.renviza.shorelineioticast.fcm;

import android.support.v4.content.ContextCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renviza.shorelineioticast.Activities.SplashActivity;
import com.renviza.stridepocketportal.R;

public class AndroidFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Logger.debugTagged("AndroidFCMService", "From: " + remoteMessage.getFrom());
        // A data-only message has no notification part to show.
        if (remoteMessage.getNotification() == null) {
            return;
        }
        Logger.debugTagged("AndroidFCMService", "Notification Message Body: " + remoteMessage.getNotification().getBody());
        showNotification(
                remoteMessage.getNotification().getTitle(),
                remoteMessage.getNotification().getBody());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.debugTagged("NEW", token);
        try {
            // Any exception while storing is caught and ignored, and the new token is then only
            // logged.
            KeystoreSharedPref.getInstance(AndroidFirebaseMessagingService.this).putString(Constants.INSTANCE.getFcmTokenKey(), token);
        } catch (Exception e) {
        }
    }

    private void showNotification(String title, String message){
        Intent intent = new Intent(this, SplashActivity.class);
        // CLEAR_TOP closes the activities above an existing SplashActivity in the task instead of
        // stacking a new copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        long min = 1000000000L;
        long max = 9000000000L;
        // Math.random() lies in [0, 1), so randomNO lies in [1,000,000,000, 10,000,000,000). It is
        // narrowed to int wherever it serves as an id.
        long randomNO = min + (long) Math.floor(Math.random() * max);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        // The id as its request code gives each notification its own.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) randomNO, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The channel id must match the one registered below; on versions before O,
        // NotificationCompat does not use it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "icast_channel_id")
                .setSmallIcon(R.drawable.img_notify)
                .setColor(ContextCompat.getColor(this, R.color.blue_color))
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. Creating a channel whose id is already
        // registered does not add a second one, so repeating this for every message keeps a single
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("icast_channel_id", name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify((int) randomNO, builder.build());
    }
}
