/*
 * One Robolectric test signs in at a test portal, waits for the help list to show its three
 * entries, and opens the bug report from the third. It types a description, sends it and waits for
 * the success toast from the portal's answer.
 */
package com.renviza.shorelineioticast.Activities;

import static app.deviceinfo.DeviceListFragmentTest.rows;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HelpActivityTest extends PortalCase {

    @Test
    public void theBugReportEntryOpensTheReportWhichReachesThePortal() throws Exception {
        signInAtPortal();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        List<String> entries = List.of("Getting started", "Provisioning a device", "Report a bug");
        // rows collects the entry texts; the list is loaded asynchronously, so the wait ends on an
        // exact match in order.
        await(() -> rows(help.getWindow().getDecorView(), R.id.rvHelpList, R.id.textHelp).equals(entries));
        ((RecyclerView) help.findViewById(R.id.rvHelpList)).getChildAt(2).performClick();
        // The report opens as a dialog, not as a new screen.
        Dialog report = ShadowDialog.getLatestDialog();
        ((EditText) report.findViewById(R.id.etSomeText)).setText("The chart stays empty");
        report.findViewById(R.id.btnSendLog).performClick();
        await(() -> "Logs reported successfully".equals(ShadowToast.getTextOfLatestToast()));
    }
}
