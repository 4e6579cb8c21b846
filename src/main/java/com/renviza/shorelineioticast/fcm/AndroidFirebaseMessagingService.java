package com.renviza.shorelineioticast.fcm;

import a.b.f.a.a_2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.z;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.Logger;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.c_2;
import com.renviza.shorelineioticast.Activities.SplashActivity;
import com.renviza.stridepocketportal.R;

/**
 * Posts each incoming message as a notification that opens SplashActivity, and stores each new
 * token.
 */
public class AndroidFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void a(c_2 remoteMessage) {
        Logger.debugTagged("AndroidFCMService", "From: " + remoteMessage.b());
        Logger.debugTagged("AndroidFCMService", "Notification Message Body: " + remoteMessage.c().a());
        // The first value is shown as the notification title and the second as its text.
        showNotification(
                remoteMessage.c().b(),
                remoteMessage.c().a());
    }

    @Override
    public void b(String token) {
        super.b(token);
        Logger.debugTagged("NEW", token);
        // Any failure while storing the token is ignored, so nothing is saved on that attempt.
        try {
            KeystoreSharedPref.getInstance(AndroidFirebaseMessagingService.this).putString(Constants.INSTANCE.getFcmTokenKey(), token);
        } catch (Exception e) {
        }
    }

    private void showNotification(String title, String message){
        Intent intent = new Intent(this, SplashActivity.class);
        // If SplashActivity is already in the task, the activities above it are finished instead
        // of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // This channel id must match the channel created below, or Android O and later will not
        // show the notification.
        z.d_2 builder = new z.d_2(this, "icast_channel_id")
                .c(R.drawable.img_notify)
                .a(a_2.a(this, R.color.blue_color))
                .b(title)
                .a(message)
                .a(true)
                .a(defaultSoundUri)
                .a(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating an existing id again does not reset the
        // importance the user chose, so calling this per message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.app_name);
            String description = "";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("icast_channel_id", name, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
        // A random id gives each message its own notification instead of replacing the last one.
        // The value lies between 1e9 and just under 1e10, and the int cast keeps only the low 32
        // bits. For example, 5,000,000,000 becomes 705,032,704. Ids can also be negative, and a
        // repeated id replaces the earlier notification.
        long min = 1000000000L;
        long max = 9000000000L;
        long randomNO = min + (long) Math.floor(Math.random() * max);
        notificationManager.notify((int) randomNO, builder.a());
    }
}
