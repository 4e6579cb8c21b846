package com.renviza.shorelineioticast.Activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import app.net.api.ApiConfig;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import app.auth.signup.RegisterView;
import app.auth.signup.SignUpPresenter;
import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

@Metadata(
   d1 = {"\0`\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\b\n\u0002\b\r\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\0\n\u0002\b\u0005\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u00042\u00020\u0005B\u0005\u00a2\u0006\u0002\u0010\u0006J\u0010\u0010\f\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\u0010\u0010\u0010\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\u0010\u0010\u0011\u001a\u00020\r2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\b\u0010\u0012\u001a\u00020\rH\u0002J\u0010\u0010\u0013\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\b\u0010\u0015\u001a\u00020\rH\u0016J\u0010\u0010\u0016\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\u0010\u0010\u0017\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\u0010\u0010\u0018\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\u0010\u0010\u0019\u001a\u00020\b2\u0006\u0010\u0014\u001a\u00020\bH\u0002J\u0010\u0010\u001a\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\u0012\u0010\u001b\u001a\u00020\r2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\u0012\u0010\u001e\u001a\u00020\r2\b\u0010\u001f\u001a\u0004\u0018\u00010 H\u0014J\u0018\u0010!\u001a\u00020\r2\u0006\u0010\"\u001a\u00020\b2\u0006\u0010#\u001a\u00020\bH\u0016J$\u0010$\u001a\u00020%2\b\u0010&\u001a\u0004\u0018\u00010\u001d2\u0006\u0010'\u001a\u00020\u000f2\b\u0010(\u001a\u0004\u0018\u00010)H\u0016J\u0018\u0010*\u001a\u00020\r2\u0006\u0010+\u001a\u00020,2\u0006\u0010#\u001a\u00020\bH\u0017J\u0010\u0010-\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\u0010\u0010.\u001a\u00020\r2\u0006\u0010\u0014\u001a\u00020\bH\u0016J\b\u0010/\u001a\u00020\rH\u0002J\b\u00100\u001a\u00020\rH\u0002R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\n\u001a\u0004\u0018\u00010\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u00061"},
   d2 = {"Lcom/renviza/shorelineioticast/Activities/TermsNCondActivity;", "Landroid/support/v7/app/AppCompatActivity;", "Landroid/view/View$OnClickListener;", "Lcom/renviza/shorelineioticast/web_api/Register/Inerface_SignUpView;", "Lcom/renviza/shorelineioticast/Utils/Utility$DialogCallback;", "Landroid/view/View$OnKeyListener;", "()V", "emailId", "", "registerData", "signUpPresenter", "Lcom/renviza/shorelineioticast/web_api/Register/SignUpPresenter;", "btnNoPressed", "", "classifier", "", "btnOKPressed", "btnYesPressed", "checkBundledData", "confirmPasswordValidationFailed", "string", "dialogClose", "emailValidationFailed", "firstNameValidationFailed", "fullNameValidationFailed", "getTermsAndConditionsResponse", "lastNameValidationFailed", "onClick", "view", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onFailureResponse", "s", "identifierUrl", "onKey", "", "v", "keyCode", "event", "Landroid/view/KeyEvent;", "onSuccessResponse", "o", "", "orgValidationFailed", "passwordValidationFailed", "setOnClickListener", "setupToolbar", "app_stridepocketportalRelease"},
   mv = {1, 1, 13}
)
public final class TermsNCondActivity extends AppCompatActivity implements View.OnClickListener, RegisterView, NetworkUtils.DialogCallback, View.OnKeyListener {
   private String emailId;
   private HashMap _$_findViewCache;
   private String registerData;

   public TermsNCondActivity() {
      this.registerData = "";
      this.emailId = "";
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_terms_conditions);
      this.setOnClickListener();
      this.setupToolbar();
      this.checkBundledData();
      new SignUpPresenter(this, this);
      WebView webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      webView.setOnKeyListener(this);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      webView.setInitialScale(1);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      WebSettings settings = webView.getSettings();
      Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
      settings.setLoadWithOverviewMode(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      settings = webView.getSettings();
      Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
      settings.setUseWideViewPort(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      settings = webView.getSettings();
      Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
      settings.setAllowContentAccess(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      settings = webView.getSettings();
      Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
      settings.setDomStorageEnabled(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      settings = webView.getSettings();
      Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
      settings.setJavaScriptEnabled(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      settings = webView.getSettings();
      Intrinsics.checkExpressionValueIsNotNull(settings, "webView.settings");
      settings.setJavaScriptCanOpenWindowsAutomatically(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      webView.setScrollBarStyle(0);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      webView.setScrollbarFadingEnabled(true);
      webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
      Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
      webView.setVerticalScrollBarEnabled(true);
      // Remote debugging of the page is open only in a debuggable build.
      if((this.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
         WebView.setWebContentsDebuggingEnabled(true);
      }
      CookieManager cookieManager = CookieManager.getInstance();
      Intrinsics.checkExpressionValueIsNotNull(cookieManager, "CookieManager.getInstance()");
      cookieManager.setAcceptCookie(true);
      ((WebView)this._$_findCachedViewById(ViewIds.webView)).loadUrl(ApiConfig.LaunchState.getBaseUrl() + this.getResources().getString(R.string.url_tnc));
   }

   private final void checkBundledData() {
      if(this.getIntent() != null) {
         String data;
         // Opened only to read the terms: show back navigation, hide accept/reject
         if(this.getIntent().hasExtra(Constants.INSTANCE.getIntentFromKey())) {
            data = Constants.INSTANCE.getIntentFromKey();
            if(StringsKt.equals(this.getIntent().getStringExtra(data), "TNC", true)) {
               ImageView imgBack = (ImageView)this._$_findCachedViewById(ViewIds.imgBack);
               Intrinsics.checkExpressionValueIsNotNull(imgBack, "imgBack");
               imgBack.setVisibility(0);
               Button btnAccept = (Button)this._$_findCachedViewById(ViewIds.btnAccept);
               Intrinsics.checkExpressionValueIsNotNull(btnAccept, "btnAccept");
               btnAccept.setVisibility(8);
               Button btnReject = (Button)this._$_findCachedViewById(ViewIds.btnReject);
               Intrinsics.checkExpressionValueIsNotNull(btnReject, "btnReject");
               btnReject.setVisibility(8);
               return;
            }
         }

         if(this.getIntent().hasExtra(Constants.INSTANCE.getRegisterUserBytesKey())) {
            data = this.getIntent().getStringExtra(Constants.INSTANCE.getRegisterUserBytesKey());
            Intrinsics.checkExpressionValueIsNotNull(data, "data");
            this.registerData = data;
         }

         if(this.getIntent() != null && this.getIntent().hasExtra(Constants.INSTANCE.getLoginEmailKey())) {
            this.emailId = this.getIntent().getStringExtra(Constants.INSTANCE.getLoginEmailKey());
         }
      }

   }

   private final void setOnClickListener() {
      ((Button)this._$_findCachedViewById(ViewIds.btnAccept)).setOnClickListener(this);
      ((Button)this._$_findCachedViewById(ViewIds.btnReject)).setOnClickListener(this);
      ((ImageView)this._$_findCachedViewById(ViewIds.imgBack)).setOnClickListener(this);
   }

   private final void setupToolbar() {
      TextView header = (TVRobotoBold)this._$_findCachedViewById(ViewIds.activityHeader);
      Intrinsics.checkExpressionValueIsNotNull(header, "activityHeader");
      header.setText((CharSequence)this.getResources().getString(R.string.terms_conditions));
      ImageView imageView = (ImageView)this._$_findCachedViewById(ViewIds.imgBack);
      Intrinsics.checkExpressionValueIsNotNull(imageView, "imgBack");
      imageView.setVisibility(8);
      imageView = (ImageView)this._$_findCachedViewById(ViewIds.imgClose);
      Intrinsics.checkExpressionValueIsNotNull(imageView, "imgClose");
      imageView.setVisibility(8);
      TextView closeText = (TVRobotoBold)this._$_findCachedViewById(ViewIds.txtClose);
      Intrinsics.checkExpressionValueIsNotNull(closeText, "txtClose");
      closeText.setVisibility(8);
   }

   private final String getTermsAndConditionsResponse(String data) {
      String content = "";

      try {
         JSONObject jsonObject = new JSONObject(data);
         if(jsonObject.has("content")) {
            String value = jsonObject.getString("content");
            Intrinsics.checkExpressionValueIsNotNull(value, "jsonObject.getString(\"content\")");
            content = value;
         }
      } catch (Exception ex) {
         ErrorLogger errorLogger = ErrorLogger.instance;
         String message = ex.getMessage();
         ex.printStackTrace();
         String stackTraceResult = Unit.INSTANCE.toString();
         String localClassName = this.getLocalClassName();
         Intrinsics.checkExpressionValueIsNotNull(localClassName, "localClassName");
         errorLogger.logError(this, "getTermsAndConditionsResponse()", message, stackTraceResult, localClassName);
      }

      return content;
   }

   @Override
   public void onNo(int classifier) {
   }

   @Override
   @SuppressLint("SetJavaScriptEnabled")
   public void onResult(Object o, String identifierUrl) {
      Intrinsics.checkParameterIsNotNull(o, "o");
      Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
      LoadingDialog.Companion.getInstance().dismiss();
      boolean isEmpty;
      if(Intrinsics.areEqual(identifierUrl, this.getResources().getString(R.string.url_terms_and_conditions))) {
         String terms = this.getTermsAndConditionsResponse(o.toString());
         if(terms != null && terms.length() != 0) {
            isEmpty = false;
         } else {
            isEmpty = true;
         }

         if(isEmpty) {
            NetworkUtils.showChoiceDialog(this, "Alert", "No data found for Terms and conditions.", this, false, 3, "", "OK");
         } else {
            WebView webView = (WebView)this._$_findCachedViewById(ViewIds.webView);
            Intrinsics.checkExpressionValueIsNotNull(webView, "webView");
            WebSettings webSettings = webView.getSettings();
            Intrinsics.checkExpressionValueIsNotNull(webSettings, "webView.settings");
            webSettings.setJavaScriptEnabled(true);
            ((WebView)this._$_findCachedViewById(ViewIds.webView)).loadDataWithBaseURL("", terms, "text/html", "UTF-8", "");
         }
      } else if(Intrinsics.areEqual(identifierUrl, this.getResources().getString(R.string.url_register_user))) {
         Intent intent = new Intent(this, EmailSentActivity.class);
         intent.putExtra(Constants.INSTANCE.getForgotPasswordEmailKey(), this.emailId);
         intent.putExtra(Constants.INSTANCE.getIntentFromKey(), this.getString(R.string.terms_cond));
         this.startActivity(intent);
         this.finish();
      }

   }

   @Override
   public void showConfirmPasswordError(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   @Override
   public void onError(String s, String identifierUrl) {
      Intrinsics.checkParameterIsNotNull(s, "s");
      Intrinsics.checkParameterIsNotNull(identifierUrl, "identifierUrl");
      LoadingDialog.Companion.getInstance().dismiss();
      if(Intrinsics.areEqual(identifierUrl, this.getResources().getString(R.string.url_register_user))) {
         NetworkUtils.showChoiceDialog(this, this.getString(R.string.header_error), s, this, false, 1, "", "OK");
      }

   }

   @Override
   public void onOk(int classifier) {
      if(classifier == 1 || classifier == 3) {
         this.finish();
      }

   }

   @Override
   public void showEmailError(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   @Override
   public void onYes(int classifier) {
      if(classifier == 2) {
         this.finish();
      }

   }

   @Override
   public void showFirstNameError(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   public void fullNameValidationFailed(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   @Override
   public void showLastNameError(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   @Override
   public void showPasswordError(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   @Override
   public void showOrgNameError(String string) {
      Intrinsics.checkParameterIsNotNull(string, "string");
   }

   @Override
   public void onClick(View view) {
      Integer viewId;
      if(view != null) {
         viewId = Integer.valueOf(view.getId());
      } else {
         viewId = null;
      }

      if(viewId != null && viewId.intValue() == R.id.btnAccept) {
         if(this.registerData.length() != 0) {
            Intent intent = new Intent(this, PlanSelectionActivity.class);
            intent.putExtra(Constants.INSTANCE.getLoginEmailKey(), this.emailId);
            intent.putExtra(Constants.INSTANCE.getRegisterUserBytesKey(), this.registerData);
            intent.putExtra(Constants.INSTANCE.getIntentFromKey(), this.getString(R.string.terms_cond));
            this.startActivity(intent);
            this.finish();
         }
      } else if(viewId != null && viewId.intValue() == R.id.btnReject || viewId != null && viewId.intValue() == R.id.imgBack) {
         this.onBackPressed();
      }
   }

   @Override
   public boolean onKey(View v, int keyCode, KeyEvent event) {
      if(event == null) {
         Intrinsics.throwNpe();
      }

      boolean handled;
      if(event.getAction() != KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
         handled = true;
      } else if(keyCode == 4) {
         // Back key walks the web history before leaving the screen
         if(((WebView)this._$_findCachedViewById(ViewIds.webView)).canGoBack()) {
            ((WebView)this._$_findCachedViewById(ViewIds.webView)).goBack();
         } else {
            this.onBackPressed();
         }

         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public View _$_findCachedViewById(int id) {
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cached = (View)this._$_findViewCache.get(Integer.valueOf(id));
      View view = cached;
      if(cached == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
