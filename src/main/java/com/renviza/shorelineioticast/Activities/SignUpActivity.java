/*
 * Validates the sign-up form, asks the server whether the e-mail is still free, and passes the
 * form on. SignUpPresenter does both the validation and the check. It reports back through the
 * RegisterView methods: the show*Error methods mark single fields, and onResult and onError carry
 * the check's answer, keyed by identifier URL. Nothing is registered here; the form leaves as a
 * JSON string in the intent.
 */
package com.renviza.shorelineioticast.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renviza.shorelineioticast.custom_views.ETRobotoRegular;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import org.json.JSONObject;

import java.util.HashMap;

import app.auth.signup.RegisterView;
import app.auth.signup.SignUpPresenter;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.presenter.accesstoken.AccessTokenHelper;
import app.ui.ids.ViewIds;

/**
 * Sign-up form. A valid form whose e-mail is not registered yet goes on to the terms
 * (TermsNCondActivity), which hands it on to the plan choice that registers the user.
 */
public class SignUpActivity extends AppCompatActivity implements View.OnClickListener, RegisterView {

    private SignUpPresenter signUpPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        signUpPresenter = new SignUpPresenter(this, this);
        findViewById(ViewIds.btnSignUp).setOnClickListener(this);
        findViewById(ViewIds.imgSignUpBack).setOnClickListener(this);
        findViewById(ViewIds.textSignUpTwo).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnSignUp) {
            signUp();
        } else if (id == R.id.imgSignUpBack || id == R.id.textSignUpTwo) {
            onBackPressed();
        }
    }

    private ETRobotoRegular editText(int id) {
        return findViewById(id);
    }

    private TVRobotoRegular errorText(int id) {
        return findViewById(id);
    }

    /**
     * Validation runs before the network check, so form errors show even offline; the loading
     * dialog appears only when the check is actually sent.
     */
    private void signUp() {
        NetworkUtils.hideKeyboard(this);
        // Each input is passed with its own error label; on false no request is sent.
        if (!signUpPresenter.validateForm(
                editText(ViewIds.etSignUpEmail), errorText(ViewIds.tvErrSignUpEmail),
                editText(ViewIds.etSignUpFirstName), errorText(ViewIds.tvErrSignUpFirstName),
                editText(ViewIds.etLastName), errorText(ViewIds.tvErrSignUpLastName),
                editText(ViewIds.etSignUpPassword), errorText(ViewIds.tvErrSignUpPassword),
                editText(ViewIds.etConfirmPassword), errorText(ViewIds.tvErrSignUpConfirmPassword),
                editText(ViewIds.etSignUpOrgName), errorText(ViewIds.tvErrSignUpOrgName)))
            return;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showToast(this, getString(R.string.no_internet));
            return;
        }
        LoadingDialog.Companion.getInstance().show(this, getString(R.string.progress_msg), false);
        signUpPresenter.checkEmail2(this, email());
    }

    private String email() {
        return editText(ViewIds.etSignUpEmail).getText().toString().trim();
    }

    /**
     * The form as the registration expects it; the password is hashed as the sign-in sends it.
     */
    private String formJson() {
        // A HashMap keeps no key order, so the key order of the JSON string is not fixed. The
        // confirm-password field is not included.
        HashMap<String, String> form = new HashMap<>();
        form.put("email", email());
        // Only the hash goes into the JSON, so the raw password is never put in the intent.
        form.put("password", NetworkUtils.hashSha256(editText(ViewIds.etSignUpPassword).getText().toString()));
        form.put("first_name", editText(ViewIds.etSignUpFirstName).getText().toString().trim());
        form.put("last_name", editText(ViewIds.etLastName).getText().toString().trim());
        form.put("org_name", editText(ViewIds.etSignUpOrgName).getText().toString().trim());
        return new JSONObject(form).toString();
    }

    private void showFieldError(int errorId, int fieldId, String errorMsg) {
        TVRobotoRegular error = errorText(errorId);
        error.setText(errorMsg);
        error.setVisibility(View.VISIBLE);
        findViewById(fieldId).setBackgroundResource(R.drawable.edittext_red_border);
    }

    @Override
    public void showEmailError(String errorMsg) {
        showFieldError(ViewIds.tvErrSignUpEmail, ViewIds.etSignUpEmail, errorMsg);
    }

    @Override
    public void showFirstNameError(String errorMsg) {
        showFieldError(ViewIds.tvErrSignUpFirstName, ViewIds.etSignUpFirstName, errorMsg);
    }

    @Override
    public void showLastNameError(String errorMsg) {
        showFieldError(ViewIds.tvErrSignUpLastName, ViewIds.etLastName, errorMsg);
    }

    @Override
    public void showOrgNameError(String errorMsg) {
        showFieldError(ViewIds.tvErrSignUpOrgName, ViewIds.etSignUpOrgName, errorMsg);
    }

    @Override
    public void showPasswordError(String errorMsg) {
        showFieldError(ViewIds.tvErrSignUpPassword, ViewIds.etSignUpPassword, errorMsg);
    }

    @Override
    public void showConfirmPasswordError(String errorMsg) {
        showFieldError(ViewIds.tvErrSignUpConfirmPassword, ViewIds.etConfirmPassword, errorMsg);
    }

    /**
     * The e-mail is free: the form goes on to the terms.
     */
    @Override
    public void onResult(Object result, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        // Answers for any other identifier only dismiss the loading dialog.
        if (identifierUrl.equals(getString(R.string.url_check_email))) {
            Intent intent = new Intent(this, TermsNCondActivity.class);
            // The fields are read again at this point, when the answer arrives, not when the form
            // was validated. The e-mail also goes separately under the key LoginActivity reads to
            // pre-fill its e-mail field.
            intent.putExtra(Constants.INSTANCE.getRegisterUserBytesKey(), formJson());
            intent.putExtra(Constants.INSTANCE.getLoginEmailKey(), email());
            startActivity(intent);
        }
    }

    /**
     * An e-mail already registered is shown under the e-mail field, other failures as the portal's message.
     */
    @Override
    public void onError(String errorMsg, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        // Only this exact text on the check-email identifier goes under the e-mail field,
        // unparsed. Any other text, even a different wording of the same error, becomes a toast
        // after parseErrorResponse.
        if (identifierUrl.equals(getString(R.string.url_check_email)) && errorMsg.equals("Email address already registered"))
            showEmailError(errorMsg);
        else
            NetworkUtils.showToast(this, AccessTokenHelper.parseErrorResponse(errorMsg));
    }
}
