/*
 * Robolectric tests of the device list in the main navigation screen, run against the portal
 * through PortalCase. The static helpers rows, openList, listedDevices and openDevice are shared
 * with the device-info tests. openDevice reaches a device's details by tapping its row and
 * returning the started intent. The tests change the portal's devices with portalCall, then check
 * the tab counts and filters, search and pull-to-refresh. They also check the empty-organization
 * message and the paging of ten devices at a time, including failed pages. The rest cover the
 * loading dialog when the connection drops, and the add button, which depends on the user's role
 * in the chosen organization.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import app.adapters.DeviceListAdapter;
import app.net.api.Constants;
import app.net.api.EndlessScrollListener;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.shorelineioticast.Activities.AddDeviceActivity;
import com.renviza.shorelineioticast.Activities.DeviceInfoActivity;
import com.renviza.shorelineioticast.Activities.ICastNavigationActivity;
import com.renviza.stridepocketportal.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class DeviceListFragmentTest extends PortalCase {
    /**
     * Token for the portal changes made with portalCall.
     */
    private String access;
    /**
     * The navigation screen the current test opened; the instance helpers read it.
     */
    private ICastNavigationActivity main;

    @Before
    public void signedIn() throws Exception {
        access = new JSONObject(signInAtPortal()).getString("access");
    }

    /** Registers an offline device at the portal, as another user of the organization would. */
    private void addDevice(String name) throws Exception {
        // The portal answers 201 for a created device; it lands in the organization's list as the
        // last entry.
        String body = new JSONObject().put("name", name).put("device_type", "iCast").put("attached_profile", "profile-1").toString();
        assertTrue(portalCall("POST", "devices", access, body).startsWith("201"));
    }

    /** The texts of the views with this id in the list's shown rows, in order, once the list is laid out. */
    public static List<String> rows(View screen, int listId, int textId) {
        // Idling the main looper for 20 ms lets posted answers and layouts run before the children
        // are read.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        RecyclerView list = screen.findViewById(listId);
        List<String> texts = new ArrayList<>();
        // Only attached children are read, so rows scrolled out of view do not appear; the
        // tall-screen tests rely on all rows being attached.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(textId);
            // Rows without the view are skipped, so the same helper can read data rows or message
            // rows by choosing the id.
            if (text != null)
                texts.add(text.getText().toString());
        }
        return texts;
    }

    /**
     * Static, so openList can poll a screen before any test field has been set.
     */
    private static List<String> devices(ICastNavigationActivity main) {
        return rows(main.getWindow().getDecorView(), R.id.rvDeviceList, R.id.txtDeviceName);
    }

    private List<String> devices() {
        return devices(main);
    }

    private String label(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns only once a device row shows, so callers never see the list while it is still
     * loading; an organization without devices would never satisfy this.
     */
    private static ICastNavigationActivity openList() throws Exception {
        ICastNavigationActivity main = Robolectric.buildActivity(ICastNavigationActivity.class).setup().get();
        await(() -> devices(main).size() > 0);
        return main;
    }

    /** The devices the list shows when it is opened. */
    public static List<String> listedDevices() throws Exception {
        return devices(openList());
    }

    /** Opens the device list of the signed-in user and taps the device: the intent of the details screen. */
    public static Intent openDevice(String name) throws Exception {
        ICastNavigationActivity main = openList();
        RecyclerView list = main.findViewById(R.id.rvDeviceList);
        // The shown names give the child position; a name that is not on screen gives -1, and
        // there is then no child to tap.
        list.getChildAt(devices(main).indexOf(name)).performClick();
        // nextScreen yields the intent that the tap started.
        return nextScreen(main);
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theTabsShowThePortalsCountsAndFilterTheList() throws Exception {
        addDevice("Boiler annex");
        main = openList();
        // The portal's three devices come first, and the added one follows.
        assertEquals(List.of("Boiler room", "Meter cabinet", "Cold store", "Boiler annex"), devices());
        assertEquals("4 All", label(R.id.txtAllDevice));
        // Cold store is counted in All but neither Online nor Offline, so 4 = 1 + 2 + 1.
        assertEquals("1 Online", label(R.id.txtOnline));
        assertEquals("2 Offline", label(R.id.txtOffline));

        main.findViewById(R.id.txtOffline).performClick();
        await(() -> devices().equals(List.of("Meter cabinet", "Boiler annex")));
        main.findViewById(R.id.txtOnline).performClick();
        await(() -> devices().equals(List.of("Boiler room")));
        // Choosing a tab filters the list but leaves the counts unchanged.
        assertEquals("1 Online", label(R.id.txtOnline));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void aSearchStaysWithinTheChosenTabAndAPullToRefreshShowsWhatThePortalNowHolds() throws Exception {
        // The name contains an ampersand, and the lowercase query below still finds it, so
        // matching ignores case.
        addDevice("Boiler R&D");
        main = openList();
        main.findViewById(R.id.txtOffline).performClick();
        // The Offline tab holds Meter cabinet and the new Boiler R&D.
        await(() -> devices().size() == 2);
        main.findViewById(R.id.imgSearch).performClick();
        ((SearchView) main.findViewById(R.id.txtSearch)).setQuery("r&d", true);
        // The search matches only within the Offline tab.
        await(() -> devices().equals(List.of("Boiler R&D")));

        // the refresh clears the search and keeps the tab, with what the portal now holds
        assertTrue(portalCall("DELETE", "devices/dev-2", access, null).startsWith("200"));
        // Meter cabinet (dev-2) goes and Pump comes, both offline: All stays at 3 − 1 + 2 = 4, and
        // Offline holds Boiler R&D and Pump.
        addDevice("Pump");
        // The fragment is found by its tag and refreshed directly, as a pull would.
        DeviceListFragment fragment = (DeviceListFragment) main.getSupportFragmentManager()
                .findFragmentByTag(Constants.INSTANCE.getDeviceFragmentTag());
        fragment.onRefresh();
        await(() -> devices().equals(List.of("Boiler R&D", "Pump")));
        assertEquals("4 All", label(R.id.txtAllDevice));
        assertEquals("2 Offline", label(R.id.txtOffline));
    }

    @Test
    public void anOrganizationWithoutDevicesShowsZeroCountsAndAMessage() throws Exception {
        // The organization is emptied before the screen opens.
        for (String device : new String[] {"dev-1", "dev-2", "dev-3"})
            assertTrue(portalCall("DELETE", "devices/" + device, access, null).startsWith("200"));
        // Built directly, because openList would wait for a device row that never comes.
        main = Robolectric.buildActivity(ICastNavigationActivity.class).setup().get();
        String message = main.getString(R.string.no_device_is_registered);
        // The message shows as a single row in the device list.
        await(() -> rows(main.getWindow().getDecorView(), R.id.rvDeviceList, R.id.txtMsg).equals(List.of(message)));
        assertEquals("0 All", label(R.id.txtAllDevice));
        assertEquals("0 Online", label(R.id.txtOnline));
    }

    /** Adds Device 1 to Device 9 to the three of the portal and opens the list: one page of ten, then two. */
    private RecyclerView twelveDevicesListed() throws Exception {
        // Nine added to the portal's three makes twelve: a first page of ten and a second page of
        // two.
        for (int i = 1; i <= 9; i++)
            addDevice("Device " + i);
        main = openList();
        return main.findViewById(R.id.rvDeviceList);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
        RecyclerView list = twelveDevicesListed();
        assertEquals(10, list.getAdapter().getItemCount());
        // The paging listener is read from the list, so its loading state can be checked.
        EndlessScrollListener paging = lastScrollListener(list);

        // Scrolling far past the end makes the listener ask for the next page.
        list.scrollBy(0, 100000);
        // the next page is asked for; until it comes, the list is loading and not at its last page
        assertTrue(paging.isLoading());
        assertFalse(paging.isLastPage());
        // A second scroll while the request is out must not ask again; the final count of exactly
        // twelve checks this.
        list.scrollBy(0, 100000);
        await(() -> {
            // Scrolling keeps going while waiting, so the new rows reach the screen and Device 9
            // becomes visible.
            list.scrollBy(0, 100000);
            return devices().contains("Device 9");
        });
        assertEquals(12, list.getAdapter().getItemCount());
        assertFalse(paging.isLoading());
    }

    @Test
    public void aNextPageThatDoesNotComeKeepsTheDevicesAndCanBeAskedForAgain() throws Exception {
        RecyclerView list = twelveDevicesListed();
        EndlessScrollListener paging = lastScrollListener(list);
        // Offline, the next page is not fetched, the ten devices stay, and loading ends, so the
        // page can be asked for again.
        setOnline(false);
        list.scrollBy(0, 100000);
        assertEquals(10, list.getAdapter().getItemCount());
        assertFalse(paging.isLoading());

        // online again, the session has ended at the portal, so the next page is refused
        setOnline(true);
        endSessionAtPortal();
        // Back to the top first, so the next scroll reaches the end again and the listener fires.
        list.scrollBy(0, -100000);
        // The scroll and the loading check run while the portal object's lock is held, so the
        // check sees the request still out.
        synchronized (portal) {
            list.scrollBy(0, 100000);
            assertTrue(paging.isLoading());
        }
        await(() -> !paging.isLoading());
        // The refused page leaves the same kind of adapter in place, with its ten devices.
        assertTrue(list.getAdapter() instanceof DeviceListAdapter);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void closingTheSearchStartsAgainFromTheFirstPageOfAllDevices() throws Exception {
        RecyclerView list = twelveDevicesListed();
        // The search is opened before paging, so the two extra devices are loaded while it is
        // open.
        main.findViewById(R.id.imgSearch).performClick();
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 12);
        // The adapter is kept as a reference: closing the search puts a new one in its place.
        Object paged = list.getAdapter();
        main.findViewById(R.id.imgBack).performClick();
        await(() -> list.getAdapter() != paged);
        // The new adapter starts again from the first page of ten.
        assertEquals(10, list.getAdapter().getItemCount());

        // closed on the Offline tab, the search that follows is over all devices
        main.findViewById(R.id.txtOffline).performClick();
        // The Offline tab is shown before the search is opened and closed.
        await(() -> devices().contains("Meter cabinet") && !devices().contains("Boiler room"));
        main.findViewById(R.id.imgSearch).performClick();
        main.findViewById(R.id.imgBack).performClick();
        // Closing the search returns to all devices, not to the Offline tab.
        await(() -> devices().contains("Boiler room"));
        main.findViewById(R.id.imgSearch).performClick();
        ((SearchView) main.findViewById(R.id.txtSearch)).setQuery("boiler", true);
        // Among the twelve devices, only Boiler room contains "boiler".
        await(() -> devices().equals(List.of("Boiler room")));
    }

    @Test
    public void aConnectionLostWhileThePermissionsLoadClosesTheLoadingDialog() throws Exception {
        // While the lock is held, the permissions request stays unanswered, so the dialog is seen
        // showing and the connection drops before the answer.
        synchronized (portal) {
            main = Robolectric.buildActivity(ICastNavigationActivity.class).setup().get();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            setOnline(false);
        }
        String message = main.getString(R.string.no_internet);
        await(() -> rows(main.getWindow().getDecorView(), R.id.rvDeviceList, R.id.txtMsg).equals(List.of(message)));
        // The lost connection closes the loading dialog as well as showing its message.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static EndlessScrollListener lastScrollListener(RecyclerView list) throws Exception {
        // RecyclerView keeps its scroll listeners in this private field; it is read by reflection.
        Field field = RecyclerView.class.getDeclaredField("mScrollListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(list);
        // The listener added last is taken to be the paging one.
        return (EndlessScrollListener) listeners.get(listeners.size() - 1);
    }

    @Test
    public void theAddButtonShowsOnlyWithThePortalsPermissionAndATapOpensTheDevice() throws Exception {
        main = openList();
        // In the first organization, the user may add devices.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAddDevice).getVisibility());
        main.findViewById(R.id.btnAddDevice).performClick();
        assertEquals(AddDeviceActivity.class.getName(), nextScreen(main).getComponent().getClassName());

        // in the second organization the user is a viewer: devices are listed and opened, none added
        KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getSpOrgIdKey(), "org-2");
        // With org-2 chosen, the list shows only that organization's Greenhouse.
        main = openList();
        assertEquals(List.of("Greenhouse"), devices());
        assertEquals(View.GONE, main.findViewById(R.id.btnAddDevice).getVisibility());
        ((RecyclerView) main.findViewById(R.id.rvDeviceList)).getChildAt(0).performClick();
        Intent details = nextScreen(main);
        assertEquals(DeviceInfoActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the device as JSON under the profile-data key; its uuid is
        // dev-4.
        assertEquals("dev-4", new JSONObject(details.getStringExtra(Constants.INSTANCE.getProfileDataTitle())).getString("uuid"));
    }
}
