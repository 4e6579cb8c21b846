/*
 * Runs the app's Bluetooth provisioning flow end to end against a DeviceStub that answers the
 * frames and records what it received, with a signed-in portal session behind it. Each test starts
 * from provisioningScreen, which registers a device on Add device, picks the scanned one and links
 * the provisioning screen to a hand-driven IcastBleService. provision and staticIp then fill the
 * form, and until drives the main looper until the screen reports success or failure. Results are
 * read from the status rows through steps, from the values and frame counts the DeviceStub holds,
 * and from the app's database of remembered networks and provisioning logs.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.database.DatabaseHelper;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.BLELib.IcastBleService;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import device.DeviceStub;

/**
 * Provisioning a new device over Bluetooth, from Add device through the provisioning screen, with
 * the device stand-in answering the frames the app writes.
 */
public class DHCPStaticStatusActivityTest extends PortalCase {
    /**
     * Bluetooth address under which the DeviceStub advertises to the scan.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private DeviceStub device;
    /**
     * Kept as a controller, not only the activity, so closeScreen can run the remaining lifecycle
     * steps.
     */
    private ActivityController<DHCPStaticStatusActivity> screen;
    /**
     * Created by the test rather than by the system, so the test must bind it, start it and later
     * destroy it.
     */
    private ServiceController<IcastBleService> service;

    @Before
    public void signInAndPowerOn() throws Exception {
        signInAtPortal();
        // the phone: location granted, Bluetooth on
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // "HomeNet" with "wifi-secret" is the network the device accepts; the wrong-password test
        // relies on any other password failing.
        device = DeviceStub.advertise("iCast-7", ADDRESS, "HomeNet", "wifi-secret");
    }

    /** Closes the screen and the service, which would otherwise go on hearing the next test's device. */
    @After
    public void closeScreen() {
        // Either controller is null if a test failed before provisioningScreen set it.
        if (screen != null) screen.pause().stop().destroy();
        if (service != null) service.destroy();
    }

    /** Runs the main looper and its clock until the condition holds; fails after ten seconds. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // The deadline uses wall-clock time, since the loop itself advances the looper's clock and
        // that could not measure real waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each turn advances the main looper by 50 ms so posted timers fire, then sleeps
            // briefly so work on other threads can reach the looper.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /**
     * Registers a device on Add device, picks the scanned stand-in and opens the provisioning
     * screen, with the app's Bluetooth service run as the system runs it, once it is linked.
     */
    private Activity provisioningScreen(String deviceName) throws Exception {
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        RecyclerView profiles = add.findViewById(ViewIds.recyclerProfileList);
        // Add device is only filled once its profile list shows at least one item.
        until(() -> profiles.getAdapter().getItemCount() > 0);
        ((TextView) add.findViewById(ViewIds.etDeviceName)).setText(deviceName);
        add.findViewById(ViewIds.btnAddDevice).performClick();
        RecyclerView found = add.findViewById(ViewIds.recyclerBLEiCastInfo);
        // The scan list must hold two children, and the second, the scanned device, is checked by
        // name before it is tapped.
        until(() -> found.getChildCount() == 2);
        assertEquals("iCast-7", ((TextView) found.getChildAt(1).findViewById(ViewIds.deviceName)).getText().toString());
        found.getChildAt(1).performClick();

        // The service's binder is registered with the application before the screen is set up, so
        // a bind the screen makes during setup receives this service.
        service = Robolectric.buildService(IcastBleService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, IcastBleService.class), service.get().onBind(null));
        // The screen is built from the intent Add device started, so it gets whatever Add device
        // put in it.
        screen = Robolectric.buildActivity(DHCPStaticStatusActivity.class, shadowOf(add).getNextStartedActivity()).setup();
        // The service intent the app started is delivered with start id 1, since the test runs the
        // service's lifecycle itself.
        service.withIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).startCommand(0, 1);
        // Provisioning is only tried once the DeviceStub reports a Bluetooth link.
        until(device::isLinked);
        return screen.get();
    }

    private static void fill(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Fills in the Wi-Fi network (WPA2) and taps Provision. */
    private static void provision(Activity screen, String ssid, String password, boolean remember) {
        fill(screen, ViewIds.etSSID, ssid);
        ((Spinner) screen.findViewById(ViewIds.spSecurity)).setSelection(3);
        fill(screen, ViewIds.etPassword, password);
        ((CheckBox) screen.findViewById(ViewIds.cbRememberPwd)).setChecked(remember);
        screen.findViewById(ViewIds.btnWiFiProvision).performClick();
    }

    /** Opens the static IP settings and fills them in (documentation-range addresses). */
    private static void staticIp(Activity screen) {
        screen.findViewById(ViewIds.tvAdvanceSettings).performClick();
        fill(screen, ViewIds.etIPAddress, "192.0.2.10");
        fill(screen, ViewIds.etGateway, "192.0.2.1");
        fill(screen, ViewIds.etDNS1, "198.51.100.1");
        fill(screen, ViewIds.etDNS2, "198.51.100.2");
        fill(screen, ViewIds.etNetmask, "255.255.255.0");
    }

    private static boolean done(Activity screen) {
        // Success is read from the check mark's visibility, not from the header text.
        return screen.findViewById(ViewIds.successCheckMark).getVisibility() == View.VISIBLE;
    }

    private static String header(Activity screen) {
        return ((TextView) screen.findViewById(ViewIds.tvWiFiProvisioning)).getText().toString();
    }

    /** The rows of the status list as shown: a section title, or "step: detail (mark)". */
    private static List<String> steps(Activity screen) {
        RecyclerView list = screen.findViewById(ViewIds.recyclerProvisioningStatus);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound straight from the adapter instead of read from
            // laid-out children, so rows outside the visible area are listed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            View row = holder.itemView;
            String text = ((TextView) row.findViewById(ViewIds.tvTitle)).getText().toString();
            ImageView mark = row.findViewById(ViewIds.imgStatus);
            // A row without a status image is a section title such as "Wi-Fi" and is listed by its
            // text alone.
            if (mark != null) {
                // The mark is recognised by the drawable resource it was made from: status_success
                // gives "(done)", status_fail "(failed)", anything else "(...)".
                int drawable = shadowOf(mark.getDrawable()).getCreatedFromResId();
                text += ": " + ((TextView) row.findViewById(ViewIds.txtSubMsg)).getText()
                        + (drawable == R.drawable.status_success ? " (done)" : drawable == R.drawable.status_fail ? " (failed)" : " (...)");
            }
            rows.add(text);
        }
        return rows;
    }

    private boolean remembered(String ssid) {
        // A fresh DatabaseHelper is opened for each lookup, so the answer reflects whatever the
        // app has written by then.
        return new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null,
                DatabaseHelper.Companion.getDatabaseVersion()).findSSID(ssid);
    }

    private String s(int id) {
        return context.getString(id);
    }

    @Test
    public void aNewDeviceIsProvisionedByDhcpAndItsWifiRemembered() throws Exception {
        Activity screen = provisioningScreen("Boiler room");
        provision(screen, "HomeNet", "wifi-secret", true);
        until(() -> done(screen));

        assertEquals(s(R.string.provisioning_complete), header(screen));
        // With DHCP the Wi-Fi section has three rows and the Cloud section five, which with both
        // titles makes ten rows.
        assertEquals(Arrays.asList("Wi-Fi", "Sending the SSID: SSID sent (done)",
                "Sending the password: Password sent (done)",
                "Connecting the device to Wi-Fi: The device is connected to Wi-Fi (done)", "Cloud",
                "Sending the device id: Device id sent (done)", "Sending the device token: Device token sent (done)",
                "Sending the cloud URL: Cloud URL sent (done)", "Sending the organization id: Organization id sent (done)",
                "Connecting the device to the cloud: The device is connected to the cloud (done)"), steps(screen));
        // the device holds what the portal answered for the new device
        String devices = portalGet("devices").toString();
        // The device id the device received must appear among the portal's devices, tying the
        // device to the new registration.
        assertTrue(devices, devices.contains(device.value(DeviceStub.DEVICE_ID)));
        assertEquals("org-1", device.value(DeviceStub.ORG_ID));
        // The cloud URL sent is the portal's own base URL, and the token is the one the app
        // stored.
        assertEquals(portal.baseUrl(), device.value(DeviceStub.CLOUD_URL));
        assertEquals(KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getDeviceTokenKey()),
                device.value(DeviceStub.DEVICE_TOKEN));
        assertTrue(remembered("HomeNet"));
        String log = new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null,
                DatabaseHelper.Companion.getDatabaseVersion()).readProvisionLogs(Constants.INSTANCE.getCloudPrefsName(), EMAIL).toString();
        // Each write and the final cloud status must be logged for this user under the cloud prefs
        // name.
        for (String step : new String[] {"Write SSID", "Write SSID password", "Write Device Id", "Write Device token",
                "Write Cloud URL", "Write Device Org Id", s(R.string.device_is_cloud_provisioned)}) {
            assertTrue(step, log.contains(step));
        }
    }

    @Test
    public void aNewDeviceIsProvisionedWithAStaticIpAndItsWifiForgotten() throws Exception {
        // HomeNet is saved beforehand, so unticking Remember can be seen to remove it.
        new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null,
                DatabaseHelper.Companion.getDatabaseVersion()).insertInfo("HomeNet", "wifi-secret");
        Activity screen = provisioningScreen("Pump house");
        staticIp(screen);
        provision(screen, "HomeNet", "wifi-secret", false);
        until(() -> done(screen));

        // Static settings add five rows before the SSID in the Wi-Fi section; only the first ten
        // rows are compared.
        assertEquals(Arrays.asList("Wi-Fi", "Sending the IP address: IP address sent (done)",
                "Sending the gateway: Gateway sent (done)", "Sending DNS 1: DNS 1 sent (done)",
                "Sending DNS 2: DNS 2 sent (done)", "Sending the netmask: Netmask sent (done)",
                "Sending the SSID: SSID sent (done)", "Sending the password: Password sent (done)",
                "Connecting the device to Wi-Fi: The device is connected to Wi-Fi (done)", "Cloud"), steps(screen).subList(0, 10));
        assertEquals(Arrays.asList("192.0.2.10", "192.0.2.1", "198.51.100.1", "198.51.100.2", "255.255.255.0"),
                Arrays.asList(device.value(DeviceStub.IP_ADDRESS), device.value(DeviceStub.GATEWAY),
                        device.value(DeviceStub.DNS1), device.value(DeviceStub.DNS2), device.value(DeviceStub.NETMASK)));
        // With Remember unticked, the network saved before the run is gone.
        assertFalse(remembered("HomeNet"));
    }

    @Test
    public void theDeviceScanOffersItsNetworksAndARememberedOnePickedFillsItsPassword() throws Exception {
        new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null,
                DatabaseHelper.Companion.getDatabaseVersion()).insertInfo("HomeNet", "wifi-secret");
        // The device reports two networks in this order, which the list must keep; the 3 given
        // with HomeNet is the spinner position expected once it is picked.
        device.sees("Orchard-WiFi", 0, -70).sees("HomeNet", 3, -48);
        Activity screen = provisioningScreen("Boiler room");
        // The list is only opened after the app has sent exactly one scan request.
        until(() -> device.received(DeviceStub.WIFI_SCAN) == 1);
        // a tap on the SSID field's arrow opens the list
        TextView ssid = screen.findViewById(ViewIds.etSSID);
        // The touch lands one pixel inside the field's right padding, half way down.
        ssid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ssid.getWidth() - ssid.getPaddingRight() - 1,
                ssid.getHeight() / 2, 0));
        ListView offered = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(Arrays.asList("Orchard-WiFi", "HomeNet"),
                Arrays.asList(offered.getAdapter().getItem(0), offered.getAdapter().getItem(1)));
        // Position 1 is HomeNet, which is saved, so the screen fills in its security and password
        // and ticks Remember.
        offered.performItemClick(null, 1, 1);

        assertEquals("HomeNet", ssid.getText().toString());
        assertEquals(3, ((Spinner) screen.findViewById(ViewIds.spSecurity)).getSelectedItemPosition());
        assertEquals("wifi-secret", ((TextView) screen.findViewById(ViewIds.etPassword)).getText().toString());
        assertTrue(((CheckBox) screen.findViewById(ViewIds.cbRememberPwd)).isChecked());
        screen.findViewById(ViewIds.btnWiFiProvision).performClick();
        until(() -> done(screen));
        assertEquals("HomeNet", device.value(DeviceStub.SSID));
    }

    @Test
    public void aCommandTheDeviceKeepsRefusingIsSentThreeTimesThenShownFailedInItsSection() throws Exception {
        device.nack(DeviceStub.GATEWAY, 3);
        Activity screen = provisioningScreen("Pump house");
        staticIp(screen);
        provision(screen, "HomeNet", "wifi-secret", true);
        until(() -> header(screen).equals(s(R.string.provisioning_failed)));

        // Three gateway frames and no DNS 1 frame show the app gives up after the third refusal
        // and sends nothing further.
        assertEquals(3, device.received(DeviceStub.GATEWAY));
        assertEquals(0, device.received(DeviceStub.DNS1));
        // The list ends at the failed row, so no later step and no Cloud section are shown.
        assertEquals(Arrays.asList("Wi-Fi", "Sending the IP address: IP address sent (done)",
                "Sending the gateway: Sending the gateway failed (failed)"), steps(screen));
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.scrollView).getVisibility());
    }

    @Test
    public void aRefusedCommandLeavesTheNextOneItsOwnRetries() throws Exception {
        // SSID succeeds on its third send and the password on its second; had both shared one
        // count of three sends, the password would have had none left, so the run finishing shows
        // each command gets its own retries.
        device.nack(DeviceStub.SSID, 2).nack(DeviceStub.PASSWORD, 1);
        Activity screen = provisioningScreen("Boiler room");
        provision(screen, "HomeNet", "wifi-secret", true);
        until(() -> done(screen) || header(screen).equals(s(R.string.provisioning_failed)));

        assertEquals(s(R.string.provisioning_complete), header(screen));
        assertEquals(3, device.received(DeviceStub.SSID));
        assertEquals(2, device.received(DeviceStub.PASSWORD));
    }

    @Test
    public void aWrongWifiPasswordIsShownNotRememberedAndCanBeCorrected() throws Exception {
        Activity screen = provisioningScreen("Boiler room");
        provision(screen, "HomeNet", "wrong-secret", true);
        until(() -> header(screen).equals(s(R.string.provisioning_failed)));

        assertEquals("Connecting the device to Wi-Fi: " + s(R.string.auth_fail_long_msg) + " (failed)",
                steps(screen).get(3));
        // No device id is sent, so a Wi-Fi failure stops the run before the Cloud section.
        assertEquals(0, device.received(DeviceStub.DEVICE_ID));
        assertFalse(remembered("HomeNet"));

        // The same screen can be provisioned again, and ten rows afterwards show the list was
        // rebuilt rather than added to.
        provision(screen, "HomeNet", "wifi-secret", true);
        until(() -> done(screen));
        assertEquals(10, steps(screen).size());
        assertTrue(remembered("HomeNet"));
    }

    @Test
    public void aDeviceThatRefusesTheCloudSettingsIsShownFailedInTheCloudSection() throws Exception {
        device.provisionedBefore();
        Activity screen = provisioningScreen("Boiler room");
        provision(screen, "HomeNet", "wifi-secret", true);
        until(() -> header(screen).equals(s(R.string.provisioning_failed)));

        List<String> steps = steps(screen);
        // Row 4 being the Cloud title shows the Wi-Fi section finished; the last row is the failed
        // cloud connection with the already-provisioned message.
        assertEquals("Cloud", steps.get(4));
        assertEquals("Connecting the device to the cloud: " + s(R.string.device_is_already_provisioned_long_msg)
                + " (failed)", steps.get(steps.size() - 1));
    }
}
