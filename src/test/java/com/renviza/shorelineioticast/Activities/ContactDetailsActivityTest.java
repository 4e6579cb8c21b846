/*
 * Checks the contact-details screen against the portal: it loads the signed-in user's names,
 * validates and saves edits, and keeps the saved names on the phone. The access token from sign-in
 * lets the tests read users/me directly and compare it with the screen and the stored values. open
 * waits until the loaded email appears, so each test starts from a screen filled from the portal.
 * submit types both names and taps the button.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactDetailsActivityTest extends PortalCase {
    private String access;

    @Before
    public void signedIn() throws Exception {
        // The sign-in reply is JSON, and its access token is kept for the tests' own portal calls.
        access = new JSONObject(signInAtPortal()).getString("access");
    }

    private ContactDetailsActivity open() throws Exception {
        ContactDetailsActivity screen = Robolectric.buildActivity(ContactDetailsActivity.class).setup().get();
        // The email field only shows EMAIL once the portal's details have arrived, so its value
        // marks that loading is done.
        await(() -> text(screen, R.id.etInformationEmailId).equals(EMAIL));
        return screen;
    }

    private static String text(ContactDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void submit(ContactDetailsActivity screen, String firstName, String lastName) {
        ((EditText) screen.findViewById(R.id.etInformationFirstName)).setText(firstName);
        ((EditText) screen.findViewById(R.id.etInformationLastName)).setText(lastName);
        screen.findViewById(R.id.btnSubmitContactDetails).performClick();
    }

    @Test
    public void theNamesAreLoadedEditedAndSavedAtThePortalAndOnThePhone() throws Exception {
        ContactDetailsActivity screen = open();
        assertEquals("Test", text(screen, R.id.etInformationFirstName));
        assertEquals("User", text(screen, R.id.etInformationLastName));

        submit(screen, "Ada", "Lovelace");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("User details updated successfully", ShadowToast.getTextOfLatestToast());
        // The users/me reply is parsed from its fifth character on, and its names must match what
        // was submitted.
        JSONObject me = new JSONObject(portalCall("GET", "users/me", access, null).substring(4));
        assertEquals("Ada", me.getString("first_name"));
        assertEquals("Lovelace", me.getString("last_name"));
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // The stored username joins both names with a space: "Ada" and "Lovelace" give "Ada
        // Lovelace".
        assertEquals("Ada Lovelace", prefs.getString(Constants.INSTANCE.getUsernameKey()));
        assertEquals("Lovelace", prefs.getString(Constants.INSTANCE.getSpLastNameKey()));

        // A freshly opened screen loads the saved names, not the ones seen before.
        assertEquals("Ada", text(open(), R.id.etInformationFirstName));

        // going back to the first names is a change from what was saved
        int toasts = ShadowToast.shownToastCount();
        submit(screen, "Test", "User");
        // A toast was already shown, so waiting for a non-null latest toast would pass at once;
        // the wait needs the count to grow instead.
        await(() -> ShadowToast.shownToastCount() > toasts);
        me = new JSONObject(portalCall("GET", "users/me", access, null).substring(4));
        assertEquals("Test", me.getString("first_name"));
        assertEquals("User", me.getString("last_name"));
    }

    @Test
    public void anEmptyFirstNameShowsItsErrorAndUnchangedNamesSendNothing() throws Exception {
        ContactDetailsActivity screen = open();
        // A submit that reached the portal would show a newer dialog than this one.
        Dialog lastLoading = ShadowDialog.getLatestDialog();
        submit(screen, "  ", "User");
        // A first name of only spaces counts as empty.
        assertEquals(screen.getString(R.string.enter_first_name), text(screen, R.id.tvErrFullName));
        // "test " and "USER" differ from the loaded names only by case and a trailing space; the
        // unchanged dialog shows they are taken as no change.
        submit(screen, "test ", "USER");
        assertSame(lastLoading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aRefusedUpdateShowsThePortalsMessageAndKeepsTheStoredNames() throws Exception {
        ContactDetailsActivity screen = open();
        // Ending the session at the portal makes the update be refused while the screen still
        // holds its loaded names.
        endSessionAtPortal();
        submit(screen, "Ada", "Lovelace");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Authentication credentials were not provided or are invalid", ShadowToast.getTextOfLatestToast());
        // The username key stays empty, so a refused update writes nothing on the phone.
        assertEquals("", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getUsernameKey()));
    }
}
