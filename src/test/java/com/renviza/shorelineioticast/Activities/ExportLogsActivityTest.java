/*
 * Robolectric tests of the log export form against a test portal, each with a signed-in session
 * and a fresh form. A device is picked through the select-device screen started for a result, and
 * the dates are set in date pickers. An address is entered ending in a space. Export is allowed
 * for a paid device, refused at once for a free-plan device, and shown as an error dialog when the
 * portal refuses a device moved to the free plan after it was picked.
 */
package com.renviza.shorelineioticast.Activities;

import static com.renviza.shorelineioticast.Activities.DataLogsActivityTest.choose;
import static com.renviza.shorelineioticast.Activities.DataLogsActivityTest.chooser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The h1000dp qualifier runs every test on a screen 1000dp tall.
 */
@Config(qualifiers = "h1000dp")
public class ExportLogsActivityTest extends PortalCase {
    /**
     * Token for calls made straight to the portal while the form is filled in.
     */
    private String access;
    private ExportLogsActivity screen;
    /**
     * The for-result request from the last chooser opened; choose needs it to send the picked
     * device back.
     */
    private IntentForResult pick;

    @Before
    public void signedIn() throws Exception {
        access = new JSONObject(signInAtPortal()).getString("access");
        screen = Robolectric.buildActivity(ExportLogsActivity.class).setup().get();
    }

    private SelectDeviceActivity openChooser() throws InterruptedException {
        screen.findViewById(R.id.deviceSelectDeviceLayout).performClick();
        // The device field starts the chooser for a result rather than showing a list in place.
        pick = shadowOf(screen).getNextStartedActivityForResult();
        return chooser(pick);
    }

    private void pickDate(int button, Calendar day) {
        screen.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The date is set on the dialog first and then confirmed with its positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirmation posted, so the chosen date reaches the
        // form before the next step.
        ShadowLooper.idleMainLooper();
    }

    /** Chooses the device, yesterday to today and one address. */
    private void fillIn(String device) throws InterruptedException {
        SelectDeviceActivity chooser = openChooser();
        choose(screen, pick, chooser, device);
        // Yesterday is today minus one day, so the range spans two calendar days.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(R.id.btnStartDate, yesterday);
        pickDate(R.id.btnEndDate, Calendar.getInstance());
        // a space ends an address
        ((EditText) screen.findViewById(R.id.txtEmailId)).setText("ops@example.com ");
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaidDevicesLogsForTheDatesAreSentToTheAddresses() throws Exception {
        fillIn("Meter cabinet");
        assertEquals("Meter cabinet", text(R.id.btnSelectDevice));
        // Once the space ends the address, the text field is empty again.
        assertEquals("", text(R.id.txtEmailId));
        // Export is enabled only once device, dates and an address are all set.
        assertTrue(screen.findViewById(R.id.btnExportData).isEnabled());
        screen.findViewById(R.id.btnExportData).performClick();
        await(() -> "Logs will be sent to the given email addresses".equals(ShadowToast.getTextOfLatestToast()));
        // the form starts over
        assertEquals("", text(R.id.btnSelectDevice));
        // After sending, the device is cleared and export is disabled again.
        assertFalse(screen.findViewById(R.id.btnExportData).isEnabled());
    }

    @Test
    public void aFreePlanDeviceIsRefusedWithItsMessage() throws Exception {
        SelectDeviceActivity chooser = openChooser();
        // The wait ends once all three devices are listed, so the free-plan device can be chosen.
        await(() -> DataLogsActivityTest.names(chooser).size() == 3);
        choose(screen, pick, chooser, "Boiler room");
        assertEquals(screen.getString(R.string.device_export_free_plan_error), ShadowToast.getTextOfLatestToast());
        // The refusal keeps the chooser open and no device is set on the form.
        assertFalse(chooser.isFinishing());
        assertEquals("", text(R.id.btnSelectDevice));
    }

    @Test
    public void aRefusalOfThePortalForTheFreePlanShowsTheFreePlanMessage() throws Exception {
        fillIn("Meter cabinet");
        // meanwhile the device is moved to the free plan
        String plan = new JSONObject().put("subscription_plan_id", "plan-free").toString();
        // The plan change goes straight to the portal with the saved token, outside the app.
        assertTrue(portalCall("POST", "devices/dev-2/change-plan", access, plan).startsWith("200"));
        screen.findViewById(R.id.btnExportData).performClick();
        // The wait ends once the latest dialog is the error dialog, since a loading dialog may be
        // the latest before it.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textErrorMsg) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(R.id.textErrorMsg)).getText().toString()
                .startsWith("Export logs feature is not supported on the Free plan."));
    }
}
