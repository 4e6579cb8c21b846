package com.renviza.shorelineioticast.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import app.net.api.Constants;
import app.ui.ids.ViewIds;

/**
 * Screen shown once an e-mail is sent to the user: after sign-up (started by TermsNCondActivity) or
 * after a password reset or verification link request (started by LoginActivity, with the portal's
 * answer). Back to sign in opens LoginActivity with the e-mail.
 */
public class EmailSentActivity extends AppCompatActivity implements View.OnClickListener {

    private String emailId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_sent);
        Intent intent = getIntent();
        if (intent.hasExtra(Constants.INSTANCE.getForgotPasswordEmailKey()) && intent.getStringExtra(Constants.INSTANCE.getForgotPasswordEmailKey()) != null)
            emailId = intent.getStringExtra(Constants.INSTANCE.getForgotPasswordEmailKey());
        String message = intent.getStringExtra(Constants.INSTANCE.getForgotPasswordStatusKey());
        if (message == null || message.isEmpty())
            message = getString(R.string.mail_sent_msg, emailId);
        ((TVRobotoRegular) findViewById(ViewIds.textMailSentResponse)).setText(message);
        findViewById(ViewIds.btnBackToLogin).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnBackToLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra(Constants.INSTANCE.getLoginEmailKey(), emailId);
            startActivity(intent);
            finish();
        }
    }
}
