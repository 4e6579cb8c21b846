/*
 * Walks the sign-up form against the portal stub, from a filled form through the terms screen to
 * plan selection. From there it goes to the mail-sent screen or the payment page, and finally to
 * sign-in. The plan steps reuse PlanSelectionActivityTest's helpers, and each screen is opened
 * from the intent the previous one started. The form rules are checked one at a time by breaking a
 * single field of an otherwise valid form and reading the error label under it. A separate test
 * checks that an address the portal already holds is refused once the portal answers.
 */
package com.renviza.shorelineioticast.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.net.api.Constants;
import app.net.api.PortalCase;

import com.renviza.stridepocketportal.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignUpActivityTest extends PortalCase {
    /**
     * Used wherever a new user is wanted, while EMAIL, the known user's address, drives the
     * already-registered case.
     */
    private static final String NEW_EMAIL = "ada@example.com";
    /**
     * Long enough and unlike the names and e-mail, so the filled form passes every rule.
     */
    private static final String NEW_PASSWORD = "Analytical1";

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The error text shown under a field, "" when none is shown. */
    private static String error(Activity screen, int id) {
        TextView view = screen.findViewById(id);
        // A hidden label counts as no error even if it still holds text from an earlier attempt.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /**
     * Every field holds a valid value, so a test can break exactly one and see only that rule
     * fail.
     */
    private static SignUpActivity filledForm(String email) {
        SignUpActivity form = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(form, R.id.etSignUpEmail, email);
        type(form, R.id.etSignUpFirstName, "Ada");
        type(form, R.id.etLastName, "Lovelace");
        type(form, R.id.etSignUpPassword, NEW_PASSWORD);
        type(form, R.id.etConfirmPassword, NEW_PASSWORD);
        type(form, R.id.etSignUpOrgName, "Engines Ltd");
        return form;
    }

    /** Fills in the form with a new e-mail, accepts the terms and waits for the portal's plans. */
    static PlanSelectionActivity plansForNewUser() throws InterruptedException {
        SignUpActivity form = filledForm(NEW_EMAIL);
        form.findViewById(R.id.btnSignUp).performClick();
        // Sign-up leads to the terms screen first, and accepting them leads on to the plans, whose
        // load is waited for.
        Intent terms = nextScreen(form);
        assertEquals(TermsNCondActivity.class.getName(), terms.getComponent().getClassName());
        TermsNCondActivity accept = Robolectric.buildActivity(TermsNCondActivity.class, terms).setup().get();
        accept.findViewById(R.id.btnAccept).performClick();
        return PlanSelectionActivityTest.openPlans(nextScreen(accept));
    }

    @Test
    public void aNewUserSignsUpOnTheFreePlanAndCanThenSignIn() throws Exception {
        // Page 0 is the free plan, which registers the user at once, shows the portal's message as
        // a toast and leads to the mail-sent screen.
        Intent sent = PlanSelectionActivityTest.choosePlan(plansForNewUser(), 0);
        assertEquals(EmailSentActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals("User registered successfully", ShadowToast.getTextOfLatestToast());
        EmailSentActivity mailSent = Robolectric.buildActivity(EmailSentActivity.class, sent).setup().get();
        mailSent.findViewById(R.id.btnBackToLogin).performClick();
        Intent signIn = nextScreen(mailSent);
        // Signs in with null for the e-mail and the new password, and must reach the main screen,
        // showing the account was created.
        Intent main = signInOnScreen(signIn, null, NEW_PASSWORD);
        assertEquals(ICastNavigationActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void eachFormRuleShowsItsMessageAndNothingIsSent() throws Exception {
        SignUpActivity form = filledForm(NEW_EMAIL);
        Object[][] cases = {
            {R.id.etSignUpEmail, "", R.id.tvErrSignUpEmail, R.string.email_enter},
            {R.id.etSignUpEmail, "ada.example.com", R.id.tvErrSignUpEmail, R.string.email_invalid},
            {R.id.etSignUpFirstName, "", R.id.tvErrSignUpFirstName, R.string.enter_first_name},
            {R.id.etSignUpFirstName, "   ", R.id.tvErrSignUpFirstName, R.string.empty_space},
            {R.id.etLastName, "   ", R.id.tvErrSignUpLastName, R.string.empty_space},
            {R.id.etSignUpOrgName, "", R.id.tvErrSignUpOrgName, R.string.error_org_name},
            {R.id.etSignUpOrgName, "   ", R.id.tvErrSignUpOrgName, R.string.empty_space},
            {R.id.etSignUpPassword, "", R.id.tvErrSignUpPassword, R.string.password_enter},
            {R.id.etSignUpPassword, "Short1", R.id.tvErrSignUpPassword, R.string.password_min_character},
            {R.id.etSignUpPassword, "ADA@example.com", R.id.tvErrSignUpPassword, R.string.passowrd_email},
            {R.id.etSignUpPassword, " Analytical", R.id.tvErrSignUpPassword, R.string.password_first_space},
            {R.id.etSignUpPassword, "Analytical ", R.id.tvErrSignUpPassword, R.string.password_last_space},
            {R.id.etConfirmPassword, "Analytical2", R.id.tvErrSignUpConfirmPassword, "Passwords must match"},
        };
        for (Object[] rule : cases) {
            EditText field = form.findViewById((Integer) rule[0]);
            // The field's valid text is kept and put back after the check, so the next rule runs
            // on a valid form again.
            String valid = field.getText().toString();
            field.setText((String) rule[1]);
            form.findViewById(R.id.btnSignUp).performClick();
            // The last case carries literal text instead of a resource id, hence the type check.
            String message = rule[3] instanceof String ? (String) rule[3] : form.getString((Integer) rule[3]);
            // The input in quotes is the failure message, naming the case that broke.
            assertEquals("'" + rule[1] + "'", message, error(form, (Integer) rule[2]));
            field.setText(valid);
        }
        // A password equal to the first name but for case gives password_firstname. Confirm is set
        // to match so the match rule does not fire instead.
        type(form, R.id.etSignUpFirstName, "Lovelace1");
        type(form, R.id.etSignUpPassword, "LOVELACE1");
        type(form, R.id.etConfirmPassword, "LOVELACE1");
        form.findViewById(R.id.btnSignUp).performClick();
        assertEquals(form.getString(R.string.password_firstname), error(form, R.id.tvErrSignUpPassword));
        // With the first name restored, the same password now equals the last name but for case.
        type(form, R.id.etSignUpFirstName, "Ada");
        type(form, R.id.etLastName, "Lovelace1");
        form.findViewById(R.id.btnSignUp).performClick();
        assertEquals(form.getString(R.string.password_lastname), error(form, R.id.tvErrSignUpPassword));
        // the e-mail check is only asked for behind the progress dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmailThePortalAlreadyHoldsIsShownAsAlreadyRegistered() throws Exception {
        SignUpActivity form = filledForm(EMAIL);
        form.findViewById(R.id.btnSignUp).performClick();
        // The already-registered error needs the portal's answer, so the label is awaited.
        await(() -> !error(form, R.id.tvErrSignUpEmail).isEmpty());
        assertEquals("Email address already registered", error(form, R.id.tvErrSignUpEmail));
        // A refused address starts no next screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aPaidPlanOpensThePaymentPageWhichHandsTheEmailOnToSignIn() throws Exception {
        // Page 1 is a paid plan, so the payment page opens with a URL under the portal's payment
        // path.
        Intent payment = PlanSelectionActivityTest.choosePlan(plansForNewUser(), 1);
        assertEquals(ZohoPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertTrue(payment.getStringExtra(Constants.INSTANCE.getPaymentUrlKey()).startsWith(portal.baseUrl() + "payment/"));
        ZohoPaymentActivity page = Robolectric.buildActivity(ZohoPaymentActivity.class, payment).setup().get();
        // Closing it leads to sign-in, where the new user gets in by giving only the password.
        page.findViewById(R.id.txtClose).performClick();
        Intent signIn = nextScreen(page);
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        Intent main = signInOnScreen(signIn, null, NEW_PASSWORD);
        assertEquals(ICastNavigationActivity.class.getName(), main.getComponent().getClassName());
    }
}
