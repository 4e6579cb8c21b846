package com.renviza.shorelineioticast.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.stridepocketportal.R;

import app.ui.ids.ViewIds;

/**
 * A help entry's page (from HelpActivity: extras "HEADER", the title, and "URL", the page).
 */
public class HelpLinkActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_link);
        ((TVRobotoBold) findViewById(ViewIds.activityHeader)).setText(getIntent().getStringExtra("HEADER"));
        findViewById(ViewIds.imgBack).setOnClickListener(this);
        webView = findViewById(ViewIds.helpWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links open inside this screen
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("URL");
        if (url != null)
            webView.loadUrl(url);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack)
            finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }
}
