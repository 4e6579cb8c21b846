package com.renviza.shorelineioticast.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import app.ui.ids.ViewIds;
import app.net.api.ApiConfig;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.Logger;
import app.net.api.NetworkUtils;
import com.renviza.stridepocketportal.R;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

@Metadata(
   d1 = {"\u0000\u0018\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\u0018\u00002\u00020\u0001B\u0005¢\u0006\u0002\u0010\u0002J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H\u0014¨\u0006\u0007"},
   d2 = {"Lcom/renviza/shorelineioticast/Activities/SplashActivity;", "Lcom/renviza/shorelineioticast/Activities/BaseActivity;", "()V", "onCreate", "", "savedInstanceState", "Landroid/os/Bundle;", "app_stridepocketportalRelease"},
   mv = {1, 1, 13}
)
public final class SplashActivity extends BaseActivity {
   private HashMap _$_findViewCache;
   private final Handler handler = new Handler();

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = this.getIntent();
      // Started again from the launcher while the task is already running: drop this duplicate
      if(!this.isTaskRoot() && intent.hasCategory("android.intent.category.LAUNCHER")) {
         Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
         if(intent.getAction() != null && intent.getAction().equals("android.intent.action.MAIN")) {
            this.finish();
            return;
         }
      }

      this.setContentView(R.layout.activity_splash);
      Fabric.with((Context)this, new Crashlytics());
      KeystoreSharedPref.getInstance((Context)this).putBoolean(Constants.INSTANCE.getAllowApiExecuteKey(), Boolean.valueOf(true));
      ((ImageView)this._$_findCachedViewById(ViewIds.imgSplashLogo)).setImageResource(R.drawable.splash_logo);
      FirebaseInstanceId firebaseInstanceId = FirebaseInstanceId.getInstance();
      Intrinsics.checkExpressionValueIsNotNull(firebaseInstanceId, "FirebaseInstanceId.getInstance()");
      firebaseInstanceId.getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
         @Override
         public final void onComplete(Task<InstanceIdResult> task) {
            Intrinsics.checkParameterIsNotNull(task, "task");
            String token;
            if(!task.isSuccessful()) {
               Logger.debugTagged("TOKEN", "getInstanceId failed" + task.getException());
            } else {
               InstanceIdResult result = task.getResult();
               if(result != null) {
                  token = result.getToken();
               } else {
                  token = null;
               }

               Logger.debugTagged("TOKEN", token != null ? "token received" : "no token");

               try {
                  KeystoreSharedPref.getInstance((Context)SplashActivity.this).putString(Constants.INSTANCE.getFcmTokenKey(), token);
               } catch (Exception ignored) {
                  return;
               }

            }
         }
      });
      ApiConfig.reset();
      this.handler.postDelayed(new Runnable() {
         @Override
         public final void run() {
            if(KeystoreSharedPref.getInstance((Context)SplashActivity.this).getInt(Constants.INSTANCE.getIsLoggedInKey()) == 0) {
               Intent loginIntent = new Intent((Context)SplashActivity.this, LoginActivity.class);
               SplashActivity.this.startActivity(loginIntent);
               SplashActivity.this.finish();
            } else {
               Intent nextIntent;
               if(KeystoreSharedPref.getInstance((Context)SplashActivity.this).getBoolean(Constants.INSTANCE.getSpIsUpgradeKey())) {
                  if(!NetworkUtils.isNetworkAvailable(SplashActivity.this)) {
                     AppCompatActivity activity = SplashActivity.this;
                     NetworkUtils.showToast(activity, activity.getResources().getString(R.string.no_internet));
                     return;
                  }

                  SplashActivity.this.finish();
                  nextIntent = new Intent((Context)SplashActivity.this, UpdateActivity.class);
               } else {
                  SplashActivity.this.finish();
                  nextIntent = new Intent((Context)SplashActivity.this, ICastNavigationActivity.class);
               }

               SplashActivity.this.startActivity(nextIntent);
            }

         }
      }, 2000L);
   }

   // A splash left before its delay ends opens nothing after it.
   @Override
   protected void onDestroy() {
      this.handler.removeCallbacksAndMessages(null);
      super.onDestroy();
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
