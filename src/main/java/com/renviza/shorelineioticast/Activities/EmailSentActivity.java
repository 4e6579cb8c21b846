package com.renviza.shorelineioticast.Activities;

import android.support.v7.app.AppCompatActivity;

/**
 * Screen shown once the sign-up e-mail is sent (started by TermsNCondActivity).
 */
public class EmailSentActivity extends AppCompatActivity {
}
