/*
 * Drives the payment page that plan selection opens for org-1, after signing in at the portal.
 * Each test first checks that the page loaded the portal's payment URL for org-1. It then advances
 * the main looper to show two outcomes: with no card, the page closes on its timer and returns to
 * ICastNavigationActivity, and org-1 keeps plan-free. With a card added to the portal, the page
 * reports success and org-1 moves to plan-gold-monthly.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import app.net.api.Constants;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class ZohoPaymentActivityTest extends PortalCase {

    @Before
    public void signedIn() throws Exception {
        signInAtPortal();
    }

    /** The payment page the plans open for moving org-1 to the monthly gold plan, once its page has loaded. */
    private ZohoPaymentActivity loadedPaymentPage() throws InterruptedException {
        Intent plans = new Intent(context, PlanSelectionActivity.class)
                .putExtra(Constants.INSTANCE.getCurrentPlanIdKey(), "plan-free")
                .putExtra(Constants.INSTANCE.getCurrentOrgIdKey(), "org-1");
        Intent payment = PlanSelectionActivityTest.choosePlan(PlanSelectionActivityTest.openPlans(plans), 1);
        ZohoPaymentActivity page = Robolectric.buildActivity(ZohoPaymentActivity.class, payment).setup().get();
        WebView web = page.findViewById(R.id.paymentWebView);
        assertEquals(portal.baseUrl() + "payment/org-1/", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView only records the URL, so onPageFinished is called by hand to make
        // the page act as if its content had loaded.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return page;
    }

    private String org1Plan() throws Exception {
        return portalGet("organizations/org-1/").getString("subscription_plan_id");
    }

    @Test
    public void withoutACardThePageEndsOnItsTimerWithoutApplyingThePlan() throws Exception {
        ZohoPaymentActivity page = loadedPaymentPage();
        // At 290 seconds the page is still open, and ten seconds later it is finishing. Its timer
        // therefore ends between 290 and 300 seconds after load.
        ShadowLooper.idleMainLooper(290, TimeUnit.SECONDS);
        assertFalse(page.isFinishing());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(page.isFinishing());
        assertEquals(ICastNavigationActivity.class.getName(), nextScreen(page).getComponent().getClassName());
        // The portal still holds the free plan, so closing on the timer applied nothing.
        assertEquals("plan-free", org1Plan());
    }

    @Test
    public void aCardAddedWhileThePageIsOpenIsFoundOnTheTimerAndThePlanIsApplied() throws Exception {
        ZohoPaymentActivity page = loadedPaymentPage();
        portal.addCard("org-1");
        // Ten seconds, far short of the 290 seconds the page stays open, is enough for the page to
        // find the new card. await then polls for the success toast, because the plan change
        // completes later.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await(() -> "Plan changed successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.isFinishing());
        assertEquals("plan-gold-monthly", org1Plan());
    }
}
