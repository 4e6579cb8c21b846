/*
 * Tests the data logs screen, where a device, a sensor and a time span are picked before logs are
 * asked from the portal. The device is picked through a SelectDeviceActivity started for a result:
 * the test builds it from the started intent, taps a row and hands the result back to the screen.
 * Sensors come from a dialog and time spans from a bottom-sheet fragment. rows and row find list
 * contents by view id and text. The last test checks the chooser's paging when the next page is
 * unreachable or refused.
 */
package com.renviza.shorelineioticast.Activities;

import static app.deviceinfo.DeviceListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapters.SelectDeviceAdapter;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class DataLogsActivityTest extends PortalCase {
    private DataLogsActivity screen;

    @Before
    public void signedIn() throws Exception {
        signInAtPortal();
        screen = Robolectric.buildActivity(DataLogsActivity.class).setup().get();
    }

    /** The device chooser the screen opened, once it lists the portal's devices. */
    static SelectDeviceActivity chooser(IntentForResult pick) throws InterruptedException {
        // The chooser gets the very intent the screen started, so it sees the same extras.
        SelectDeviceActivity chooser = Robolectric.buildActivity(SelectDeviceActivity.class, pick.intent).setup().get();
        await(() -> names(chooser).size() >= 3);
        return chooser;
    }

    static List<String> names(Activity screen) {
        return rows(screen.getWindow().getDecorView(), R.id.recyclerCommonData, R.id.txtDeviceSensorName);
    }

    /** Taps the device in the chooser; if the chooser accepts it, its answer goes back to the screen. */
    static void choose(Activity screen, IntentForResult pick, SelectDeviceActivity chooser, String device) {
        row(chooser.getWindow().getDecorView(), R.id.txtDeviceSensorName, device).performClick();
        // Only a finishing chooser has accepted the device; its result code and intent are then
        // delivered to the screen as the system would deliver them.
        if (chooser.isFinishing())
            shadowOf(screen).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private void chooseDevice(String device) throws InterruptedException {
        screen.findViewById(R.id.selectDeviceView).performClick();
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The intent-from extra tells the chooser it serves the data logs screen.
        assertEquals(Constants.INSTANCE.getDataLogsAction(), pick.intent.getStringExtra(Constants.INSTANCE.getIntentFromKey()));
        choose(screen, pick, chooser(pick), device);
        // the device's sensors are loaded while the progress shows
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The row of the shown list under root whose text view with this id shows the text. */
    static View row(View root, int id, String text) {
        // A match returns the parent of the text view, the row that holds it.
        if (root.getId() == id && ((TextView) root).getText().toString().equals(text))
            return (View) root.getParent();
        // Otherwise the children are searched depth first and the first match wins; null means no
        // view under root shows the text.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View row = row(((ViewGroup) root).getChildAt(i), id, text);
                if (row != null)
                    return row;
            }
        return null;
    }

    private void chooseSensor(String sensor) {
        screen.findViewById(R.id.selectSensorView).performClick();
        // Idling 20 ms lets the sensor dialog show before its rows are searched.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        row(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.txtDeviceSensorName, sensor).performClick();
    }

    private void chooseTimeSpan(int item) {
        screen.findViewById(R.id.timeSpanView).performClick();
        // Idling runs the pending fragment transaction, so the sheet can be found by its tag and
        // has a view.
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("TimeSpanBottomSheet");
        sheet.getView().findViewById(item).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theLogsOfTheChosenSensorInTheChosenTimeSpanAreListed() throws Exception {
        chooseDevice("Boiler room");
        assertEquals("Boiler room", text(R.id.btnSelectDevice));
        chooseSensor("Temperature");
        assertEquals("Temperature", text(R.id.btnSelectSensor));
        chooseTimeSpan(R.id.lastTwoHrs);
        assertEquals("Last 2 hrs", text(R.id.btnGetTimeSpan));

        screen.findViewById(R.id.btnGetData).performClick();
        // Two logs are expected, shown with two decimals and a unit, e.g. "21.00 C".
        await(() -> rows(screen.getWindow().getDecorView(), R.id.recyclerDataLogs, R.id.lblValue).equals(List.of("21.00 C", "21.50 C")));
        assertEquals(List.of("Temperature", "Temperature"), rows(screen.getWindow().getDecorView(), R.id.recyclerDataLogs, R.id.lblSensorName));
    }

    @Test
    public void logsAreAskedForOnlyWithEveryChoiceMadeAndNoLogsShowAMessage() throws Exception {
        screen.findViewById(R.id.btnGetData).performClick();
        // With nothing chosen the toast appears with no waiting, so the check is made on the phone
        // without a request.
        assertEquals(screen.getString(R.string.select_all_fields), ShadowToast.getTextOfLatestToast());

        chooseDevice("Cold store");
        chooseSensor("Temperature");
        chooseTimeSpan(R.id.lastHrs);
        screen.findViewById(R.id.btnGetData).performClick();
        // With no logs for Cold store in the last hour, the list holds a single message row and no
        // value rows.
        await(() -> rows(screen.getWindow().getDecorView(), R.id.recyclerDataLogs, R.id.txtMsg).equals(List.of("Data logs not found")));
        assertTrue(rows(screen.getWindow().getDecorView(), R.id.recyclerDataLogs, R.id.lblValue).isEmpty());
    }

    @Test
    public void theChooserKeepsItsDevicesWhenANextPageDoesNotComeAndCanAskForItAgain() throws Exception {
        String access = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpAccessTokenKey());
        // Eighteen more devices are posted straight to the portal so the chooser has more to page
        // through.
        for (int i = 1; i <= 18; i++)
            portalCall("POST", "devices", access, new JSONObject().put("name", "Device " + i).put("device_type", "iCast").toString());
        screen.findViewById(R.id.selectDeviceView).performClick();
        SelectDeviceActivity chooser = Robolectric.buildActivity(SelectDeviceActivity.class,
                shadowOf(screen).getNextStartedActivityForResult().intent).setup().get();
        RecyclerView list = chooser.findViewById(R.id.recyclerCommonData);
        // The wait ends when the first load shows 20 devices.
        await(() -> list.getAdapter() instanceof SelectDeviceAdapter && list.getAdapter().getItemCount() == 20);
        // Offline, scrolling to the last row must keep the 20 rows and must not leave the chooser
        // loading.
        setOnline(false);
        list.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        assertEquals(20, list.getAdapter().getItemCount());
        assertFalse(chooser.isLoadingPage());

        // online again, the session has ended at the portal, so the next page is refused
        setOnline(true);
        endSessionAtPortal();
        // Scrolling to the top first lets the later scroll to row 19 reach the end again.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // The scroll and the check run while this test holds portal's monitor, at a point where
        // the page request must still be loading.
        synchronized (portal) {
            list.scrollToPosition(19);
            ShadowLooper.idleMainLooper();
            assertTrue(chooser.isLoadingPage());
        }
        // Once the refused page is answered, loading ends and the adapter keeps its 20 rows.
        await(() -> !chooser.isLoadingPage());
        assertTrue(list.getAdapter() instanceof SelectDeviceAdapter);
        assertEquals(20, list.getAdapter().getItemCount());
    }
}
