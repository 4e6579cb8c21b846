/*
 * Reseeds the portal stub with twelve extra notifications for org-1, then checks how the
 * notification screen loads them ten at a time, refreshes, filters by level and behaves offline.
 * The list is read back through its adapter, giving the device names of notification rows or, for
 * any other adapter, the first row's message text. Paging is driven by scrolling the RecyclerView
 * to its last loaded row and waiting for the row count to change. The offline test also checks
 * that a page the portal refuses leaves the list as it was and can be asked for again.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import app.adapters.NotificationListAdapter;
import app.net.api.PortalCase;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.iot.app.dialogs.NotificationFilterDialog;
import com.renviza.stridepocketportal.R;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import portal.PortalStub;

public class NotificationActivityTest extends PortalCase {
    private NotificationActivity screen;

    /** The seed's org-1 has three notifications; twelve more make two pages of ten. */
    @Before
    public void fifteenNotificationsAndSignedIn() throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(Paths.get("stubs/portal/seed.json"))).getAsJsonObject();
        JsonArray notifications = seed.getAsJsonArray("notifications");
        for (int i = 1; i <= 12; i++) {
            JsonObject notification = new JsonObject();
            notification.addProperty("org_id", "org-1");
            notification.addProperty("header", "Sensor " + i);
            notification.addProperty("body", "Reading " + i);
            // Level cycles 2, 3, 1 as i goes 1, 2, 3, so four of the twelve (i = 1, 4, 7, 10) have
            // level 2. The filter test expects five rows at level 2, so one must come from the
            // seed.
            notification.addProperty("level", i % 3 + 1);
            // Ago rises from 7260 for Sensor 1 to 7920 for Sensor 12, the order the list is
            // expected to show them in after the seed's three.
            notification.addProperty("ago", 7200 + 60 * i);
            notifications.add(notification);
        }
        // The edited seed goes through a temporary file whose path is set in portal.seed while a
        // new stub starts in place of the running one.
        Path file = Files.createTempFile("seed", ".json");
        Files.writeString(file, seed.toString());
        portal.stop();
        System.setProperty("portal.seed", file.toString());
        try {
            portal = PortalStub.start(0);
        } finally {
            // Done in finally so the property does not outlive this start and the file is removed
            // even when start throws.
            System.clearProperty("portal.seed");
            Files.delete(file);
        }
        // portal.url now names the new stub, and sign-in happens against it before the screen
        // opens.
        System.setProperty("portal.url", portal.baseUrl());
        signInAtPortal();
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.recycler_notification_list);
    }

    /** The headers of the rows shown, or the message row's text. */
    private String rows() {
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        StringBuilder rows = new StringBuilder();
        // A comma follows each name, as in "A,B,", and split(",") drops the trailing empty string,
        // so split(",").length counts the rows. An empty result still splits to one element.
        if (adapter instanceof NotificationListAdapter) {
            for (int i = 0; i < adapter.getItemCount(); i++)
                rows.append(((NotificationListAdapter) adapter).getItem(i).getDeviceName()).append(',');
        } else if (adapter != null && list().getChildCount() > 0) {
            rows.append(((TextView) list().getChildAt(0).findViewById(R.id.txtMsg)).getText());
        }
        return rows.toString();
    }

    private int levelsShown(int level) {
        NotificationListAdapter adapter = (NotificationListAdapter) list().getAdapter();
        int count = 0;
        for (int i = 0; i < adapter.getItemCount(); i++)
            count += adapter.getItem(i).getLevel() == level ? 1 : 0;
        return count;
    }

    @Test
    public void theListPagesThroughTheNextUrlRefreshesOnPullAndFiltersByLevel() throws Exception {
        // The first page holds ten rows: the seed's three, then Sensor 1 onward.
        await(() -> rows().split(",").length == 10);
        assertTrue(rows(), rows().startsWith("Boiler room,Cold store,Meter cabinet,Sensor 1,"));

        // Scrolling to row 9, the last one loaded, asks for the next page, and the five rows left
        // arrive, ending with Sensor 12.
        list().scrollToPosition(9);
        await(() -> rows().split(",").length == 15 && rows().endsWith("Sensor 12,"));

        // A refresh starts over from the first page, so the count drops back to ten.
        screen.onRefresh();
        await(() -> rows().split(",").length == 10);

        screen.findViewById(R.id.imgClose).performClick();
        // Idling the main looper lets the fragment transaction commit so the filter dialog can be
        // found, and the second idle lets its list bind rows.
        ShadowLooper.idleMainLooper();
        Fragment filter = screen.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NotificationFilterDialog).findFirst().get();
        RecyclerView levels = filter.getView().findViewById(R.id.recycler_filter_list);
        ShadowLooper.idleMainLooper();
        // Position 2 in the filter list is level 2, which getLevel then reports as "2".
        levels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.layoutFilterRow).performClick();
        await(() -> rows().split(",").length == 5);
        assertEquals(5, levelsShown(2));
        assertEquals("2", screen.getLevel());
    }

    @Test
    public void offlineTheScreenSaysSoAndANextPageThatDoesNotComeCanBeAskedForAgain() throws Exception {
        await(() -> rows().split(",").length == 10);
        // Offline, the scroll to the last row must load nothing and leave no page marked as
        // loading.
        setOnline(false);
        list().scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        assertEquals(10, list().getAdapter().getItemCount());
        assertFalse(screen.isLoadingPage());

        // online again, the session has ended at the portal, so the next page is refused
        setOnline(true);
        endSessionAtPortal();
        // Scrolling back to the top first makes the next scroll to row 9 a new change for the
        // list.
        list().scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // While this thread holds the portal object's monitor, any portal code synchronized on it
        // has to wait, so the page load is caught still running.
        synchronized (portal) {
            list().scrollToPosition(9);
            ShadowLooper.idleMainLooper();
            assertTrue(screen.isLoadingPage());
        }
        // Once the refused page returns, loading must end with the ten rows kept.
        await(() -> !screen.isLoadingPage());
        assertEquals(10, list().getAdapter().getItemCount());

        setOnline(false);
        // A screen opened while offline shows only the no_internet message row.
        screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertEquals(screen.getString(R.string.no_internet), rows());
    }
}
