/*
 * Shows a card-payment web page in a WebView and, once a card is reported, applies the chosen plan
 * and moves on to the next screen. onCreate reads the plan, organization and device ids from the
 * intent, builds both presenters and loads the page whose URL comes from the intent. After the
 * first page finishes loading, a CountDownTimer asks the card-check presenter for the card status
 * every 10 seconds for up to 5 minutes. A reported card, the timer running out or the close button
 * leads to finishActivity, which may apply the plan and then opens the screen chosen by the
 * intent's origin key. pollingLock keeps the timer path from doing this more than once per polling
 * run.
 */
package com.renviza.shorelineioticast.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.LoadingDialog;
import app.net.api.Logger;
import app.net.api.NetworkUtils;
import app.card.presenter.CardAddCheckCallback;
import app.card.presenter.CardAddCheckPresenter;
import app.mvp.device.list.ChangePlanPresenter;
import app.mvp.device.list.DeviceListView;

import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Passed as both context and listener to the two presenters, so card-status and plan-change
 * responses come back through the overrides below.
 */
public final class ZohoPaymentActivity extends AppCompatActivity implements View.OnClickListener, CardAddCheckCallback, DeviceListView {
   /**
    * Taken from the intent's apply-plan extra; it stays false when that extra is missing, and then
    * no plan change is ever sent.
    */
   private boolean applyPlan;
   // Set once the portal reports a card; only then is the chosen plan applied.
   private boolean cardAdded;
   private CardAddCheckPresenter cardAddCheckPresenter;
   private ChangePlanPresenter changePlanPresenter;
   /**
    * Chooses the request in requestCardStatus: null or empty means the device plan is changed,
    * otherwise the organization plan.
    */
   private String currentOrgId = "";
   private String deviceId = "";
   /**
    * 10000 ms between ticks over the 300000 ms timeout gives up to about 30 status checks.
    */
   private final long pollingInterval = 10000L;
   /**
    * True while no polling run is active. It is cleared when polling starts and set again by the
    * first stopPolling or by onStop, so stopPolling reaches finishActivity at most once per run.
    */
   private boolean pollingLock = true;
   private final long pollingTimeout = 300000L;
   private CountDownTimer pollingTimer;
   /**
    * Marks that at least one page has finished loading, so polling is started only for the first.
    */
   private boolean pageLoaded;

   /**
    * Maps view ids to views, filled lazily by getCachedView.
    */
   private HashMap viewCache;
   private String modelId = "";

   public ZohoPaymentActivity() {
      // Asks for the card status on every tick until a card is added or the timeout runs out
      this.pollingTimer = (CountDownTimer)(new CountDownTimer(this.pollingTimeout, this.pollingInterval) {
         @Override
         public void onTick(long millisUntilFinished) {
            // The result arrives at onCardAddSuccess or onFailureResponse on this activity.
            cardAddCheckPresenter.checkCardStatus(ZohoPaymentActivity.this);
            Logger.debugTagged("POLLING", "Polling !!!");
         }

         @Override
         public void onFinish() {
            // Reached after 5 minutes with no card reported; cardAdded is still false, so
            // finishActivity navigates away without applying a plan.
            stopPolling();
            Logger.debugTagged("POLLING", "Polling stopped !!!");
         }
      });
   }

   /**
    * The plan request is started first, while this activity is still the presenters' view, then
    * the activity finishes and the next screen starts.
    */
   private final void finishActivity() {
      this.requestCardStatus();
      this.finish();
      Intent intent;
      // A pending payment (ChangeOrgActivity) and a new organization's payment (PlanDetailFragment,
      // SelectCardActivity) both end on the organization list.
      if(this.getIntent().hasExtra(Constants.INSTANCE.getIntentFromKey()) && (StringsKt.equals(this.getIntent().getStringExtra(Constants.INSTANCE.getIntentFromKey()), Constants.INSTANCE.getUpdateOrgAction(), true)
            || StringsKt.equals(this.getIntent().getStringExtra(Constants.INSTANCE.getIntentFromKey()), Constants.INSTANCE.getPaymentType(), true))) {
         intent = new Intent((Context)this, ChangeOrgActivity.class);
         // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP, so an instance of the target already in the
         // back stack is brought to the top and the activities above it are closed.
         intent.addFlags(67108864);
      } else if(this.getIntent().hasExtra(Constants.INSTANCE.getIntentFromKey()) && StringsKt.equals(this.getIntent().getStringExtra(Constants.INSTANCE.getIntentFromKey()), Constants.INSTANCE.getChangeDevicePlanAction(), true)) {
         intent = new Intent((Context)this, ICastNavigationActivity.class);
         intent.addFlags(67108864);
      } else {
         intent = new Intent((Context)this, LoginActivity.class);
         intent.addFlags(67108864);
         String key;
         String value;
         // The e-mail this screen was opened with (after sign-up) goes on to the sign-in screen.
         if(this.getIntent().hasExtra(Constants.INSTANCE.getLoginEmailKey())) {
            key = Constants.INSTANCE.getLoginEmailKey();
            value = this.getIntent().getStringExtra(Constants.INSTANCE.getLoginEmailKey());
         } else {
            key = Constants.INSTANCE.getLoginEmailKey();
            // With no e-mail extra an empty string is sent, so the sign-in screen always receives
            // the key.
            value = "";
         }

         intent.putExtra(key, value);
      }

      this.startActivity(intent);
   }

   /**
    * Sends a plan change only when applyPlan and cardAdded both hold. For example, applyPlan true,
    * cardAdded true and currentOrgId "" calls setPlan2 with modelId and deviceId.
    */
   private final void requestCardStatus() {
      if(this.applyPlan && this.cardAdded) {
         CharSequence orgId = (CharSequence)this.currentOrgId;
         boolean noOrg;
         // Treats both null (extra missing) and an empty id as no organization.
         if(orgId != null && orgId.length() != 0) {
            noOrg = false;
         } else {
            noOrg = true;
         }

         if(noOrg) {
            // Without an organization the plan is changed for the device
            if(NetworkUtils.isNetworkAvailable((Context)this)) {
               LoadingDialog.Companion.getInstance().show(this, this.getString(R.string.progress_msg), false);
               ChangePlanPresenter presenter = this.changePlanPresenter;
               presenter.setPlan2(this, this.modelId, this.deviceId);
               return;
            }
         } else if(NetworkUtils.isNetworkAvailable((Context)this)) {
            LoadingDialog.Companion.getInstance().show(this, this.getString(R.string.progress_msg), false);
            ChangePlanPresenter presenter = this.changePlanPresenter;
            presenter.setOrganizationPlan2(this, this.modelId, this.currentOrgId);
            return;
         }

         // Reached when the network check fails in either branch; the plan is not applied and the
         // request is not retried.
         NetworkUtils.showToast(this, this.getResources().getString(R.string.no_internet));
      }

   }

   private final void setupCloseButton() {
      ((TVRobotoBold)this.getCachedView(ViewIds.txtClose)).setOnClickListener(this);
   }

   @SuppressLint({"SetJavaScriptEnabled"})
   private final void setWebView() {
      try {
         ((WebView)this.getCachedView(ViewIds.paymentWebView)).setInitialScale(1);
         WebView webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.getSettings().setLoadWithOverviewMode(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.getSettings().setUseWideViewPort(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.getSettings().setAllowContentAccess(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.getSettings().setDomStorageEnabled(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.getSettings().setJavaScriptEnabled(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
         webView.setScrollBarStyle(0);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.setScrollbarFadingEnabled(true);
         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         webView.setVerticalScrollBarEnabled(true);
         CookieManager.getInstance().setAcceptCookie(true);
         // From API 19, cache mode 1 (LOAD_CACHE_ELSE_NETWORK) and TEXT_AUTOSIZING are used,
         // TEXT_AUTOSIZING being available only from that level; older devices use the NORMAL
         // layout.
         if(Build.VERSION.SDK_INT >= 19) {
            webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
            webView.getSettings().setCacheMode(1);
            webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
         } else {
            webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
         }

         webView = (WebView)this.getCachedView(ViewIds.paymentWebView);
         if(webView != null) {
            webView.setWebViewClient((WebViewClient)(new WebViewClient() {
               @Override
               public boolean shouldOverrideUrlLoading(WebView view, String url) {
                  // Loading the URL in this same view keeps links and redirects of the payment
                  // flow inside the app.
                  if(view != null) {
                     view.loadUrl(url);
                  }

                  return false;
               }

               @Override
               public void onPageFinished(WebView view, String url) {
                  // Polling starts only once, after the first page has loaded
                  if(!pageLoaded) {
                     startCardStatusCheckPolling();
                     LoadingDialog.Companion.getInstance().dismiss();
                  }

                  // Set after every load, so later pages of the payment flow neither restart the
                  // timer nor dismiss the dialog again.
                  pageLoaded = true;
                  super.onPageFinished(view, url);
               }
            }));
            // This dialog stays up until the first onPageFinished dismisses it.
            LoadingDialog.Companion.getInstance().show(this, this.getString(R.string.progress_msg), false);
            WebView pageView = (WebView)this.getCachedView(ViewIds.paymentWebView);
            if(pageView != null) {
               // The page address comes from the intent's payment-URL extra.
               pageView.loadUrl(this.getIntent().getStringExtra(Constants.INSTANCE.getPaymentUrlKey()));
            }
         }

      } catch (Exception e) {
         ErrorLogger errorLogger = ErrorLogger.instance;
         String message = e.getMessage();
         e.printStackTrace();
         // The details field is given the string form of Kotlin's Unit.
         String details = Unit.INSTANCE.toString();
         String localClassName = this.getLocalClassName();
         errorLogger.logError(this, "setWebView()", message, details, localClassName);
      }
   }

   private final void setupToolbar() {
      // Hides the back and close images and shows the text close button, leaving txtClose, handled
      // by onClick, as the toolbar's only exit.
      TextView headerView = (TVRobotoBold)this.getCachedView(ViewIds.activityHeader);
      headerView.setText((CharSequence)"Payment Info");
      ImageView backView = (ImageView)this.getCachedView(ViewIds.imgBack);
      backView.setVisibility(8);
      ImageView closeImageView = (ImageView)this.getCachedView(ViewIds.imgClose);
      closeImageView.setVisibility(8);
      TVRobotoBold closeTextView = (TVRobotoBold)this.getCachedView(ViewIds.txtClose);
      closeTextView.setVisibility(0);
   }

   private final void startCardStatusCheckPolling() {
      // The lock is opened before the timer starts, so a card report or timeout during this run
      // can finish the screen.
      this.pollingLock = false;
      this.pollingTimer.start();
   }

   private final void stopPolling() {
      this.pollingTimer.cancel();
      // A second call, or one after onStop, only cancels the timer and does not navigate.
      if(!this.pollingLock) {
         this.pollingLock = true;
         this.finishActivity();
      }

   }

   @Override
   public void onCardAddSuccess(String identifierUrl) {
      // Set before stopPolling so that finishActivity, reached through it, sees the card and
      // applies the plan.
      this.cardAdded = true;
      this.stopPolling();
      Logger.debugTagged("CARD_ADD_SUCCESS", "1");
   }

   @Override
   public void onClick(View view) {
      // The only click listener set is on txtClose; leaving here applies the plan only if a card
      // was already reported.
      this.finishActivity();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_zoho_payment);
      // The ids are read only when the apply-plan key is present; otherwise they stay "" and
      // applyPlan stays false.
      if(this.getIntent().hasExtra(Constants.INSTANCE.getApplyPlanAction())) {
         String extra = this.getIntent().getStringExtra(Constants.INSTANCE.getModelIdKey());
         this.modelId = extra;
         extra = this.getIntent().getStringExtra(Constants.INSTANCE.getCurrentOrgIdKey());
         this.currentOrgId = extra;
         extra = this.getIntent().getStringExtra(Constants.INSTANCE.getDeviceIdExtraKey());
         this.deviceId = extra;
         this.applyPlan = this.getIntent().getBooleanExtra(Constants.INSTANCE.getApplyPlanAction(), false);
      }

      // Both presenters must exist before setWebView, because its first page load starts polling,
      // which calls cardAddCheckPresenter.
      this.changePlanPresenter = new ChangePlanPresenter(this, this);
      this.cardAddCheckPresenter = new CardAddCheckPresenter(this, this);
      this.setupToolbar();
      this.setupCloseButton();
      this.setWebView();
   }

   @Override
   protected void onStop() {
      // Cancels polling and closes the lock when the screen is no longer visible, so stopPolling
      // does not navigate afterwards.
      this.pollingTimer.cancel();
      this.pollingLock = true;
      super.onStop();
   }

   @Override
   public void onSuccessResponse(Object o, String identifierUrl) {
   }

   @Override
   public void onFailureResponse(String s, String identifierUrl) {
      Logger.debugTagged("CARD_ADD_STAT", "Failure response");
      LoadingDialog.Companion.getInstance().dismiss();
      // A failed card-status poll is retried on the next tick; a failed plan change is shown.
      if(!StringsKt.equals(identifierUrl, this.getString(R.string.url_card_status), true)) {
         NetworkUtils.showToast(this, s);
      }
   }

   @Override
   public void openPaymentUrl(String paymentUrl) {
      // Only dismisses the loading dialog; the URL is not used here.
      LoadingDialog.Companion.getInstance().dismiss();
   }

   @Override
   public void showPlanMessage(String message, String identifierUrl) {
      // Dismisses the dialog shown by requestCardStatus and shows the plan-change message.
      LoadingDialog.Companion.getInstance().dismiss();
      NetworkUtils.showToast(this, message);
   }

   /**
    * Results of findViewById are kept per id; a null result is stored too, but since get then
    * returns null it is looked up again on the next call.
    */
   public View getCachedView(int viewId) {
      if(this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View)this.viewCache.get(Integer.valueOf(viewId));
      if(view == null) {
         view = this.findViewById(viewId);
         this.viewCache.put(Integer.valueOf(viewId), view);
      }

      return view;
   }
}
