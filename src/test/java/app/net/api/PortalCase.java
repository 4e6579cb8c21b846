package app.net.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalStub;

/** Runs each test against a fresh portal stand-in on this machine, which the app finds through portal.url. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalCase {
    protected static final String EMAIL = "user@example.com";
    protected static final String PASSWORD = "Secret123";

    protected PortalStub portal;
    protected Context context;

    @Before
    public void startPortal() throws Exception {
        forgetApplication();
        portal = PortalStub.start(0);
        System.setProperty("portal.url", portal.baseUrl());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * The app's singletons keep the first Application they are given, as in one app process; each
     * Robolectric test has a new Application with its own files, so they are let go of here.
     */
    private static void forgetApplication() throws Exception {
        for (String name : new String[] {"ErrorLogger.logDatabase", "StatusLogger.logDatabase",
                "KeystoreSharedPref.instance", "VolleyManager.instance"}) {
            String[] parts = name.split("\\.");
            Field field = Class.forName("app.net.api." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Stores the tokens of a sign-in answer where the app reads them. */
    protected void storeSession(String signInAnswer) throws Exception {
        JSONObject answer = new JSONObject(signInAnswer);
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        prefs.putString(Constants.INSTANCE.getSpAccessTokenKey(), answer.getString("access"));
        prefs.putString(Constants.INSTANCE.getSpRefreshTokenKey(), answer.getString("refresh"));
        prefs.putString(Constants.INSTANCE.getSpOrgIdKey(), answer.getString("org_id"));
        prefs.putString(Constants.INSTANCE.getSharedPref_userEmailId(), answer.getString("email"));
    }
}
