/*
 * Exercises the plan-selection screen against the portal stub: paging through the offered plans,
 * the terms table and its link, the no-plans message, and where selecting a plan leads. The static
 * helpers open the screen, page to a plan with the arrows, select and confirm it, and return the
 * intent of the screen started next, and SignUpActivityTest reuses them. For an existing
 * organisation the screen gets its org id and current plan id as extras, and for a new one only
 * its name. The outcome depends on whether the portal holds a card. Without one the payment page
 * follows. With one the plan changes at once, or for a new organisation the saved cards are
 * listed. Plan changes are checked against the portal's own record.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.PortalCase;
import app.plans.PlansPresenter;

import com.renviza.stridepocketportal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PlanSelectionActivityTest extends PortalCase {

    /** Opens the plans with the extras its caller passes and waits for the portal's plans to show. */
    static PlanSelectionActivity openPlans(Intent intent) throws InterruptedException {
        PlanSelectionActivity plans = Robolectric.buildActivity(PlanSelectionActivity.class, intent).setup().get();
        ViewPager pager = plans.findViewById(R.id.vpPager);
        // The pager gets its adapter only once the plans have arrived, so this waits for the
        // portal's answer.
        await(() -> pager.getAdapter() != null);
        return plans;
    }

    static View planPage(PlanSelectionActivity plans, int page) {
        // FragmentPagerAdapter tags each page's fragment "android:switcher:" + pager id + ":" +
        // position, so this finds a page's fragment by tag. That page must already have been
        // created.
        Fragment fragment = plans.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + page);
        return fragment.getView();
    }

    /** Pages to the plan with the arrows, selects it and confirms. */
    static void selectPlan(PlanSelectionActivity plans, int page) {
        // Each right-arrow click moves one page, so page 2 needs two clicks and page 0 none.
        for (int i = 0; i < page; i++)
            plans.findViewById(R.id.right_nav).performClick();
        planPage(plans, page).findViewById(R.id.btnSelectPlan).performClick();
        // The confirmation is the latest dialog after the select click, and btnYes accepts it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
    }

    /** Selects the plan on the page; returns the screen that follows. */
    static Intent choosePlan(PlanSelectionActivity plans, int page) throws InterruptedException {
        selectPlan(plans, page);
        return nextScreen(plans);
    }

    /**
     * An existing organisation is passed as its id plus the plan it is on now.
     */
    private Intent orgPlans(String orgId, String planId) {
        return new Intent(context, PlanSelectionActivity.class)
                .putExtra(Constants.INSTANCE.getCurrentPlanIdKey(), planId)
                .putExtra(Constants.INSTANCE.getCurrentOrgIdKey(), orgId);
    }

    /**
     * A new organisation is passed only by name, with no org or plan id.
     */
    private Intent newOrgPlans(String name) {
        return new Intent(context, PlanSelectionActivity.class).putExtra(Constants.INSTANCE.getOrgNameKey(), name);
    }

    private String orgPlan(String orgId) throws Exception {
        // Reads the plan the portal has on record, so a test can tell whether a selection changed
        // it.
        return portalGet("organizations/" + orgId + "/").getString("subscription_plan_id");
    }

    @Test
    public void thePortalsPlansArePagedWithTheIndicatorAndArrows() throws Exception {
        PlanSelectionActivity plans = openPlans(new Intent(context, PlanSelectionActivity.class));
        ViewPager pager = plans.findViewById(R.id.vpPager);
        View left = plans.findViewById(R.id.left_nav);
        View right = plans.findViewById(R.id.right_nav);
        // Three plans give three pages and three indicator dots.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) plans.findViewById(R.id.indicator)).getChildCount());
        // The left arrow is hidden on the first page and the right one on the last; between them
        // both show.
        assertEquals(View.GONE, left.getVisibility());
        right.performClick();
        right.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, right.getVisibility());
        left.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        // The third page, index 2, is the yearly plan.
        assertEquals("Yearly", ((TextView) planPage(plans, 2).findViewById(R.id.txtPlanType)).getText().toString());
    }

    /** Records whether a page was opened to remote debugging. */
    @Implements(WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Static because the shadowed method is static; it stays false unless a call passes true.
         */
        static boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void theTermsTableShowsAndItsLinkOpensTheTermsReadOnly() throws Exception {
        PlanSelectionActivity plans = openPlans(new Intent(context, PlanSelectionActivity.class));
        plans.findViewById(R.id.txtTerms).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The terms table is the fragment tagged with the empty string, and its view is the
        // RecyclerView itself.
        RecyclerView table = (RecyclerView) plans.getSupportFragmentManager().findFragmentByTag("").getView();
        assertEquals(12, table.getAdapter().getItemCount());
        // Row 9 holds the link, and scrolling then idling makes the list bind a view holder for
        // it.
        table.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        TextView linkRow = table.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.txtTermsDescription);
        Spanned text = (Spanned) linkRow.getText();
        // The first ClickableSpan in the row's text must cover exactly "Terms & Conditions", and
        // clicking it starts the terms screen.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("Terms & Conditions", text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        link.onClick(linkRow);

        TermsNCondActivity terms = Robolectric.buildActivity(TermsNCondActivity.class, nextScreen(plans)).setup().get();
        // Opened from here, the terms screen is read-only: accept and reject are hidden and only
        // the back arrow shows.
        assertEquals(View.GONE, terms.findViewById(R.id.btnAccept).getVisibility());
        assertEquals(View.GONE, terms.findViewById(R.id.btnReject).getVisibility());
        assertEquals(View.VISIBLE, terms.findViewById(R.id.imgBack).getVisibility());
        // The web view must load the portal's terms page.
        assertEquals(portal.baseUrl() + "terms/", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
        // a build that is not debuggable keeps the page closed to remote debugging
        assertFalse(DebuggingShadow.debugging);
    }

    @Test
    public void aPortalWithNoPlanOnOfferShowsItsMessageAndClosesTheLoadingDialog() throws Exception {
        // Built without extras, then fetchPlans is called directly so the loading dialog can be
        // seen showing.
        PlanSelectionActivity plans = Robolectric.buildActivity(PlanSelectionActivity.class).setup().get();
        plans.fetchPlans();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An empty plan list is handed straight to a new presenter as the answer to the get_plans
        // request. It must close the dialog and show the error layout.
        new PlansPresenter(plans, plans).onJsonResult("[]", plans.getString(R.string.get_plans));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No Plans available, contact to admin", ((TextView) plans.findViewById(R.id.txtErrorMsg)).getText().toString());
        assertEquals(View.VISIBLE, plans.findViewById(R.id.layoutError).getVisibility());
    }

    @Test
    public void changingAnOrganisationsPlanWithoutACardLeadsToThePaymentPageOnly() throws Exception {
        signInAtPortal();
        // Page 1 is chosen from the free plan with no card on file, so the payment page for org-1
        // opens and the plan on record stays plan-free.
        Intent payment = choosePlan(openPlans(orgPlans("org-1", "plan-free")), 1);
        assertEquals(ZohoPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(portal.baseUrl() + "payment/org-1/", payment.getStringExtra(Constants.INSTANCE.getPaymentUrlKey()));
        assertEquals("plan-free", orgPlan("org-1"));
    }

    @Test
    public void withACardTheOrganisationsPlanChangesAtOnce() throws Exception {
        signInAtPortal();
        // With a card stored for org-1, the same choice of page 1 changes the plan to
        // plan-gold-monthly at once and closes the screen with a toast.
        portal.addCard("org-1");
        PlanSelectionActivity plans = openPlans(orgPlans("org-1", "plan-free"));
        selectPlan(plans, 1);
        await(plans::isFinishing);
        assertEquals("Plan changed successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("plan-gold-monthly", orgPlan("org-1"));
    }

    @Test
    public void aPlanChangeThePortalRefusesShowsItsMessageAndChangesNothing() throws Exception {
        signInAtPortal();
        portal.addCard("org-2");
        // Page 0 is chosen for org-2, which is on plan-gold-monthly. The portal refuses it, its
        // message reaches a toast, and the plan on record is unchanged.
        selectPlan(openPlans(orgPlans("org-2", "plan-gold-monthly")), 0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // the user is a viewer of the second organization
        assertEquals("You do not have permission to perform this action", ShadowToast.getTextOfLatestToast());
        assertEquals("plan-gold-monthly", orgPlan("org-2"));
    }

    @Test
    public void creatingAnOrganisationOnAPaidPlanLeadsToItsPaymentPageAndThenToTheList() throws Exception {
        signInAtPortal();
        Intent payment = choosePlan(openPlans(newOrgPlans("Branch Office")), 1);
        assertEquals(ZohoPaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The new organisation's id is only known to the portal, so it is looked up by name and
        // its uuid is used to check the payment URL.
        String orgId = portalGet("user-organizations/?search=Branch").getJSONArray("results").getJSONObject(0)
                .getJSONObject("org_details").getString("uuid");
        assertEquals(portal.baseUrl() + "payment/" + orgId + "/", payment.getStringExtra(Constants.INSTANCE.getPaymentUrlKey()));
        ZohoPaymentActivity page = Robolectric.buildActivity(ZohoPaymentActivity.class, payment).setup().get();
        // Closing the payment page for a new organisation leads to the organisation list.
        page.findViewById(R.id.txtClose).performClick();
        assertEquals(ChangeOrgActivity.class.getName(), nextScreen(page).getComponent().getClassName());
    }

    @Test
    public void withASavedCardCreatingAnOrganisationLeadsToTheCards() throws Exception {
        signInAtPortal();
        // The card is stored for org-1, not for the new organisation, yet the cards screen must
        // list exactly that one.
        portal.addCard("org-1");
        Intent cards = choosePlan(openPlans(newOrgPlans("Branch Office")), 1);
        assertEquals(SelectCardActivity.class.getName(), cards.getComponent().getClassName());
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class, cards).setup().get();
        assertEquals(1, ((RecyclerView) select.findViewById(R.id.rvCardList)).getAdapter().getItemCount());
    }
}
