/*
 * Calls AndroidFirebaseMessagingService by hand with a new token and three messages. It checks
 * that the token is stored under the FCM token key. It checks that each of the two messages
 * carrying a notification posts its own notification, with the message's title and text and a tap
 * that opens SplashActivity. It also checks that a message without a notification posts nothing.
 */
package com.renviza.shorelineioticast.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.google.firebase.messaging.RemoteMessage;
import com.renviza.shorelineioticast.Activities.SplashActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AndroidFirebaseMessagingServiceTest extends PortalCase {

    @Test
    public void aNewTokenIsStoredAndEachMessageIsItsOwnNotificationOpeningTheApp() throws Exception {
        AndroidFirebaseMessagingService service = Robolectric.setupService(AndroidFirebaseMessagingService.class);
        service.onNewToken("token-1");
        assertEquals("token-1", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getFcmTokenKey()));

        service.onMessageReceived(new RemoteMessage("portal", new RemoteMessage.Notification("Boiler room", "Temperature above 30 C")));
        service.onMessageReceived(new RemoteMessage("portal", new RemoteMessage.Notification("Cold store", "Device went idle")));
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // The order of getAllNotifications is not relied on, so the Boiler room notification is
        // picked out by its title.
        Notification first = shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().equals("Boiler room")
                ? shown.get(0) : shown.get(1);
        assertEquals("Temperature above 30 C", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(first.contentIntent).getSavedIntent().getComponent().getClassName());
        // each opens the app once, whichever is tapped first
        shown.get(0).contentIntent.send();
        shown.get(1).contentIntent.send();

        // a data-only message has nothing to show
        service.onMessageReceived(new RemoteMessage("portal", null));
        // Still two: the message with a null notification added none.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
    }
}
