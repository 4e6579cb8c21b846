/*
 * Robolectric tests of the organization details screen against a test portal, each starting signed
 * in. open builds the screen from an intent and waits until the name field is filled, because the
 * details load asynchronously. The tests save a new name and check it at the portal and in stored
 * preferences. They also check that a refused save keeps the screen open and shows the portal's
 * data again after a reload, and that the field rules block a save. Further tests cover the
 * change-plan link and the settings entry, which opens the user's own organization without extras.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class EditOrganizationActivityTest extends PortalCase {

    @Before
    public void signedIn() throws Exception {
        // Only the session is needed here, not the token.
        signInAtPortal();
    }

    /** Opens the details as the organization list does, and waits for them to load. */
    private EditOrganizationActivity open(Intent intent) throws InterruptedException {
        EditOrganizationActivity edit = Robolectric.buildActivity(EditOrganizationActivity.class, intent).setup().get();
        // An empty name means the details have not arrived yet.
        await(() -> text(edit, R.id.etOrgName).length() > 0);
        return edit;
    }

    private EditOrganizationActivity openForUpdate(String orgId) throws InterruptedException {
        // The organization id chooses whose details load, and the update permission flag is passed
        // as the organization list would pass it.
        return open(new Intent(context, EditOrganizationActivity.class)
                .putExtra(Constants.INSTANCE.getCurrentOrgIdKey(), orgId)
                .putExtra(Constants.INSTANCE.getPermissionForUpdateKey(), true));
    }

    private static String text(EditOrganizationActivity edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    private String orgName(String orgId) throws Exception {
        // The portal's organization path ends with a slash, and its "name" field is what the
        // screen saves.
        return portalGet("organizations/" + orgId + "/").getString("name");
    }

    private static void saveName(EditOrganizationActivity edit, String name) throws InterruptedException {
        ((EditText) edit.findViewById(R.id.etOrgName)).setText(name);
        edit.findViewById(R.id.btnSubmitOrgData).performClick();
        // A successful save closes the screen, so the toast is checked only after finishing.
        await(edit::isFinishing);
        assertEquals("Organization details updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailsLoadAndAnUpdateIsSavedAtThePortalAndAsTheStoredName() throws Exception {
        EditOrganizationActivity edit = openForUpdate("org-1");
        assertEquals("Acme Sensors", text(edit, R.id.etOrgName));
        assertEquals("https://acme.example.com", text(edit, R.id.etWebsite));
        assertEquals("TAX-001", text(edit, R.id.etTaxInfo));
        // EMAIL is the signed-in user's address, expected here as the billing email.
        assertEquals(EMAIL, text(edit, R.id.etBillingEmail));
        saveName(edit, "Acme Labs");
        assertEquals("Acme Labs", orgName("org-1"));
        // A save also updates the organization name kept in KeystoreSharedPref, beside the portal
        // copy.
        assertEquals("Acme Labs", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpOrgNameKey()));
    }

    @Test
    public void aSaveThePortalRefusesLeavesTheDetailsToShowWhenTheyLoadAgain() throws Exception {
        // the user is a viewer of the second organization, so the portal refuses the update
        ActivityController<EditOrganizationActivity> screen = Robolectric.buildActivity(EditOrganizationActivity.class,
                new Intent(context, EditOrganizationActivity.class).putExtra(Constants.INSTANCE.getCurrentOrgIdKey(), "org-2")
                        .putExtra(Constants.INSTANCE.getPermissionForUpdateKey(), true)).setup();
        EditOrganizationActivity edit = screen.get();
        await(() -> text(edit, R.id.etOrgName).length() > 0);
        ((EditText) edit.findViewById(R.id.etOrgName)).setText("Other Name");
        edit.findViewById(R.id.btnSubmitOrgData).performClick();
        // Any toast will do; its text is the portal's refusal, saved for the last check.
        await(() -> ShadowToast.getLatestToast() != null);
        String refusal = ShadowToast.getTextOfLatestToast();
        // Pausing and resuming makes the screen load the details again.
        screen.pause().resume();
        // After the reload the field shows the portal's name, not the edit that was refused.
        await(() -> text(edit, R.id.etOrgName).equals("Second Org"));
        assertFalse(edit.isFinishing());
        // The reload shows no new toast, so the refusal stays the latest one.
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFieldRuleShowsItsMessageAndNothingIsSaved() throws Exception {
        EditOrganizationActivity edit = openForUpdate("org-1");
        EditText name = edit.findViewById(R.id.etOrgName);
        name.setText("");
        edit.findViewById(R.id.btnSubmitOrgData).performClick();
        // An empty name and a name of spaces only get different messages; "   " is checked after
        // "".
        assertEquals(edit.getString(R.string.error_org_name), text(edit, R.id.tvErrOrgName));
        name.setText("   ");
        edit.findViewById(R.id.btnSubmitOrgData).performClick();
        assertEquals(edit.getString(R.string.empty_space), text(edit, R.id.tvErrOrgName));
        for (int[] field : new int[][] {{R.id.etOrgAddress, R.id.tvErrOrgAddress}, {R.id.etPostCode, R.id.tvErrPostCode}}) {
            View input = edit.findViewById(field[0]);
            // Calling the focus listener with hasFocus false acts as leaving the field, which
            // shows its error.
            input.getOnFocusChangeListener().onFocusChange(input, false);
            assertEquals(View.VISIBLE, edit.findViewById(field[1]).getVisibility());
        }
        assertEquals("Enter Address", text(edit, R.id.tvErrOrgAddress));
        assertEquals("Enter Postal Code", text(edit, R.id.tvErrPostCode));
        // a save would show a new progress dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // No rule was met, so the portal still holds the original name.
        assertEquals("Acme Sensors", orgName("org-1"));
    }

    @Test
    public void changePlanOpensThePlansWithTheOrganisationsPlanAsCurrent() throws Exception {
        EditOrganizationActivity edit = openForUpdate("org-1");
        edit.findViewById(R.id.lblOrgChangePlan).performClick();
        // The plan screen is opened from the intent started by the change-plan link.
        PlanSelectionActivity plans = PlanSelectionActivityTest.openPlans(nextScreen(edit));
        TextView current = PlanSelectionActivityTest.planPage(plans, 0).findViewById(R.id.btnSelectPlan);
        // The organization's plan is on the first page, and its button reads Current Plan and is
        // disabled.
        assertEquals("Current Plan", current.getText().toString());
        assertFalse(current.isEnabled());
    }

    @Test
    public void openedFromTheSettingsTheUsersOrganisationIsEditedWithTheSessionsPermission() throws Exception {
        // With no extras the screen edits the user's own organization, using the permissions
        // loaded into the session here.
        ChangeOrgActivityTest.loadPermissions(context);
        EditOrganizationActivity edit = open(new Intent(context, EditOrganizationActivity.class));
        assertEquals("Acme Sensors", text(edit, R.id.etOrgName));
        saveName(edit, "Acme Labs");
        assertEquals("Acme Labs", orgName("org-1"));
    }
}
