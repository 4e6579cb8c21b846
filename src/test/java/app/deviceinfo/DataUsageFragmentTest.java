/*
 * Robolectric tests of a device's usage tab, run against the portal that PortalCase's helpers
 * call. Each test signs in first. showUsage opens the device through the device list's shared
 * openDevice helper, then selects the usage tab. The column and row helpers read the shown rows of
 * the usage list. The tests cover the summary row, the usage bars, the expandable details and the
 * downgrade notice. They also cover the error row shown once the device is gone. Two tests
 * exercise the adapter and the ruler view directly, without the screen.
 */
package app.deviceinfo;

import static app.deviceinfo.DeviceListFragmentTest.openDevice;
import static app.deviceinfo.DeviceListFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.content.ContextCompat;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.adapters.DeviceDataUsageAdapter;

import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.shorelineioticast.Activities.DeviceInfoActivity;
import com.renviza.shorelineioticast.DataClass.DataUsageModel;
import com.renviza.shorelineioticast.rangeslider.DWRulerSeekbar;
import com.renviza.shorelineioticast.seekbar.IndicatorSeekBar;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DataUsageFragmentTest extends PortalCase {
    /**
     * Token from sign-in, used by portalCall to change the portal's data in the middle of a test.
     */
    private String access;
    private ActivityController<DeviceInfoActivity> controller;
    private DeviceInfoActivity screen;

    @Before
    public void signedIn() throws Exception {
        // The sign-in answer is JSON whose "access" field holds the token.
        access = new JSONObject(signInAtPortal()).getString("access");
    }

    @After
    public void leave() {
        // The activity is taken through pause, stop and destroy, so it does not outlive its test.
        if (controller != null)
            controller.pause().stop().destroy();
    }

    /** Opens the device from the list and shows its usage tab. */
    private void showUsage(String device) throws Exception {
        // openDevice returns the intent that a tap in the device list started; setup takes the
        // activity to resumed.
        controller = Robolectric.buildActivity(DeviceInfoActivity.class, openDevice(device)).setup();
        // The tab at index 1, the second tab, is the usage tab that the list below belongs to.
        screen = controller.get();
        ((TabLayout) screen.findViewById(R.id.deviceTabs)).getTabAt(1).select();
    }

    /**
     * rows idles the main looper briefly before reading, so posted loads and layouts have run.
     */
    private List<String> column(int id) {
        return rows(screen.getWindow().getDecorView(), R.id.rvDataUsageList, id);
    }

    /**
     * A child index equals the adapter position only while the list is unscrolled; row 0 is the
     * subscription summary.
     */
    private View row(int position) {
        return ((RecyclerView) screen.findViewById(R.id.rvDataUsageList)).getChildAt(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theSubscriptionSummaryAndUsageRowsShowAndTheDetailsOpenAndClose() throws Exception {
        showUsage("Boiler room");
        // The summary row has no point-name view and rows skips it, so this waits for exactly the
        // two usage rows.
        await(() -> column(R.id.txtViewPointName).equals(List.of("Data points", "Alerts")));
        View summary = row(0);
        assertEquals("Boiler room", text(summary, R.id.txtUsageDeviceName));
        assertEquals("Free/Monthly", text(summary, R.id.txtUsagePlan));
        // Rows 1 and 2 are the Data points and Alerts bars, at 42 and 6; progress is a float,
        // hence the tolerance.
        assertEquals(42f, ((IndicatorSeekBar) row(1).findViewById(R.id.percent_indicator)).getProgress(), 0.01);
        assertEquals(6f, ((IndicatorSeekBar) row(2).findViewById(R.id.percent_indicator)).getProgress(), 0.01);
        // In the default organization no downgrade is pending, so the info icon is hidden.
        assertEquals(View.GONE, summary.findViewById(R.id.imgDowngradeInfo).getVisibility());

        assertEquals(View.GONE, summary.findViewById(R.id.layoutInnerPlanDetails).getVisibility());
        summary.findViewById(R.id.imgOpenUsageDetails).performClick();
        // Row 0 is looked up anew, so the check also holds if the list rebinds or replaces the
        // row's view after the tap.
        await(() -> row(0).findViewById(R.id.layoutInnerPlanDetails).getVisibility() == View.VISIBLE);
        assertEquals("7 days", text(row(0), R.id.txtDataStorage));
        assertEquals("60 sec", text(row(0), R.id.txtCurrentCloudIntTime));
        // A second tap on the same icon collapses the details again.
        row(0).findViewById(R.id.imgOpenUsageDetails).performClick();
        await(() -> row(0).findViewById(R.id.layoutInnerPlanDetails).getVisibility() == View.GONE);
    }

    @Test
    public void aHolderReusedForARowWithinItsLimitLosesTheOverLimitRed() {
        // Both rows have a limit of 100; the first is over it at 150 and the second is within it
        // at 40.
        ArrayList<DataUsageModel> usage = new ArrayList<>();
        for (int used : new int[] {150, 40}) {
            DataUsageModel row = new DataUsageModel();
            row.setLabel("Data points");
            row.setMax(100);
            row.setUsed(used);
            usage.add(row);
        }
        DeviceDataUsageAdapter adapter = new DeviceDataUsageAdapter(usage, context);
        // One holder is bound twice, as recycling would do, so the second bind has to undo the
        // first one's colour.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        IndicatorSeekBar indicator = holder.itemView.findViewById(R.id.percent_indicator);
        adapter.onBindViewHolder(holder, 0);
        // Over the limit, the bar is drawn in red.
        assertEquals(ContextCompat.getColor(context, R.color.red_color), indicator.getIndicatorColor());
        adapter.onBindViewHolder(holder, 1);
        // Rebound to a row within its limit, the bar goes back to the accent colour and shows 40.
        assertEquals(ContextCompat.getColor(context, R.color.colorAccent), indicator.getIndicatorColor());
        assertEquals(40f, indicator.getProgress(), 0.01);
    }

    @Test
    public void aRulerThatHasNoHeightYetLetsTheWindowDraw() {
        // A bare Activity hosts the ruler alone, added at full width and zero height.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ((ViewGroup) host.findViewById(android.R.id.content)).addView(new DWRulerSeekbar(host),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // dispatchOnPreDraw returns true when a listener cancels the frame; false means the ruler,
        // with no height yet, does not hold up drawing.
        assertFalse(host.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void aDowngradeInProgressIsShown() throws Exception {
        // Storing org-2 as the chosen organization makes the list show that organization's device,
        // Greenhouse, on Gold/Monthly.
        KeystoreSharedPref.getInstance(context).putString(Constants.INSTANCE.getSpOrgIdKey(), "org-2");
        showUsage("Greenhouse");
        await(() -> column(R.id.txtUsagePlan).equals(List.of("Gold/Monthly")));
        View info = row(0).findViewById(R.id.imgDowngradeInfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        info.performClick();
        // ShadowDialog returns the dialog shown most recently, here the one opened by the tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Plan changes to Free/Monthly from the next billing date",
                ((TextView) dialog.findViewById(R.id.textErrorMsg)).getText().toString());
    }

    @Test
    public void anErrorShowsItsMessageInOneRow() throws Exception {
        showUsage("Cold store");
        await(() -> column(R.id.txtUsageDeviceName).equals(List.of("Cold store")));
        // The device is deleted after its usage has loaded; portalCall's answer begins with the
        // status code.
        assertTrue(portalCall("DELETE", "devices/dev-3", access, null).startsWith("200"));
        // Pausing and resuming the screen makes it load the usage again, and this load fails.
        controller.pause().resume();
        await(() -> column(R.id.txtMsg).equals(List.of("Device not found")));
        // The message row replaces the summary and usage rows rather than joining them.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rvDataUsageList)).getChildCount());
    }
}
