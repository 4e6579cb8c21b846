/*
 * Robolectric tests that drive the device detail screen against a test portal, then check what the
 * portal stores and what the device list shows. Each test starts signed in and opens screens
 * through show, which records every controller so that leave can shut each one down afterwards.
 * Menu items are clicked through the shadow activity and their dialogs are answered through
 * confirm. Each outcome is awaited by its toast text before portalDevice reads the device back by
 * uuid. The tests cover renaming, deleting, the map location, attaching a profile, changing the
 * plan with and without a card, and the menu a viewer gets.
 */
package com.renviza.shorelineioticast.Activities;

import static app.deviceinfo.DeviceListFragmentTest.listedDevices;
import static app.deviceinfo.DeviceListFragmentTest.openDevice;
import static app.deviceinfo.DeviceListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.widget.EditText;
import android.widget.PopupMenu;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceInfoActivityTest extends PortalCase {
    /**
     * Access token from the sign-in answer, needed only for calls made straight to the portal,
     * such as setting a location.
     */
    private String access;
    /**
     * Every controller built by show, kept so the teardown can reach each screen a test opened,
     * including screens started from other screens.
     */
    private final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        // signInAtPortal answers with JSON text whose "access" field holds the token.
        access = new JSONObject(signInAtPortal()).getString("access");
    }

    /** Leaving the screens stops their polling. */
    @After
    public void leave() {
        // Each screen goes back through pause, stop and destroy, the reverse of what setup brought
        // it through.
        for (ActivityController<?> controller : shown)
            controller.pause().stop().destroy();
    }

    private <T extends android.app.Activity> T show(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so the returned screen is
        // already visible and loading.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    private DeviceInfoActivity device(String name) throws Exception {
        // openDevice builds the intent the device list would send for the device with this name.
        return show(DeviceInfoActivity.class, openDevice(name));
    }

    /** The device as the portal now holds it. */
    private JSONObject portalDevice(String uuid) throws Exception {
        // The portal lists devices under "results". The loop below matches them one by one by uuid
        // and falls through to null when none matches, which the delete test relies on.
        JSONArray devices = portalGet("devices").getJSONArray("results");
        for (int i = 0; i < devices.length(); i++)
            if (devices.getJSONObject(i).getString("uuid").equals(uuid))
                return devices.getJSONObject(i);
        return null;
    }

    private static void confirm(String input) {
        // The dialog shown last is the one the clicked menu item just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog is the only one with a name field, so the delete and profile dialogs
        // are confirmed with null and nothing is typed.
        if (input != null)
            ((EditText) dialog.findViewById(R.id.etDeviceName)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Calling equals on the expected text keeps the check false, not failing, while no toast
        // has been shown yet.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRenamedDeviceIsWhatThePortalHoldsAndTheListShows() throws Exception {
        DeviceInfoActivity screen = device("Boiler room");
        shadowOf(screen).clickMenuItem(R.id.lblDeviceName);
        confirm("Boiler hall");
        awaitToast("Device name updated successfully");
        // The rename makes the detail screen start another screen; opening that intent shows the
        // new name as its title.
        assertEquals("Boiler hall", show(DeviceInfoActivity.class, nextScreen(screen)).getTitle().toString());
        assertEquals("Boiler hall", portalDevice("dev-1").getString("name"));
        assertTrue(listedDevices().contains("Boiler hall"));
    }

    @Test
    public void aDeletedDeviceIsGoneFromThePortalAndTheList() throws Exception {
        DeviceInfoActivity screen = device("Cold store");
        shadowOf(screen).clickMenuItem(R.id.lblDeleteDevice);
        confirm(null);
        awaitToast("Device deleted successfully");
        // A confirmed delete closes the detail screen.
        assertTrue(screen.isFinishing());
        assertNull(portalDevice("dev-3"));
        // Only the two remaining devices are listed, in this order.
        assertEquals(List.of("Boiler room", "Meter cabinet"), listedDevices());
    }

    @Test
    public void theDevicesLocationIsShownOnTheMap() throws Exception {
        DeviceInfoActivity screen = device("Cold store");
        shadowOf(screen).clickMenuItem(R.id.lblDeviceLocation);
        // Cold store has no location, so a toast appears and no map is opened.
        assertEquals(screen.getString(R.string.no_device_location), ShadowToast.getTextOfLatestToast());

        // The portal body carries latitude and longitude as strings, here 52.52 and 13.405, and
        // the marker must show them as doubles.
        String location = new JSONObject().put("location", new JSONObject().put("latitude", "52.52").put("longitude", "13.405")).toString();
        // portalCall answers with the status first, so "200" at the start means the PUT was
        // accepted.
        assertTrue(portalCall("PUT", "devices/dev-1", access, location).startsWith("200"));
        screen = device("Boiler room");
        shadowOf(screen).clickMenuItem(R.id.lblDeviceLocation);
        MapsActivity maps = show(MapsActivity.class, shadowOf(screen).getNextStartedActivity());
        // The assertions read the markers straight after getMapAsync, so they depend on the
        // callback having filled this list by then.
        List<Marker> markers = new ArrayList<>();
        ((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync((GoogleMap map) -> markers.addAll(map.getMarkers()));
        assertEquals("Boiler room", markers.get(0).getTitle());
        // A tolerance of 1e-9 compares the doubles parsed from "52.52" and "13.405" without
        // requiring bit-exact values.
        assertEquals(52.52, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(13.405, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void aProfileChosenFromThePortalsListIsAttached() throws Exception {
        DeviceInfoActivity screen = device("Boiler room");
        shadowOf(screen).clickMenuItem(R.id.lblProfile);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // rows reads the label of each checkbox in the profile list; the wait ends once the
        // portal's two profiles appear in this order.
        await(() -> rows(dialog.getWindow().getDecorView(), R.id.recyclerProfileListAttach, R.id.checkBoxProfile)
                .equals(List.of("Climate profile", "Modbus meter")));
        ((RecyclerView) dialog.findViewById(R.id.recyclerProfileListAttach)).getChildAt(1).findViewById(R.id.checkBoxProfile).performClick();
        // Index 1 ticked the second row, Modbus meter, which the portal must then store as
        // profile-2.
        confirm(null);
        awaitToast("Profile attached successfully");
        assertEquals("profile-2", portalDevice("dev-1").getString("attached_profile"));
        // The screen reopened after attaching lists the data points of the new profile.
        DeviceInfoActivity reopened = show(DeviceInfoActivity.class, nextScreen(screen));
        await(() -> rows(reopened.getWindow().getDecorView(), R.id.rvDataList, R.id.txtPointName)
                .equals(List.of("Meter 1 / Voltage", "Meter 1 / Setpoint")));
    }

    /** Picks the plan on the given page of the plan screen opened from the device's menu. */
    private PlanSelectionActivity choosePlan(DeviceInfoActivity screen, int page) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.lblChangePlan);
        PlanSelectionActivity plans = show(PlanSelectionActivity.class, shadowOf(screen).getNextStartedActivity());
        // The tag has the form "android:switcher:" + pager id + ":" + page, the tag a
        // FragmentPagerAdapter gives each page, so page 1 is the second plan.
        String tag = "android:switcher:" + R.id.vpPager + ":" + page;
        // Pages are added to the pager asynchronously, so the wait ends once the wanted page
        // exists.
        await(() -> plans.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment plan = plans.getSupportFragmentManager().findFragmentByTag(tag);
        plan.getView().findViewById(R.id.btnSelectPlan).performClick();
        // btnYes answers the confirm dialog that selecting a plan opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        return plans;
    }

    @Test
    public void aPaidPlanIsAppliedOnceTheOrganizationHasACard() throws Exception {
        // The card is added to org-1 first, so that the paid plan is charged and applied without a
        // payment page.
        portal.addCard("org-1");
        PlanSelectionActivity plans = choosePlan(device("Boiler room"), 1);
        awaitToast("Plan changed successfully");
        assertTrue(plans.isFinishing());
        // Page 1 is expected to hold the plan stored as plan-gold-monthly.
        assertEquals("plan-gold-monthly", portalDevice("dev-1").getString("subscription_plan_id"));
    }

    @Test
    public void withoutACardAPaidPlanOpensThePaymentPageAndThePlanStays() throws Exception {
        PlanSelectionActivity plans = choosePlan(device("Boiler room"), 1);
        Intent payment = nextScreen(plans);
        // Without a card, the plan screen starts the payment page instead of changing the plan.
        assertEquals(ZohoPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The payment URL passed as an extra is the portal base URL followed by "payment/", the
        // organization id and a slash.
        assertEquals(portal.baseUrl() + "payment/org-1/", payment.getStringExtra(Constants.INSTANCE.getPaymentUrlKey()));
        assertEquals("plan-free", portalDevice("dev-1").getString("subscription_plan_id"));
    }

    @Test
    public void aViewerGetsNoActionsThatChangeTheDevice() throws Exception {
        // The stored current organization becomes org-2, where the test expects the user to hold
        // no right to change devices.
        KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getSpOrgIdKey(), "org-2");
        DeviceInfoActivity screen = device("Greenhouse");
        // The PopupMenu only supplies an empty Menu, so onCreateOptionsMenu can be called directly
        // and its visibility flags read without a toolbar.
        Menu menu = new PopupMenu(screen, null).getMenu();
        screen.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.lblDeviceLocation).isVisible());
        // Only the location stays visible; each of these four items must be hidden.
        for (int item : new int[] {R.id.lblDeviceName, R.id.lblDeleteDevice, R.id.lblProfile, R.id.lblChangePlan})
            assertFalse(menu.findItem(item).isVisible());
    }
}
