/*
 * Robolectric tests of a device's points screen, run against the portal through PortalCase. show
 * opens DeviceInfoActivity from an intent, which openDevice produces by tapping the device in the
 * list. column and row read the shown rows of the point list. portalValue asks the portal for a
 * sensor's current value, so the tests can check writes on the portal side. The tests cover the
 * readings and their refresh while the screen stays open, and opening the live chart. They also
 * cover writes by text input and by switch, and a retry after the network was missing.
 */
package app.deviceinfo;

import static app.deviceinfo.DeviceListFragmentTest.openDevice;
import static app.deviceinfo.DeviceListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.PortalCase;

import com.renviza.shorelineioticast.Activities.DeviceInfoActivity;
import com.renviza.shorelineioticast.Activities.LiveChartsActivity;
import com.renviza.stridepocketportal.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class DeviceInfoFragmentTest extends PortalCase {
    /**
     * Token used by portalCall and portalValue for changes and reads at the portal.
     */
    private String access;
    private ActivityController<DeviceInfoActivity> controller;
    private DeviceInfoActivity screen;

    @Before
    public void signedIn() throws Exception {
        // The token is the "access" field of the sign-in JSON.
        access = new JSONObject(signInAtPortal()).getString("access");
    }

    /** Leaving the screen stops its polling. */
    @After
    public void leave() {
        // Guarded, because a test can fail before any screen is built.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    private void show(Intent details) {
        // setup takes the activity to resumed, which starts its first load.
        controller = Robolectric.buildActivity(DeviceInfoActivity.class, details).setup();
        screen = controller.get();
    }

    private List<String> column(int id) {
        // rows idles the main looper before reading the point list's shown rows.
        return rows(screen.getWindow().getDecorView(), R.id.rvDataList, id);
    }

    private View row(int position) {
        // The child index matches the point's position while the list is unscrolled.
        return ((RecyclerView) screen.findViewById(R.id.rvDataList)).getChildAt(position);
    }

    /** The value the portal now holds for the device's sensor. */
    private String portalValue(String device, String sensor) {
        try {
            // portalCall's answer begins with the status code; substring(4) removes it and the
            // character after it, which leaves the JSON body, whose "results" entries carry "sid"
            // and "val".
            JSONArray recent = new JSONObject(portalCall("GET", "devices/" + device + "/snapshot", access, null).substring(4)).getJSONArray("results");
            for (int i = 0; i < recent.length(); i++)
                if (recent.getJSONObject(i).getString("sid").equals(sensor))
                    return recent.getJSONObject(i).getString("val");
            // Gives null when no entry has this sensor id.
            return null;
        } catch (Exception e) {
            // Call and JSON failures become an AssertionError carrying the cause, so the test
            // fails at this point.
            throw new AssertionError(e);
        }
    }

    @Test
    public void theProfilesPointsShowTheirRecentValuesRefreshedWhileOpenAndATapOpensTheirLiveValues() throws Exception {
        show(openDevice("Boiler room"));
        // The temperature reading shows with its unit; the relay shows its raw state.
        await(() -> column(R.id.txtReading).equals(List.of("21.5 C", "1")));
        assertEquals(List.of("Temperature", "Relay"), column(R.id.txtPointName));

        // the device reports a new value: the screen shows it at its next refresh
        String reading = new JSONObject().put("action", "setData").put("data", new JSONObject().put("sid", "s1").put("value", "23.5")).toString();
        // A setData action for sensor s1 with value 23.5; the portal answers 200.
        assertTrue(portalCall("POST", "devices/dev-1/actions", access, reading).startsWith("200"));
        // The test triggers no reload here, so the new value can arrive only through the screen's
        // own refresh while it is open.
        await(() -> column(R.id.txtReading).get(0).equals("23.5 C"));

        row(0).performClick();
        // Robolectric records the intent the tap started without launching it, so the test builds
        // the chart from it.
        Intent live = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveChartsActivity.class.getName(), live.getComponent().getClassName());
        // The sensor id travels in the extra under the sensor-id key.
        assertEquals("s1", live.getStringExtra(Constants.INSTANCE.getSensorIdKey()));
        LiveChartsActivity chart = Robolectric.buildActivity(LiveChartsActivity.class, live).setup().get();
        assertEquals("Temperature", ((TextView) chart.findViewById(R.id.lblChartName)).getText().toString());
        // The chart shows the value without the unit that the list adds.
        await(() -> ((TextView) chart.findViewById(R.id.txtReading)).getText().toString().equals("23.5"));
    }

    @Test
    public void aWrittenValueIsSentToThePortalAndItsAnswerShown() throws Exception {
        show(openDevice("Meter cabinet"));
        await(() -> column(R.id.txtPointName).equals(List.of("Meter 1 / Voltage", "Meter 1 / Setpoint")));
        // The read-only Voltage row has no save icon; the Setpoint row in row 1 has one.
        assertEquals(View.GONE, row(0).findViewById(R.id.imgSave).getVisibility());
        ((EditText) row(1).findViewById(R.id.etTakeInput)).setText("20");
        row(1).findViewById(R.id.imgSave).performClick();
        await(() -> "Data updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // m2 is the setpoint's sensor on dev-2, and it now holds the written value.
        assertEquals("20", portalValue("dev-2", "m2"));

        // a switch writes at once
        controller.pause().stop().destroy();
        // The first screen is destroyed before the second opens, so only one screen refreshes; the
        // field now holds the second, which @After tears down.
        show(openDevice("Boiler room"));
        await(() -> column(R.id.txtPointName).size() == 2);
        // The relay row's switch writes on tap, with no save step, turning s2 from 1 to 0.
        row(1).findViewById(R.id.radioSwitch).performClick();
        await(() -> "0".equals(portalValue("dev-1", "s2")));
    }

    @Test
    public void retryLoadsThePointsAfterAnError() throws Exception {
        Intent details = openDevice("Boiler room");
        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept, so it can be restored later.
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, the screen's first load fails at once.
        shadowOf(network).setActiveNetworkInfo(null);
        show(details);
        // No await is needed: the missing network is found during setup itself.
        assertEquals(screen.getString(R.string.no_internet), ((TextView) screen.findViewById(R.id.txtNoProfileData)).getText().toString());
        View retry = screen.findViewById(R.id.btnDeviceRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        retry.performClick();
        await(() -> column(R.id.txtPointName).equals(List.of("Temperature", "Relay")));
        // After a successful retry, the retry button is hidden again.
        assertEquals(View.GONE, retry.getVisibility());
    }
}
