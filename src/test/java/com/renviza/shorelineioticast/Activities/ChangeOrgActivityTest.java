/*
 * Drives the organization list and the screens it leads to against the local portal, signed in and
 * with permissions loaded before each test. Static helpers open the list and wait for a row count,
 * read a row's name, tell from a card's background whether that row is the current pick, and open
 * a row's bottom sheet to tap one option. The tests cover changing, creating, searching, paging,
 * setting a default, editing, read-only viewing, paying for an organization with a pending
 * payment, and a user without the list permission. At first the user has two organizations; the
 * first row is current and default.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.adapters.OrgListAdapter;
import app.deviceinfo.OrgBottomSheet;
import app.mvp.permission.GetPermissionPresenter;
import app.mvp.permission.PermissionView;
import app.net.api.ApiConfig.LaunchState;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.PortalCase;

import com.renviza.shorelineioticast.DataClass.RBACModel;
import com.renviza.stridepocketportal.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ChangeOrgActivityTest extends PortalCase {

    @Before
    public void signedIn() throws Exception {
        signInAtPortal();
        loadPermissions(context);
    }

    /** Loads the user's permissions in the current organization, as the main screen does. */
    static void loadPermissions(Context context) throws InterruptedException {
        boolean[] answered = {false};
        new GetPermissionPresenter(context, new PermissionView() {
            public void showPermissions(RBACModel model) { answered[0] = true; }
            public void showPermissionError(String any) { answered[0] = true; }
            public void onSuccessResponse(Object o, String identifierUrl) { }
            public void onFailureResponse(String s, String identifierUrl) { }
        }).getPermissionData(context, "");
        await(() -> answered[0]);
    }

    /**
     * Returns whatever adapter the list holds now. The waits check that it is an OrgListAdapter
     * before they count rows, and they compare adapters by identity to notice a reload.
     */
    private static RecyclerView.Adapter<?> rows(ChangeOrgActivity list) {
        return ((RecyclerView) list.findViewById(R.id.rvOrgList)).getAdapter();
    }

    /** Opens the list and waits for the portal's organizations to show. */
    private static ChangeOrgActivity openList(int count) throws InterruptedException {
        ChangeOrgActivity list = Robolectric.buildActivity(ChangeOrgActivity.class).setup().get();
        await(() -> rows(list) instanceof OrgListAdapter && rows(list).getItemCount() == count);
        return list;
    }

    private static View row(ChangeOrgActivity list, int position) {
        // Idles the main looper first so the RecyclerView has laid out and bound the row, because
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) list.findViewById(R.id.rvOrgList)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(ChangeOrgActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txtOrgName)).getText().toString();
    }

    private static boolean marked(ChangeOrgActivity list, int position) {
        View card = row(list, position).findViewById(R.id.cardViewBorder);
        // The current pick is recognized by the drawable the card's background was created from:
        // the blue-border rectangle.
        return shadowOf(card.getBackground()).getCreatedFromResId() == R.drawable.rectangle_blue_border;
    }

    /** Opens the options of a row and picks one of them. */
    private static void option(ChangeOrgActivity list, int position, int option) {
        row(list, position).findViewById(R.id.imgOptions).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The options open as an OrgBottomSheet fragment; the idle lets it attach before the
        // option is looked up in its view.
        for (Fragment fragment : list.getSupportFragmentManager().getFragments())
            if (fragment instanceof OrgBottomSheet)
                fragment.getView().findViewById(option).performClick();
    }

    private EditOrganizationActivity openEdit(Intent edit) throws InterruptedException {
        assertEquals(EditOrganizationActivity.class.getName(), edit.getComponent().getClassName());
        EditOrganizationActivity screen = Robolectric.buildActivity(EditOrganizationActivity.class, edit).setup().get();
        TextView name = screen.findViewById(R.id.etOrgName);
        // The organization's details arrive after the screen opens, so a non-empty name shows that
        // they have loaded.
        await(() -> name.getText().length() > 0);
        return screen;
    }

    @Test
    public void theListMarksTheCurrentOrganisationAndChangeMakesTheChosenOneCurrent() throws Exception {
        // Adding a card for org-2 clears its pending payment, so changing to it goes through
        // instead of opening the payment page.
        portal.addCard("org-2");
        ChangeOrgActivity list = openList(2);
        assertEquals("Acme Sensors", name(list, 0));
        assertEquals("Second Org", name(list, 1));
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 1));
        // Nothing new is picked yet, so Change is disabled.
        assertFalse(list.findViewById(R.id.btnChange).isEnabled());
        row(list, 1).findViewById(R.id.cardViewBorder).performClick();
        assertTrue(marked(list, 1));
        list.findViewById(R.id.btnChange).performClick();
        // Change closes the list; the permissions are loaded again so that hasPermission answers
        // for the newly chosen organization.
        assertTrue(list.isFinishing());
        loadPermissions(context);
        // later calls are made for the second organization, where the user is a viewer only
        assertTrue(LaunchState.hasPermission("organization:view_list"));
        assertFalse(LaunchState.hasPermission("organization:update"));
        // the drawer and Settings name the chosen organization, and Settings opens it
        ICastNavigationActivity main = Robolectric.buildActivity(ICastNavigationActivity.class).setup().get();
        await(() -> "Second Org".equals(((TextView) main.findViewById(R.id.txtDefOrgName)).getText().toString()));
        main.callUserSettingsFragment();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second Org", ((TextView) main.findViewById(R.id.txtOrgName)).getText().toString());
        main.findViewById(R.id.card_organization).performClick();
        Intent details = nextScreen(main);
        assertEquals("org-2", details.getStringExtra(Constants.INSTANCE.getCurrentOrgIdKey()));
        // The default of true makes this check fail if the extra is missing, so it proves the
        // intent carries false.
        assertFalse(details.getBooleanExtra(Constants.INSTANCE.getPermissionForUpdateKey(), true));
    }

    @Test
    public void settingsOpensTheCurrentOrganisationForUpdateToAnAdmin() throws Exception {
        ICastNavigationActivity main = Robolectric.buildActivity(ICastNavigationActivity.class).setup().get();
        main.callUserSettingsFragment();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.card_organization).performClick();
        EditOrganizationActivity edit = openEdit(nextScreen(main));
        assertEquals("Acme Sensors", ((TextView) edit.findViewById(R.id.etOrgName)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSubmitOrgData).getVisibility());
        assertTrue(edit.findViewById(R.id.etOrgName).isEnabled());
    }

    @Test
    public void theNewOrganisationSheetNeedsANameAndCreatesItOnTheChosenPlan() throws Exception {
        ChangeOrgActivity list = openList(2);
        list.findViewById(R.id.btnCreateOrg).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Next with an empty name shows the name error and starts no screen.
        sheet.findViewById(R.id.btnOrgNext).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tvErrCreateOrgName).getVisibility());
        assertNull(shadowOf(list).getNextStartedActivity());
        ((TextView) sheet.findViewById(R.id.etCreateOrgName)).setText("Branch Office");
        sheet.findViewById(R.id.btnOrgNext).performClick();
        Intent plans = nextScreen(list);
        // Picks the first plan on the plans screen, which the portal records as plan-free for the
        // new organization; the current default organization stays org-1.
        Intent next = PlanSelectionActivityTest.choosePlan(PlanSelectionActivityTest.openPlans(plans), 0);
        assertEquals(ChangeOrgActivity.class.getName(), next.getComponent().getClassName());
        String orgId = portalGet("user-organizations/?search=Branch").getJSONArray("results").getJSONObject(0)
                .getJSONObject("org_details").getString("uuid");
        assertEquals("plan-free", portalGet("organizations/" + orgId + "/").getString("subscription_plan_id"));
        assertEquals("org-1", LaunchState.getDefaultOrgId());
    }

    /** Creates organizations named Branch 1, Branch 2 ... at the portal, as the user would elsewhere. */
    private void addBranches(int count) throws Exception {
        String token = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpAccessTokenKey());
        for (int i = 1; i <= count; i++)
            portalCall("POST", "organizations/", token, new JSONObject().put("name", "Branch " + i)
                    .put("subscription_plan_id", "plan-free").toString());
    }

    @Test
    public void theListIsPagedAsItScrollsAndStartsAgainWhenTheUserComesBack() throws Exception {
        addBranches(11);
        ActivityController<ChangeOrgActivity> screen = Robolectric.buildActivity(ChangeOrgActivity.class).setup();
        ChangeOrgActivity list = screen.get();
        // With 13 organizations the first load shows 10 rows; scrolling to the last of them loads
        // the next page, for 13 rows with Branch 11 at index 12.
        await(() -> rows(list) instanceof OrgListAdapter && rows(list).getItemCount() == 10);
        ((RecyclerView) list.findViewById(R.id.rvOrgList)).scrollToPosition(9);
        await(() -> rows(list).getItemCount() == 13);
        assertEquals("Branch 11", ((OrgListAdapter) rows(list)).getItem(12).getOrg_details().getName());
        Object paged = rows(list);
        // Going through stop and restart loads the list from its first page again: a new adapter
        // replaces the paged one and holds 10 rows.
        screen.pause().stop().restart().start().resume();
        await(() -> rows(list) != paged);
        assertEquals(10, rows(list).getItemCount());
    }

    @Test
    public void aNextPageThePortalRefusesKeepsTheOrganisationsListed() throws Exception {
        addBranches(11);
        ChangeOrgActivity list = openList(10);
        // Both tokens are dropped at the portal after the first page has loaded, so the request
        // for the next page is refused.
        endSessionAtPortal();
        synchronized (portal) {
            ((RecyclerView) list.findViewById(R.id.rvOrgList)).scrollToPosition(9);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(list.isLoadingPage());
        }
        // Once the refused request ends, loading is off again and the adapter still holds the ten
        // rows of the first page.
        await(() -> !list.isLoadingPage());
        assertTrue(rows(list) instanceof OrgListAdapter);
        assertEquals(10, rows(list).getItemCount());
    }

    @Test
    public void theSearchListsTheMatchingOrganisations() throws Exception {
        // The search for r&d must find this name, so both the ampersand and the letter case of the
        // query must survive the search.
        String token = KeystoreSharedPref.getInstance(context).getString(Constants.INSTANCE.getSpAccessTokenKey());
        portalCall("POST", "organizations/", token, new JSONObject().put("name", "R&D Lab")
                .put("subscription_plan_id", "plan-free").toString());
        ChangeOrgActivity list = openList(3);
        list.findViewById(R.id.imgSearch).performClick();
        SearchView search = list.findViewById(R.id.txtSearch);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("second org", false);
        await(() -> rows(list).getItemCount() == 1);
        assertEquals("Second Org", name(list, 0));
        search.setQuery("r&d", false);
        await(() -> "R&D Lab".equals(name(list, 0)));
        assertEquals(1, rows(list).getItemCount());
    }

    @Test
    public void aPickIsForgottenWhenTheListLoadsAgainAndARowTappedMeanwhileIsIgnored() throws Exception {
        portal.addCard("org-2");
        ChangeOrgActivity list = openList(2);
        // Picks the second row, then narrows the search to the first organization; with the pick
        // no longer listed, Change does not close the screen.
        row(list, 1).findViewById(R.id.cardViewBorder).performClick();
        list.findViewById(R.id.imgSearch).performClick();
        ((SearchView) list.findViewById(R.id.txtSearch)).setQuery("acme", false);
        await(() -> rows(list).getItemCount() == 1);
        list.findViewById(R.id.btnChange).performClick();
        assertFalse(list.isFinishing());

        // a row still on screen while a refresh loads
        list.findViewById(R.id.imgBack).performClick();
        await(() -> rows(list).getItemCount() == 2);
        View second = row(list, 1).findViewById(R.id.cardViewBorder);
        // onRefresh starts a reload while the old row view is still on screen. A tap on that row
        // is not taken as a pick, so after the reload the first row is still the marked one.
        list.onRefresh();
        second.performClick();
        await(() -> rows(list).getItemCount() == 2);
        assertTrue(marked(list, 0));
        assertFalse(marked(list, 1));
    }

    @Test
    public void anOrganisationWithAPendingPaymentLeadsToItsPaymentPageAndBackOnceACardIsAdded() throws Exception {
        ChangeOrgActivity list = openList(2);
        // Without a card, org-2 shows its pending-payment mark, and changing to it opens the
        // payment page instead of closing the list.
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imgPendingPayment).getVisibility());
        row(list, 1).findViewById(R.id.cardViewBorder).performClick();
        list.findViewById(R.id.btnChange).performClick();
        Intent payment = nextScreen(list);
        assertEquals(ZohoPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // unpaid, the organization is not the current one
        assertTrue(marked(openList(2), 0));
        ZohoPaymentActivity page = Robolectric.buildActivity(ZohoPaymentActivity.class, payment).setup().get();
        WebView web = page.findViewById(R.id.paymentWebView);
        assertEquals(portal.baseUrl() + "payment/org-2/", shadowOf(web).getLastLoadedUrl());
        portal.addCard("org-2");
        // The shadow WebView only records the URL it was asked to load, so the test calls the
        // client's onPageFinished itself; with a card added, the page returns to the organization
        // list.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertEquals(ChangeOrgActivity.class.getName(), nextScreen(page).getComponent().getClassName());
        assertEquals(View.INVISIBLE, row(openList(2), 1).findViewById(R.id.imgPendingPayment).getVisibility());
    }

    @Test
    public void setAsDefaultIsWhatThePortalThenHolds() throws Exception {
        portal.addCard("org-2");
        ChangeOrgActivity list = openList(2);
        Object before = rows(list);
        option(list, 1, R.id.bottomSheetDefaultOrg);
        // Setting the default makes the list load again, so the wait holds until a new adapter
        // with both rows is in place.
        await(() -> rows(list) != before && rows(list) instanceof OrgListAdapter && rows(list).getItemCount() == 2);
        assertEquals("Organization set to default", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.imgDefaultOrg).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.imgDefaultOrg).getVisibility());
        // Signing in afresh reports org-2 as the user's organization, which shows the default was
        // saved at the portal and not only on screen.
        assertEquals("org-2", new JSONObject(signInAtPortal()).getString("org_id"));
    }

    @Test
    public void editOpensTheOrganisationForUpdateWhereThePortalGrantsIt() throws Exception {
        ChangeOrgActivity list = openList(2);
        option(list, 0, R.id.bottomSheetEdit);
        EditOrganizationActivity edit = openEdit(nextScreen(list));
        assertEquals("Acme Sensors", ((TextView) edit.findViewById(R.id.etOrgName)).getText().toString());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.btnSubmitOrgData).getVisibility());
        assertTrue(edit.findViewById(R.id.etOrgName).isEnabled());
    }

    @Test
    public void aViewerOfAnOrganisationSeesItReadOnly() throws Exception {
        portal.addCard("org-2");
        ChangeOrgActivity list = openList(2);
        option(list, 1, R.id.bottomSheetViewDetails);
        EditOrganizationActivity edit = openEdit(nextScreen(list));
        assertEquals("Second Org", ((TextView) edit.findViewById(R.id.etOrgName)).getText().toString());
        assertEquals(View.INVISIBLE, edit.findViewById(R.id.btnSubmitOrgData).getVisibility());
        assertFalse(edit.findViewById(R.id.etOrgName).isEnabled());
    }

    @Test
    public void withoutTheListPermissionTheListIsNotAskedFor() throws Exception {
        // With the stored permissions cleared, hasPermission denies the list permission, and the
        // screen shows the denied message in its first row instead of organizations.
        LaunchState.getPermissions().clear();
        ChangeOrgActivity list = Robolectric.buildActivity(ChangeOrgActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = row(list, 0).findViewById(R.id.txtMsg);
        assertEquals(list.getString(R.string.org_view_permission_denied), message.getText().toString());
    }
}
