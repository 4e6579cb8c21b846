/*
 * Drives the sign-in screen under Robolectric against the portal stub by typing into its fields
 * and clicking its buttons. It then checks the screen it starts, its toasts, its error labels and
 * what ends up in KeystoreSharedPref. A successful sign-in is verified from both sides: the stored
 * access token is used to ask the portal who it belongs to, and the device list is searched for
 * the stored push token. The forgot-password dialog is checked for both of its actions and for
 * errors shown inside it. A ProgressDialog being the latest dialog is taken as the sign that a
 * request went out, so its absence shows validation stopped the form first.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends PortalCase {
    private LoginActivity screen;

    @Before
    public void openSignIn() {
        // Built fresh before each test, so every test starts on a screen that has not yet started
        // another activity.
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void signIn(String email, String password) {
        ((EditText) screen.findViewById(R.id.etEmail)).setText(email);
        ((EditText) screen.findViewById(R.id.etPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean requestSent() {
        // Only a ProgressDialog counts, so an error dialog or no dialog at all reads as no request
        // sent.
        return ShadowDialog.getLatestDialog() instanceof ProgressDialog;
    }

    @Test
    public void aKnownUserIsSignedInRegisteredForPushAndTakenToTheMainScreen() throws Exception {
        signIn(EMAIL, PASSWORD);
        // peekNextStartedActivity leaves the started intent queued, and the following
        // getNextStartedActivity takes it off the queue.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ICastNavigationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // The stored access token must still work: the portal's users/me answer for it has to name
        // the signed-in e-mail.
        String access = prefs.getString(Constants.INSTANCE.getSpAccessTokenKey());
        // The first four characters of the response are dropped before the JSON is parsed.
        JSONObject me = new JSONObject(portalCall("GET", "users/me", access, null).substring(4));
        assertEquals(EMAIL, me.getString("email"));
        // The rest of the session must be stored too: a refresh token, the e-mail, the user's name
        // and organisation as the portal gave them, and the logged-in flag as the int 1.
        assertFalse(prefs.getString(Constants.INSTANCE.getSpRefreshTokenKey()).isEmpty());
        assertEquals(EMAIL, prefs.getString(Constants.INSTANCE.getSharedPref_userEmailId()));
        assertEquals("Test User", prefs.getString(Constants.INSTANCE.getUsernameKey()));
        assertEquals("org-1", prefs.getString(Constants.INSTANCE.getSpOrgIdKey()));
        assertEquals(1, prefs.getInt(Constants.INSTANCE.getIsLoggedInKey()));

        // The push token is saved locally first, but its registration with the portal may finish
        // later, hence the wait on the device list rather than a single check.
        String token = prefs.getString(Constants.INSTANCE.getFcmTokenKey());
        assertFalse(token.isEmpty());
        await(() -> pushKeys(access).contains(token));
    }

    private String pushKeys(String access) {
        try {
            // Each device's pm_key is followed by a space, so two devices give "k1 k2 ", and the
            // caller looks for the token with contains.
            JSONArray devices = new JSONArray(portalCall("GET", "users/me/devices", access, null).substring(4));
            StringBuilder keys = new StringBuilder();
            for (int i = 0; i < devices.length(); i++)
                keys.append(devices.getJSONObject(i).getString("pm_key")).append(' ');
            return keys.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aWrongPasswordShowsThePortalsMessageAndStoresNothing() throws Exception {
        signIn(EMAIL, "NotTheSecret");
        // The portal's own error text must reach the toast unchanged.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No access token may be stored, so getString is expected to hand back "" for its key.
        assertEquals("", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpAccessTokenKey()));
    }

    @Test
    public void anEmptyOrMalformedEmailOrAShortPasswordIsRefusedWithoutARequest() {
        // Each bad input is tried in turn on the same screen and must put its message under its
        // field: "" gets email_validation, "user@example" with no dot after the @ gets
        // email_invalid, and the two-character "ab" gets password_enter.
        signIn("", PASSWORD);
        assertEquals(screen.getString(R.string.email_validation), text(R.id.tvErrEmail));
        signIn("user@example", PASSWORD);
        assertEquals(screen.getString(R.string.email_invalid), text(R.id.tvErrEmail));
        signIn(EMAIL, "ab");
        assertEquals(screen.getString(R.string.password_enter), text(R.id.tvErrPassword));
        // Checked once for all three attempts, since a ProgressDialog shown by any of them would
        // still be the latest dialog.
        assertFalse(requestSent());
    }

    private Dialog forgotPasswordDialog(String email) {
        screen.findViewById(R.id.btnForgotPassword).performClick();
        // The dialog opened by the click is read back as the latest one, so nothing else may show
        // a dialog in between.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etForgotPasswordEmail)).setText(email);
        return dialog;
    }

    private String mailSentMessage() throws Exception {
        // Because getNextStartedActivity removes the intent, a second call to this waits for a
        // newly started screen instead of reading the first one again.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The started intent is replayed into a real EmailSentActivity, so the text read comes
        // from the extras the sign-in screen passed.
        EmailSentActivity sent = Robolectric.buildActivity(EmailSentActivity.class, next).setup().get();
        return ((TextView) sent.findViewById(R.id.textMailSentResponse)).getText().toString();
    }

    @Test
    public void theResetAndVerificationRequestsReachThePortalAndItsAnswerIsShown() throws Exception {
        // btnOK asks for a password reset and textViewResend for a new verification link, and each
        // must open the mail-sent screen with its own message.
        forgotPasswordDialog(EMAIL).findViewById(R.id.btnOK).performClick();
        assertEquals("Password reset link sent to " + EMAIL, mailSentMessage());
        forgotPasswordDialog(EMAIL).findViewById(R.id.textViewResend).performClick();
        assertEquals("Verification link sent to " + EMAIL, mailSentMessage());
    }

    @Test
    public void anUnknownOrMalformedEmailShowsItsErrorInTheDialog() throws Exception {
        Dialog dialog = forgotPasswordDialog("nobody@example.com");
        dialog.findViewById(R.id.btnOK).performClick();
        TextView error = dialog.findViewById(R.id.tvErrForgotPasswordEmail);
        // The unknown address is only found out once the portal answers, so the error label is
        // awaited before its text is compared.
        await(() -> error.getText().length() > 0);
        assertEquals("No account found for this email", error.getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A fresh dialog is opened, and "nobody@" fails the format check, so its error is there
        // right after the click with no wait and no request.
        dialog = forgotPasswordDialog("nobody@");
        dialog.findViewById(R.id.textViewResend).performClick();
        assertEquals(screen.getString(R.string.email_invalid),
                ((TextView) dialog.findViewById(R.id.tvErrForgotPasswordEmail)).getText().toString());
        assertFalse(requestSent());
    }
}
