/*
 * Drives the add-device screen against the local portal after a sign-in done in setup. open()
 * waits for the profile list, register() types a name and taps add, and portalDevice() reads the
 * portal's device list as another client would, to confirm what the app sent. The tests cover a
 * profile list the portal refuses once the session has ended. They also cover a full registration
 * that stores the provisioning values, reports a location and opens the Bluetooth step, and names
 * that are blank or refused in an organization where adding is not allowed.
 */
package com.renviza.shorelineioticast.Activities;

import static app.deviceinfo.DeviceListFragmentTest.openDevice;
import static app.deviceinfo.DeviceListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class AddDeviceActivityTest extends PortalCase {
    private AddDeviceActivity screen;

    @Before
    public void signedIn() throws Exception {
        signInAtPortal();
    }

    private void open() throws InterruptedException {
        // rows collects the checkbox labels of the profile list; the wait holds until both
        // profiles show, in this order.
        screen = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // the organization's default profile comes first and is chosen
        await(() -> rows(screen.getWindow().getDecorView(), R.id.recyclerProfileList, R.id.checkBoxProfile)
                .equals(List.of("Climate profile", "Modbus meter")));
    }

    @Test
    public void profilesThePortalRefusesAreToldToTheUser() throws Exception {
        // With both tokens dropped at the portal, the profile request made on opening is refused,
        // and the portal's message must reach the user as a toast.
        endSessionAtPortal();
        screen = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        await(() -> "Authentication credentials were not provided or are invalid".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void register(String name) {
        ((EditText) screen.findViewById(R.id.etDeviceName)).setText(name);
        screen.findViewById(R.id.btnAddDevice).performClick();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aRegisteredDeviceIsStoredForProvisioningAndTheBluetoothStepOpens() throws Exception {
        // Grants fine location, enables GPS with a last-known fix and turns Bluetooth on, so that
        // the registration can report a location and the Bluetooth step can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.1374);
        here.setLongitude(11.5755);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        open();
        register("Pump house");
        await(() -> screen.findViewById(R.id.bleParent).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutDeviceName).getVisibility());
        assertEquals(screen.getString(R.string.scanning_devices), text(R.id.txtScan));

        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        String deviceId = prefs.getString(Constants.INSTANCE.getDeviceIdPrefKey());
        // The provisioning token is checked only for its shape: exactly six digits.
        assertTrue(prefs.getString(Constants.INSTANCE.getDeviceTokenKey()).matches("\\d{6}"));
        assertEquals("org-1", prefs.getString(Constants.INSTANCE.getOrgIdPrefKey()));
        JSONObject device = portalDevice(deviceId);
        assertEquals("Pump house", device.getString("name"));
        assertEquals("iCast", device.getString("device_type"));
        assertEquals("profile-1", device.getString("attached_profile"));
        // The location may reach the portal later than the device itself, so the device list is
        // polled until the entry has a location before its latitude is read.
        await(() -> portalDevice(deviceId).has("location"));
        assertEquals("48.1374", portalDevice(deviceId).getJSONObject("location").getString("latitude"));

        // the new device is on the free plan: its usage shows it and Change plan opens the plans
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class, openDevice("Pump house")).setup();
        ((TabLayout) info.get().findViewById(R.id.deviceTabs)).getTabAt(1).select();
        // Tab index 1 holds the data-usage list; the wait holds until its single row shows the
        // free monthly plan.
        await(() -> rows(info.get().getWindow().getDecorView(), R.id.rvDataUsageList, R.id.txtUsagePlan).equals(List.of("Free/Monthly")));
        shadowOf(info.get()).clickMenuItem(R.id.lblChangePlan);
        PlanSelectionActivityTest.openPlans(shadowOf(info.get()).getNextStartedActivity());
        info.pause().stop().destroy();
    }

    /**
     * Finds a device by uuid in the results of a GET of devices and returns null when none
     * matches. Any call or JSON failure becomes an AssertionError, so the method can run inside
     * await's lambda, which cannot throw checked exceptions.
     */
    private JSONObject portalDevice(String uuid) {
        try {
            JSONArray devices = portalGet("devices").getJSONArray("results");
            for (int i = 0; i < devices.length(); i++)
                if (devices.getJSONObject(i).getString("uuid").equals(uuid))
                    return devices.getJSONObject(i);
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDeviceWithoutANameOrRefusedByThePortalIsNotRegistered() throws Exception {
        open();
        // A single space counts as no name, and the error is shown at once, before anything is
        // sent to the portal.
        register(" ");
        assertEquals(screen.getString(R.string.enter_device_name), text(R.id.tvErrDeviceName));

        // in the second organization the user may not add devices: the portal says so
        KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getSpOrgIdKey(), "org-2");
        register("Pump house");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("You do not have permission to perform this action", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.bleParent).getVisibility());
        // After the refusal, no device id has been stored for provisioning.
        assertEquals("", KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getDeviceIdPrefKey()));
    }
}
