/*
 * Drives the change-password screen after signing in at the portal, then checks both what the
 * screen shows and which password the portal accepts afterwards. change fills the three fields and
 * taps the button. error reads the text of any text view. signInScreenOpens tries a password on a
 * fresh sign-in screen and returns either the class it opens or the toast it shows. Tests that
 * expect a portal answer wait for a toast, while the validation test expects each message at once
 * and no request.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangePasswordActivityTest extends PortalCase {
    private ChangePasswordActivity screen;

    @Before
    public void signedInOnTheScreen() throws Exception {
        signInAtPortal();
        screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
    }

    private void change(String current, String newPassword, String confirm) {
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.etConfirmNewPassword)).setText(confirm);
        screen.findViewById(R.id.btnChangePassword).performClick();
    }

    private String error(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String signInScreenOpens(String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etEmail)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The toast from before the tap is kept so the wait ends only on a new toast, not on one
        // left over from the change itself.
        Toast before = ShadowToast.getLatestToast();
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != before);
        // A started activity means the password was accepted; otherwise the newest toast carries
        // the refusal, e.g. "Invalid email or password".
        return shadowOf(login).peekNextStartedActivity() != null
                ? shadowOf(login).getNextStartedActivity().getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theNewPasswordIsTheOneThePortalAcceptsAtSignIn() throws Exception {
        change(PASSWORD, "NewSecret456", "NewSecret456");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        // After success the new-password field is read back through error and must be empty, so
        // the screen clears it.
        assertEquals("", error(R.id.etNewPassword));

        // The old password must now be refused and the new one must open ICastNavigationActivity,
        // which shows the portal stored the change.
        assertEquals("Invalid email or password", signInScreenOpens(PASSWORD));
        assertEquals(ICastNavigationActivity.class.getName(), signInScreenOpens("NewSecret456"));
    }

    @Test
    public void eachRuleShowsItsMessageAndNothingIsSent() {
        // First and last names are stored so the rules against passwords containing them have
        // something to compare with.
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        prefs.putString(Constants.INSTANCE.getSpFirstNameKey(), "Augustina");
        prefs.putString(Constants.INSTANCE.getSpLastNameKey(), "Kingsbury");
        // If any case below sent a request, a newer dialog would replace this one and the final
        // assertSame would fail.
        Dialog lastDialog = ShadowDialog.getLatestDialog();

        // An empty current password, an empty new one and a confirmation that differs trip three
        // separate messages in one tap.
        change("", "", "x");
        assertEquals(screen.getString(R.string.password_enter), error(R.id.tvErrCurrentPassword));
        assertEquals("New password is required", error(R.id.tvErrNewPassword));
        assertEquals(screen.getString(R.string.password_mismatch), error(R.id.tvErrConfirmNewPassword));
        // Each row pairs a new password with its expected message; "augustina", "KINGSBURY" and
        // the upper-cased email differ in case from the stored values, so these rules must ignore
        // case.
        String[][] rules = {
                {"Short12", screen.getString(R.string.password_min_character)},
                {"secret123", "New Password should not be same as Current Password"},
                {EMAIL.toUpperCase(), screen.getString(R.string.passowrd_email)},
                {"augustina", screen.getString(R.string.password_firstname)},
                {"KINGSBURY", screen.getString(R.string.password_lastname)},
                {" Secret456", screen.getString(R.string.password_first_space)},
                {"Secret456 ", screen.getString(R.string.password_last_space)}};
        for (String[] rule : rules) {
            // The confirmation repeats the new password so that only the rule under test can
            // produce a message.
            change(PASSWORD, rule[0], rule[0]);
            assertEquals(rule[0], rule[1], error(R.id.tvErrNewPassword));
        }
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWrongCurrentPasswordShowsThePortalsMessage() throws Exception {
        change("Secret999", "NewSecret456", "NewSecret456");
        await(() -> ShadowToast.getLatestToast() != null);
        // The portal's own refusal text is shown, and the new password must still fail at sign-in
        // because nothing changed.
        assertEquals("Current password is incorrect", ShadowToast.getTextOfLatestToast());
        assertEquals("Invalid email or password", signInScreenOpens("NewSecret456"));
    }
}
