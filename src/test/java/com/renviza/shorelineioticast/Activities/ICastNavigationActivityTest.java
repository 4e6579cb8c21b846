/*
 * Robolectric tests of the main screen, opened from the intent that signing in on the sign-in
 * screen starts, with three devices loaded. Drawer entries are opened by clicking the menu button,
 * drawing frames until the drawer is open, then clicking a row and drawing until it is closed. The
 * tests cover the drawer header and each entry, and sign-out with the portal's answer accepted,
 * refused, or without a message. They also cover device search, the exit prompt on back, and the
 * notification badge with its popup.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import app.adapters.DeviceListAdapter;
import app.adapters.NotificationListAdapter;
import app.database.DatabaseHelper;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;
import app.presenter.logout.LogoutPresenter;

import com.renviza.shorelineioticast.Fragments.FragmentUserSettings;
import com.renviza.shorelineioticast.Fragments.NotificationDialogFragment;
import com.renviza.stridepocketportal.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class ICastNavigationActivityTest extends PortalCase {
    private ICastNavigationActivity main;

    /** Signs in on the sign-in screen and opens the main screen it starts, with the device list loaded. */
    @Before
    public void signInAndOpenTheMainScreen() throws Exception {
        // signInOnScreen fills in the sign-in screen and returns the intent it starts, which opens
        // the main screen.
        Intent next = signInOnScreen(null, EMAIL, PASSWORD);
        main = Robolectric.buildActivity(ICastNavigationActivity.class, next).setup().get();
        // Before the list is ready deviceNames returns "", which split into one piece, so the wait
        // lasts until three names are listed.
        await(() -> deviceNames().split(",").length == 3);
    }

    private String deviceNames() {
        RecyclerView list = main.findViewById(R.id.rvDeviceList);
        // The list view may not exist yet, or may still hold a different adapter while loading.
        if (list == null || !(list.getAdapter() instanceof DeviceListAdapter))
            return "";
        DeviceListAdapter adapter = (DeviceListAdapter) list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++)
            names.append(i > 0 ? "," : "").append(adapter.getItem(i).getName());
        return names.toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void openDrawerEntry(int position) {
        main.findViewById(R.id.imgNav).performClick();
        assertTrue(drawerSettles(true));
        RecyclerView menu = main.findViewById(R.id.navMenuList);
        // A row has a view holder only once it is laid out, so the list is scrolled to it and the
        // looper idled first.
        menu.scrollToPosition(position);
        ShadowLooper.idleMainLooper();
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, which the
        // scroll above prevents.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        assertTrue(drawerSettles(false));
    }

    /** Draws frames, which move the drawer, until it is open or closed as expected. */
    private boolean drawerSettles(boolean open) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View window = main.getWindow().getDecorView();
        // Drawing the decor view onto a bitmap canvas runs the drawer's animation steps, which
        // Robolectric does not draw by itself.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 frames of 16 ms each, about 1.6 s of looper time, are drawn before the
        // current state is returned.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(Gravity.START) != open; frame++) {
            window.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        return drawer.isDrawerOpen(Gravity.START) == open;
    }

    private Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentArea);
    }

    private String startedScreen() {
        // getNextStartedActivity removes the intent it returns, so each screen started is read
        // once, and null means none started.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void theDrawerShowsTheUserAndOpensEachEntry() {
        assertEquals("Hi Test User,", text(R.id.txtUserName));
        assertEquals("Admin", text(R.id.txtUserRole));
        assertEquals("Acme Sensors", text(R.id.txtDefOrgName));

        // Entry 1 swaps the user settings fragment into the fragment area, and entry 0 swaps the
        // device list back.
        openDrawerEntry(1);
        assertTrue(shownFragment() instanceof FragmentUserSettings);
        assertEquals(main.getString(R.string.header_user_settings), text(R.id.activityHeader));
        openDrawerEntry(0);
        assertTrue(shownFragment() instanceof app.deviceinfo.DeviceListFragment);
        openDrawerEntry(2);
        assertEquals(DataLogsActivity.class.getName(), startedScreen());
        openDrawerEntry(3);
        // The looper runs on 200 ms before the started screen is read, so a start posted with a
        // delay is included.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ExportLogsActivity.class.getName(), startedScreen());
        openDrawerEntry(4);
        // Entry 4 asks for confirmation of the logout first; No must start nothing and leave the
        // screen open.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.logout_msg), ((TextView) confirm.findViewById(R.id.textErrorMsg)).getText().toString());
        confirm.findViewById(R.id.btnNo).performClick();
        assertNull(startedScreen());
        assertFalse(main.isFinishing());
    }

    @Test
    public void signingOutTellsThePortalClearsTheSessionAndLogsAndOpensSignIn() throws Exception {
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // Both tokens are read before signing out, so they can be tried at the portal afterwards.
        String access = prefs.getString(Constants.INSTANCE.getSpAccessTokenKey());
        String refresh = prefs.getString(Constants.INSTANCE.getSpRefreshTokenKey());
        // One error is logged for the signed-in user, and the database check confirms it is there
        // to be cleared.
        ErrorLogger.logError(context, "load()", "disk full", "at X.load", "SettingsPresenter");
        DatabaseHelper database = new DatabaseHelper(context, DatabaseHelper.Companion.getDatabaseName(), null,
                DatabaseHelper.Companion.getDatabaseVersion());
        assertTrue(database.readSystemLogs(EMAIL).toString().contains("disk full"));

        signOut();

        // A status of 401 means the portal no longer accepts either token.
        assertTrue(portalCall("GET", "users/me", access, null).startsWith("401 "));
        assertTrue(portalCall("POST", "auth/token/refresh", null,
                new JSONObject().put("refresh", refresh).toString()).startsWith("401 "));
        for (String key : new String[] {Constants.INSTANCE.getSpAccessTokenKey(), Constants.INSTANCE.getSpRefreshTokenKey(),
                Constants.INSTANCE.getUsernameKey(), Constants.INSTANCE.getSharedPref_userEmailId()})
            assertEquals(key, "", prefs.getString(key));
        assertEquals(0, prefs.getInt(Constants.INSTANCE.getIsLoggedInKey()));
        // The logs are cleared asynchronously, so the check waits for an empty result.
        await(() -> database.readSystemLogs(EMAIL).length() == 0);
    }

    /** Signs out through the drawer and its confirm dialog; sign-in opens as a new task. */
    private void signOut() throws Exception {
        openDrawerEntry(4);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The sign-in screen starts only after the portal answers, so the wait peeks without
        // removing the intent.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set, so the main screen does not stay under the sign-in
        // screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void aSignOutThePortalRefusesStillClearsTheSessionAndOpensSignIn() throws Exception {
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // Logging out at the portal first makes the app's own logout call be refused.
        portalCall("POST", "auth/logout", prefs.getString(Constants.INSTANCE.getSpAccessTokenKey()), "{}");
        signOut();
        assertEquals("", prefs.getString(Constants.INSTANCE.getSpAccessTokenKey()));
        assertEquals(0, prefs.getInt(Constants.INSTANCE.getIsLoggedInKey()));
    }

    @Test
    public void aSignOutAnswerWithoutAMessageOrNotInJsonStillClearsTheSessionAndOpensSignIn() {
        KeystoreSharedPref prefs = KeystoreSharedPref.getInstance(context);
        // The answers are an empty JSON object and plain text, both passed straight to the
        // presenter as if from the logout URL.
        for (String answer : new String[] {"{}", "Signed out"}) {
            prefs.putString(Constants.INSTANCE.getSpAccessTokenKey(), "token");
            new LogoutPresenter(main).onJsonResult(answer, main.getString(R.string.url_logout));
            // The answer is the assertion message, so a failure names the case.
            assertEquals(answer, LoginActivity.class.getName(), startedScreen());
            assertEquals(answer, "", prefs.getString(Constants.INSTANCE.getSpAccessTokenKey()));
        }
    }

    private void search(String query) {
        // The search field is shown only after the search icon is clicked.
        main.findViewById(R.id.imgSearch).performClick();
        ((SearchView) main.findViewById(R.id.txtSearch)).setQuery(query, true);
    }

    @Test
    public void searchingFiltersTheDevicesFromThreeCharactersAndClearingItResetsTheList() throws Exception {
        Dialog lastLoading = ShadowDialog.getLatestDialog();
        search("co");
        // Two characters start no search, so no new loading dialog replaces the last one.
        assertSame(lastLoading, ShadowDialog.getLatestDialog());
        search("cold");
        await(() -> deviceNames().equals("Cold store"));
        // Back leaves search mode, reloads all three devices and hides the field.
        main.findViewById(R.id.imgBack).performClick();
        await(() -> deviceNames().split(",").length == 3);
        assertEquals(View.GONE, main.findViewById(R.id.txtSearch).getVisibility());
    }

    @Test
    public void backOnTheDeviceListAsksBeforeLeaving() {
        // Back on the device list opens the exit prompt; No keeps the screen open, and Yes on a
        // second back finishes it.
        main.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.app_exit), ((TextView) confirm.findViewById(R.id.textErrorMsg)).getText().toString());
        confirm.findViewById(R.id.btnNo).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theBadgeShowsThePortalsCountAndThePopupListsTheNotifications() throws Exception {
        // The badge shows the count of notifications from the portal, here 3.
        assertEquals("3", text(R.id.txtCount));
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtCount).getVisibility());

        main.findViewById(R.id.imgNotify).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is found among the attached fragments by its type.
        NotificationDialogFragment popup = (NotificationDialogFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationDialogFragment).findFirst().get();
        RecyclerView list = popup.getView().findViewById(R.id.recycler_notification_list);
        // The list gets its adapter only once the notifications load.
        await(() -> list.getAdapter() instanceof NotificationListAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
        popup.getView().findViewById(R.id.txtViewDetails).performClick();
        // View details opens the notification screen.
        assertEquals(NotificationActivity.class.getName(), startedScreen());
    }
}
