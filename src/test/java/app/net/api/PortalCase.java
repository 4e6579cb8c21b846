package app.net.api;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.renviza.shorelineioticast.Activities.LoginActivity;
import com.renviza.stridepocketportal.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
    private NetworkInfo network;

    @Before
    public void startPortal() throws Exception {
        // Cleared before anything else in the test, so no singleton still holds the previous
        // test's Application and files.
        forgetApplication();
        ApiConfig.reset();
        // Each test gets its own stub, so the app is pointed at it through portal.url below
        // instead of at a fixed address.
        portal = PortalStub.start(0);
        // Set before any app code runs in this test. baseUrl() must end with a slash, because
        // paths are appended straight after it.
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
        // Each entry is "Class.field" in app.net.api. The split expects exactly one dot, so a
        // nested class or another package would not resolve. A renamed field makes every test fail
        // in setup.
        for (String name : new String[] {"ErrorLogger.logDatabase", "StatusLogger.logDatabase",
                "KeystoreSharedPref.instance", "VolleyManager.instance"}) {
            String[] parts = name.split("\\.");
            Field field = Class.forName("app.net.api." + parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            // Null target because the fields are static. Null value so the next getInstance builds
            // on this test's Application.
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // Checked before each idle, so a condition that never holds fails the test instead of
            // hanging it.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the work queued for the main thread, such as answers posted back from network
            // threads. The sleep lets the stub and the request threads move on between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Stores the tokens of a sign-in answer where the app reads them. */
    protected void storeSession(String signInAnswer) throws Exception {
        JSONObject answer = new JSONObject(signInAnswer);
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // getString throws if the answer lacks access, refresh, org_id or email, so a malformed
        // sign-in answer fails here.
        prefs.putString(Constants.INSTANCE.getSpAccessTokenKey(), answer.getString("access"));
        prefs.putString(Constants.INSTANCE.getSpRefreshTokenKey(), answer.getString("refresh"));
        prefs.putString(Constants.INSTANCE.getSpOrgIdKey(), answer.getString("org_id"));
        prefs.putString(Constants.INSTANCE.getSharedPref_userEmailId(), answer.getString("email"));
    }

    /** Ends the signed-in session at the portal, as a sign-out elsewhere does: neither of its tokens is taken again. */
    protected void endSessionAtPortal() throws Exception {
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // The access token goes in as bearer and the refresh token in the body, so the portal can
        // end both.
        portalCall("POST", "auth/logout", prefs.getString(Constants.INSTANCE.getSpAccessTokenKey()),
                new JSONObject().put("refresh_token", prefs.getString(Constants.INSTANCE.getSpRefreshTokenKey())).toString());
    }

    /** Takes the phone off its network, or puts it back on it. */
    protected void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Remembered on the first call only. setOnline(false) then setOnline(true) can then
        // restore the network the phone started with.
        if (network == null)
            network = manager.getActiveNetworkInfo();
        // No active network info is what the app sees as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    /** A plain HTTP call to the stand-in, as another client of the portal makes it; answers "status body". */
    protected String portalCall(String method, String path, String accessToken, String body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(portal.baseUrl() + "api/v1/" + path).openConnection();
        http.setRequestMethod(method);
        if (accessToken != null)
            http.setRequestProperty("Authorization", "Bearer " + accessToken);
        if (body != null) {
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int status = http.getResponseCode();
        // For a status of 400 or more getInputStream throws, so the error stream is read. It may
        // be null when there is no body, which gives an empty text.
        try (InputStream in = status < 400 ? http.getInputStream() : http.getErrorStream()) {
            // For example "401 {...}". The status is always three digits, which is why callers cut
            // the first four characters.
            return status + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** What the stand-in answers a plain GET by the signed-in user, as another client of the portal sees it. */
    protected JSONObject portalGet(String path) throws Exception {
        String token = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpAccessTokenKey());
        // Drops "200 " and keeps the JSON. The status is not checked, so a refused call parses the
        // error body.
        return new JSONObject(portalCall("GET", path, token, null).substring(4));
    }

    /** Signs in at the stand-in with the password hashed as the app hashes it and stores the session. */
    protected String signInAtPortal() throws Exception {
        JSONObject request = new JSONObject().put("username", EMAIL)
                .put("password", NetworkUtils.hashSha256(PASSWORD)).put("app_key", ApiConfig.LaunchState.getAppKey());
        String answer = portalCall("POST", "auth/login", null, request.toString()).substring(4);
        storeSession(answer);
        return answer;
    }

    /** Waits until the screen starts another one; returns the intent it started it with. */
    protected static Intent nextScreen(Activity screen) throws InterruptedException {
        // peek leaves the intent in place, so the wait does not consume it. get then takes it, and
        // a later call sees the next one.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Signs in on the sign-in screen opened with the given intent, as a user would (a null e-mail keeps
     * the one the screen shows); returns the screen it opens next.
     */
    protected static Intent signInOnScreen(Intent start, String email, String password) throws InterruptedException {
        // setup() takes the screen through create, start and resume, so its views exist before
        // they are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        if (email != null)
            ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return nextScreen(login);
    }
}
