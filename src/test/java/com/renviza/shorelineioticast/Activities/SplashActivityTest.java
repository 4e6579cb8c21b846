/*
 * Checks where the splash screen sends a user. It builds SplashActivity, lets two seconds of
 * main-looper time pass, and reads the activity it started, once with nothing stored and once
 * after a logged-in flag of 1 is stored.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SplashActivityTest extends PortalCase {

    private String screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash delay has to run out before its started activity can be read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void aUserWhoIsNotSignedInGoesToSignIn() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash());
    }

    @Test
    public void aSignedInUserGoesToTheMainScreen() {
        KeystoreSharedPref.getInstance(context).putInt(Constants.INSTANCE.getIsLoggedInKey(), 1);
        assertEquals(ICastNavigationActivity.class.getName(), screenAfterSplash());
    }
}
