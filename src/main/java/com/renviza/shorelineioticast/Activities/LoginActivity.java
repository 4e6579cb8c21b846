/*
 * Runs the sign-in screen through two presenters. LoginPresenter validates and sends the
 * credentials; ForgotPasswordPresenter validates and sends reset or verification requests from a
 * dialog. Both answer through onSuccessResponse and onFailureResponse, which tell the flows apart
 * by comparing the identifier URL with the login URL string, so any other identifier is handled as
 * a forgot-password answer. A shared loading dialog is shown before each request and dismissed in
 * both callbacks. The latest dialog and reset e-mail are kept in fields so the asynchronous
 * answers can reach them.
 */
package com.renviza.shorelineioticast.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import org.json.JSONObject;

import app.auth.login.LoginPresenter;
import app.auth.login.StringResultCallback;
import app.fcmtoken.SendFcmTokenPresenter;
import app.forgotpassword.ForgotPasswordPresenter;
import app.forgotpassword.SensorView;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.KeystoreSharedPref;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.presenter.accesstoken.AccessTokenHelper;
import app.ui.ids.ViewIds;

/**
 * Sign-in screen: e-mail and password, with the forgot-password dialog and the way to sign-up.
 * A successful sign-in stores the session and opens ICastNavigationActivity.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, StringResultCallback, SensorView {

    /**
     * Created in onCreate with this activity as both arguments; login() uses it, so it must be set
     * before any click arrives.
     */
    private LoginPresenter loginPresenter;
    private ForgotPasswordPresenter forgotPasswordPresenter;
    /**
     * The most recently opened forgot-password dialog. Each tap on the link builds a new one and
     * replaces this reference; it stays null until the first tap, which showError checks for.
     */
    private Dialog forgotPasswordDialog;
    /**
     * E-mail of the last reset or verification request sent; onSuccessResponse hands it to
     * EmailSentActivity. Starts empty.
     */
    private String forgotPasswordEmail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginPresenter = new LoginPresenter(this, this);
        forgotPasswordPresenter = new ForgotPasswordPresenter(this, this);
        // All three views report to onClick below, which tells them apart by view id.
        findViewById(ViewIds.btnLogin).setOnClickListener(this);
        findViewById(ViewIds.btnForgotPassword).setOnClickListener(this);
        findViewById(ViewIds.textViewsignup).setOnClickListener(this);
        // Sign-up and payment send the user here with the e-mail just used
        if (getIntent() != null && getIntent().hasExtra(Constants.INSTANCE.getLoginEmailKey()))
            ((ETRobotoRegular) findViewById(ViewIds.etEmail)).setText(getIntent().getStringExtra(Constants.INSTANCE.getLoginEmailKey()));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnLogin) {
            login();
        } else if (id == R.id.btnForgotPassword) {
            showForgotPasswordDialog();
        } else if (id == R.id.textViewsignup) {
            startActivity(new Intent(this, SignUpActivity.class));
        }
    }

    /**
     * Reads the form, validates it, checks connectivity, then sends the request. Each failing step
     * returns before the loading dialog is shown, so no dialog is left waiting for a callback.
     */
    private void login() {
        ETRobotoRegular etEmail = findViewById(ViewIds.etEmail);
        ETRobotoRegular etPassword = findViewById(ViewIds.etPassword);
        String email = etEmail.getText().toString().trim();
        // The e-mail is trimmed but the password is taken exactly as typed, so a leading or
        // trailing space is part of the password.
        String password = etPassword.getText().toString();
        NetworkUtils.hideKeyboard(this);
        // validateLogin receives the error label and input of both fields; on false nothing is
        // sent.
        if (!loginPresenter.validateLogin(email, password, findViewById(ViewIds.tvErrEmail), etEmail,
                findViewById(ViewIds.tvErrPassword), etPassword))
            return;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showToast(this, getString(R.string.no_internet));
            return;
        }
        // Shown only after every check has passed; onSuccessResponse or onFailureResponse
        // dismisses it.
        LoadingDialog.Companion.getInstance().show(this, getString(R.string.progress_msg), false);
        // The activity is passed as the callback, so the answer comes back to onSuccessResponse or
        // onFailureResponse.
        loginPresenter.authenticate2(this, email, password);
    }

    /**
     * Builds a title-less dialog whose three clickable views share one listener. The close icon
     * only dismisses, the resend text asks for a verification link, and the OK button asks for a
     * password reset.
     */
    private void showForgotPasswordDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_forgot_password);
        final ETRobotoRegular etForgotPasswordEmail = dialog.findViewById(ViewIds.etForgotPasswordEmail);
        final TVRobotoRegular tvErrForgotPasswordEmail = dialog.findViewById(ViewIds.tvErrForgotPasswordEmail);
        // Pre-fills the dialog with the trimmed e-mail from the sign-in form, so it need not be
        // typed twice.
        etForgotPasswordEmail.setText(((ETRobotoRegular) findViewById(ViewIds.etEmail)).getText().toString().trim());
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.imgClose) {
                    dialog.dismiss();
                    return;
                }
                // Close is handled first, so the dialog can be dismissed even while it holds an
                // invalid e-mail.
                if (!forgotPasswordPresenter.validateEmail(etForgotPasswordEmail, tvErrForgotPasswordEmail))
                    return;
                if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    NetworkUtils.showToast(LoginActivity.this, getString(R.string.no_internet));
                    return;
                }
                // Saved only after validation and the network check pass, so a rejected or offline
                // attempt does not overwrite the e-mail of an earlier request.
                forgotPasswordEmail = etForgotPasswordEmail.getText().toString().trim();
                LoadingDialog.Companion.getInstance().show(LoginActivity.this, getString(R.string.progress_msg), false);
                // Any other view that gets this far, here btnOK, sends the reset request.
                if (v.getId() == R.id.textViewResend)
                    forgotPasswordPresenter.sendVerificationLink(LoginActivity.this, forgotPasswordEmail);
                else
                    forgotPasswordPresenter.forgotPassword(LoginActivity.this, forgotPasswordEmail);
            }
        };
        dialog.findViewById(ViewIds.btnOK).setOnClickListener(listener);
        dialog.findViewById(ViewIds.textViewResend).setOnClickListener(listener);
        dialog.findViewById(ViewIds.imgClose).setOnClickListener(listener);
        // Kept so that showError and onSuccessResponse can reach the dialog when the asynchronous
        // answer arrives.
        forgotPasswordDialog = dialog;
        dialog.show();
    }

    /**
     * Puts the message under a field and gives the field a red border; nothing in this method
     * hides either again.
     */
    private void showFieldError(int errorId, int fieldId, String message) {
        TVRobotoRegular error = findViewById(errorId);
        error.setText(message);
        error.setVisibility(View.VISIBLE);
        findViewById(fieldId).setBackgroundResource(R.drawable.edittext_red_border);
    }

    @Override
    public void showEmailError(String message) {
        showFieldError(ViewIds.tvErrEmail, ViewIds.etEmail, message);
    }

    @Override
    public void showPasswordError(String message) {
        showFieldError(ViewIds.tvErrPassword, ViewIds.etPassword, message);
    }

    /**
     * The forgot-password dialog's error: a malformed e-mail, or the portal's answer to a failed request.
     */
    @Override
    public void showError(String error) {
        // With no dialog opened yet, the message has nowhere to go and is dropped.
        if (forgotPasswordDialog == null)
            return;
        TVRobotoRegular tvErr = forgotPasswordDialog.findViewById(ViewIds.tvErrForgotPasswordEmail);
        tvErr.setText(error);
        tvErr.setVisibility(View.VISIBLE);
        forgotPasswordDialog.findViewById(ViewIds.etForgotPasswordEmail).setBackgroundResource(R.drawable.edittext_red_border);
    }

    @Override
    public void onSuccessResponse(Object response, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        if (identifierUrl.equals(getString(R.string.url_login))) {
            signIn(response.toString());
        } else {
            // Reset or verification link sent: the answer is shown on the mail-sent screen
            if (forgotPasswordDialog != null)
                forgotPasswordDialog.dismiss();
            Intent intent = new Intent(this, EmailSentActivity.class);
            intent.putExtra(Constants.INSTANCE.getForgotPasswordEmailKey(), forgotPasswordEmail);
            // The status shown on the next screen is the response run through parseErrorResponse,
            // the same parser the failure path uses.
            intent.putExtra(Constants.INSTANCE.getForgotPasswordStatusKey(), AccessTokenHelper.parseErrorResponse(response.toString()));
            startActivity(intent);
        }
    }

    @Override
    public void onFailureResponse(String errorResponse, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        String message = AccessTokenHelper.parseErrorResponse(errorResponse);
        // Login failures appear as a toast; every other failure goes under the dialog's e-mail
        // field through showError.
        if (identifierUrl.equals(getString(R.string.url_login)))
            NetworkUtils.showToast(this, message);
        else
            showError(message);
    }

    /**
     * Stores the session the sign-in answer {access, refresh, email, first_name, last_name, org_id,
     * org_name} carries, registers the push token and opens the app's main screen.
     */
    private void signIn(String response) {
        try {
            // new JSONObject throws before anything is stored when the response is not a JSON
            // object, so a bad answer leaves the stored session as it was. optString returns an
            // empty string for a missing key, so absent fields are stored as empty strings.
            JSONObject jsonObject = new JSONObject(response);
            KeystoreSharedPref pref = KeystoreSharedPref.getInstance(this);
            pref.putString(Constants.INSTANCE.getSpAccessTokenKey(), jsonObject.optString("access"));
            pref.putString(Constants.INSTANCE.getSpRefreshTokenKey(), jsonObject.optString("refresh"));
            pref.putString(Constants.INSTANCE.getSharedPref_userEmailId(), jsonObject.optString("email"));
            String firstName = jsonObject.optString("first_name");
            String lastName = jsonObject.optString("last_name");
            pref.putString(Constants.INSTANCE.getSpFirstNameKey(), firstName);
            pref.putString(Constants.INSTANCE.getSpLastNameKey(), lastName);
            // Display name: first "Ana" and last "" join to "Ana ", which trims to "Ana"; with
            // both names empty it becomes "".
            pref.putString(Constants.INSTANCE.getUsernameKey(), (firstName + " " + lastName).trim());
            pref.putString(Constants.INSTANCE.getSpOrgIdKey(), jsonObject.optString("org_id"));
            pref.putString(Constants.INSTANCE.getSpOrgNameKey(), jsonObject.optString("org_name"));
            pref.putString(Constants.INSTANCE.getLoginResponseKey(), response);
            // The logged-in flag is written last, after every other session value.
            pref.putInt(Constants.INSTANCE.getIsLoggedInKey(), 1);
        } catch (Exception e) {
            // On failure the screen stays open with a toast; no token is sent and nothing is
            // opened.
            ErrorLogger.logError(this, "signIn()", e.getMessage(), e.toString(), "LoginActivity");
            NetworkUtils.showToast(this, AccessTokenHelper.parseErrorResponse(response));
            return;
        }
        sendFcmToken();
        Intent intent = new Intent(this, ICastNavigationActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from the main screen
        // does not return here; finish() ends this activity as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Sends the stored push token, fetching it first when none is stored yet.
     */
    private void sendFcmToken() {
        // Uses the application context because this activity finishes right after this call, and
        // the Firebase callback may fire later.
        final Context appContext = getApplicationContext();
        // A token already stored is sent at once, without asking Firebase again.
        if (!KeystoreSharedPref.getInstance(appContext).getString(Constants.INSTANCE.getFcmTokenKey()).isEmpty()) {
            new SendFcmTokenPresenter(appContext).sendToken(appContext);
            return;
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                // The token is stored only when the fetch succeeds with a result; otherwise the
                // send below still runs with whatever is stored.
                if (task.isSuccessful() && task.getResult() != null)
                    KeystoreSharedPref.getInstance(appContext).putString(Constants.INSTANCE.getFcmTokenKey(), task.getResult().getToken());
                new SendFcmTokenPresenter(appContext).sendToken(appContext);
            }
        });
    }

    /**
     * Part of StringResultCallback; LoginPresenter answers through onSuccessResponse/onFailureResponse.
     */
    @Override
    public void onResult(String result) {
    }

    @Override
    public void onError(String tag) {
    }
}
