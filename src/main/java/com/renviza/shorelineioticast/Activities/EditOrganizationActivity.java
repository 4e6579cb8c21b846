/*
 * Shows one organization's details in editable fields, checks them, and sends changes back through
 * EditOrgDetailPresenter. onCreate builds the presenter, reads the intent extras and wires the
 * toolbar and listeners. Each onResume asks the presenter for the organization, and the result
 * comes back through one of two callbacks, showOrgResult or showOrgInnerModel. Both fill the
 * fields, keep the organization uuid in orgIdForAPICall and call setDataToView to apply permission
 * rules. A field is checked when it loses focus, and submit checks the whole form before saving;
 * showMessage ends a successful save by storing the new name and closing. Whether orgId is empty
 * decides which permission source is used, both on load and on submit.
 */
package com.renviza.shorelineioticast.Activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import app.net.api.Constants;
import app.net.api.ErrorLogger;
import app.net.api.KeystoreSharedPref;
import app.net.api.ApiConfig.LaunchState;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.mvp.org.list.EditOrgDetailPresenter;
import app.mvp.org.list.OrgListView;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;
import com.renviza.shorelineioticast.DataClass.OrgInnerModel;
import com.renviza.shorelineioticast.DataClass.OrgModel;
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * Acts as the presenter's OrgListView, so the presenter drives the screen through the show and
 * response callbacks below.
 */
public final class EditOrganizationActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, OrgListView {
   /**
    * Created in onCreate, which runs before onResume, so it exists by the first fetch.
    */
   private EditOrgDetailPresenter getOrgPresenter;
   /**
    * Stays empty unless the intent carries an org id. When empty, the global update permission
    * from LaunchState is used instead of the intent flag.
    */
   private String orgId = "";
   /**
    * The uuid sent with saveDetails2 and compared in showMessage. Only the two load callbacks set
    * it, so it stays empty until a load succeeds.
    */
   private String orgIdForAPICall = "";
   /**
    * Set only by fillOrgDetails when the first result has org details; the change-plan click
    * checks it before orgInnerModel.
    */
   private GetOrgResult orgModel;
   /**
    * Set only by showOrgInnerModel and used as the change-plan fallback when orgModel is null.
    */
   private OrgInnerModel orgInnerModel;
   /**
    * False unless the intent sets it; it only matters when orgId is non-empty.
    */
   private boolean permissionForUpdateOrg;
   /**
    * The name text at submit time. showMessage writes it to the keystore after a successful save.
    */
   private String orgName = "";
   /**
    * Maps view id to view and is created on first lookup in _$_findCachedViewById.
    */
   private HashMap _$_findViewCache;

   // Reads the organization id and the update permission passed with the intent.
   private final void checkBundledData() {
      if(this.getIntent() != null && this.getIntent().hasExtra(Constants.INSTANCE.getCurrentOrgIdKey())) {
         String extraOrgId = this.getIntent().getStringExtra(Constants.INSTANCE.getCurrentOrgIdKey());
         this.orgId = extraOrgId;
      }

      if(this.getIntent() != null && this.getIntent().hasExtra(Constants.INSTANCE.getPermissionForUpdateKey())) {
         // If the extra is absent, the flag keeps its default of false.
         this.permissionForUpdateOrg = this.getIntent().getBooleanExtra(Constants.INSTANCE.getPermissionForUpdateKey(), false);
      }

   }

   /**
    * Must run after setContentView so the lookups find the inflated views. Only five fields get
    * focus validation; billing email has no focus listener.
    */
   private final void setupListeners() {
      ((Button)this._$_findCachedViewById(ViewIds.btnSubmitOrgData)).setOnClickListener(this);
      ((TVRobotoRegular)this._$_findCachedViewById(ViewIds.lblOrgChangePlan)).setOnClickListener(this);
      ((ImageView)this._$_findCachedViewById(ViewIds.imgBack)).setOnClickListener(this);
      ETRobotoRegular orgNameField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
      orgNameField.setOnFocusChangeListener(this);
      ETRobotoRegular addressField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress);
      addressField.setOnFocusChangeListener(this);
      ETRobotoRegular postCodeField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode);
      postCodeField.setOnFocusChangeListener(this);
      ETRobotoRegular websiteField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
      websiteField.setOnFocusChangeListener(this);
      ETRobotoRegular taxField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
      taxField.setOnFocusChangeListener(this);
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
         @Override
         public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            boolean handled = false;
            // 6 is the "done" IME action
            if(actionId == 6) {
               NetworkUtils.hideKeyboard(EditOrganizationActivity.this);
               handled = true;
            }

            // Returning true consumes the done action; any other action returns false and keeps
            // the default editor handling.
            return handled;
         }
      });
   }

   /**
    * Sets the header text, shows the back icon and hides the close icon and close text (Android
    * visibility 0 is visible, 8 is gone).
    */
   private final void setupToolbar() {
      TVRobotoBold header = (TVRobotoBold)this._$_findCachedViewById(ViewIds.activityHeader);
      header.setText("Organization");
      ImageView backButton = (ImageView)this._$_findCachedViewById(ViewIds.imgBack);
      backButton.setVisibility(0);
      ImageView closeButton = (ImageView)this._$_findCachedViewById(ViewIds.imgClose);
      closeButton.setVisibility(8);
      TVRobotoBold closeText = (TVRobotoBold)this._$_findCachedViewById(ViewIds.txtClose);
      closeText.setVisibility(8);
   }

   @Override
   public void showOrgResult(GetOrgResult getOrgResult) {
      // Response where the organization sits inside a results list; the checks and filling happen
      // in fillOrgDetails.
      this.fillOrgDetails(getOrgResult);
   }

   @Override
   public void showOrgInnerModel(OrgInnerModel orgInnerModel) {
      // Response where the fields sit directly on the model. Unlike fillOrgDetails, it also
      // relabels the submit button.
      Button submitButton = (Button)this._$_findCachedViewById(ViewIds.btnSubmitOrgData);
      submitButton.setText("Update");
      LoadingDialog.Companion.getInstance().dismiss();
      this.orgInnerModel = orgInnerModel;
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName)).setText(orgInnerModel.getName());
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress)).setText("");
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode)).setText("");
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite)).setText(orgInnerModel.getWebsite());
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo)).setText(orgInnerModel.getTax_information());
      ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etBillingEmail)).setText(orgInnerModel.getBilling_email_id());
      // The save call sends this uuid, not orgId, so a later submit targets the loaded
      // organization.
      this.orgIdForAPICall = orgInnerModel.getUuid();
      // Runs after the fields are filled so the permission rules can disable them.
      this.setDataToView();
   }

   /**
    * Shows the loading dialog, then picks which organization id to request. The dialog is
    * dismissed by whichever callback answers.
    */
   private final void getOrgDetails() {
      if(NetworkUtils.isNetworkAvailable(this)) {
         LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
         String progressMessage = this.getString(R.string.progress_msg);
         loadingDialog.show(this, progressMessage, false);
         // When the stored org id equals the default id, orgId is sent as is, even if empty.
         // Otherwise an empty orgId is replaced by the default id. For example, with stored id
         // "A", default "B" and no extra, the request uses "B".
         if(KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.getSpOrgIdKey()).equals(LaunchState.getDefaultOrgId())) {
            EditOrgDetailPresenter presenter = this.getOrgPresenter;
            presenter.getOrgDetails2(this, this.orgId);
         } else {
            String requestedOrgId = this.orgId;
            boolean noOrgId = false;
            if(requestedOrgId == null || requestedOrgId.length() == 0) {
               noOrgId = true;
            }

            EditOrgDetailPresenter presenter = this.getOrgPresenter;
            if(noOrgId) {
               // Without a passed organization the default one is loaded
               requestedOrgId = LaunchState.getDefaultOrgId();
            } else {
               requestedOrgId = this.orgId;
            }

            presenter.getOrgDetails2(this, requestedOrgId);
         }
      } else {
         // Without a network only a toast appears; no dialog is shown, so nothing needs
         // dismissing.
         NetworkUtils.showToast(this, this.getResources().getString(R.string.no_internet));
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_edit_organization);
      this.getOrgPresenter = new EditOrgDetailPresenter(this, this);
      // Reading the extras here, before onResume, makes sure orgId and the permission flag are set
      // before the first fetch.
      this.checkBundledData();
      this.setupToolbar();
      this.setupListeners();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Fetching on every resume reloads the server data after returning from plan selection. This
      // overwrites any unsaved edits in the fields.
      this.getOrgDetails();
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      Integer viewId;
      if(view != null) {
         viewId = view.getId();
      } else {
         viewId = null;
      }

      ETRobotoRegular field;
      Boolean valid;
      TVRobotoRegular errorText;
      if(viewId != null && viewId.intValue() == R.id.etOrgName) {
         if(hasFocus) {
            return;
         }

         EditOrgDetailPresenter presenter = this.getOrgPresenter;
         valid = null;
         if(presenter != null) {
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
            errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgName);
            // The presenter checks the field against its error label. On false, the method returns
            // and leaves the error display as it is.
            valid = presenter.validateName(field, errorText);
         }

         if(!valid) {
            return;
         }

         errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgName);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
         // On success the error label is hidden and the grey border restored; note the label comes
         // before the field in this helper.
         this.hideErrorBoxAndSetValues(errorText, field, R.drawable.edittext_grey_border);
      } else if(viewId != null && viewId.intValue() == R.id.etOrgAddress) {
         if(hasFocus) {
            return;
         }

         EditOrgDetailPresenter presenter = this.getOrgPresenter;
         valid = null;
         if(presenter != null) {
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress);
            errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgAddress);
            // Same pattern as the name branch, with the address validator and label.
            valid = presenter.validateAddress(field, errorText);
         }

         if(!valid) {
            return;
         }

         errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgAddress);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress);
         this.hideErrorBoxAndSetValues(errorText, field, R.drawable.edittext_grey_border);
      } else if(viewId != null && viewId.intValue() == R.id.etPostCode) {
         if(hasFocus) {
            return;
         }

         EditOrgDetailPresenter presenter = this.getOrgPresenter;
         valid = null;
         if(presenter != null) {
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode);
            errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrPostCode);
            // Same pattern, using the postal validator.
            valid = presenter.validatePostal(field, errorText);
         }

         if(!valid) {
            return;
         }

         errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrPostCode);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode);
         this.hideErrorBoxAndSetValues(errorText, field, R.drawable.edittext_grey_border);
      } else if(viewId != null && viewId.intValue() == R.id.etWebsite) {
         if(hasFocus) {
            return;
         }

         EditOrgDetailPresenter presenter = this.getOrgPresenter;
         valid = null;
         if(presenter != null) {
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
            errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrWebsite);
            // Same pattern, using the website validator.
            valid = presenter.validateWebsite(field, errorText);
         }

         if(!valid) {
            return;
         }

         errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrWebsite);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
         this.hideErrorBoxAndSetValues(errorText, field, R.drawable.edittext_grey_border);
      } else if(viewId != null && viewId.intValue() == R.id.etTaxInfo) {
         if(hasFocus) {
            return;
         }

         EditOrgDetailPresenter presenter = this.getOrgPresenter;
         valid = null;
         if(presenter != null) {
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
            errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrTaxInfo);
            // Same pattern, using the tax validator.
            valid = presenter.validateTax(field, errorText);
         }

         if(!valid) {
            return;
         }

         errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrTaxInfo);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
         this.hideErrorBoxAndSetValues(errorText, field, R.drawable.edittext_grey_border);
      }

   }

   @Override
   public void onClick(View view) {
      Integer viewId;
      if(view != null) {
         viewId = view.getId();
      } else {
         viewId = null;
      }

      if(viewId != null && viewId.intValue() == R.id.lblOrgChangePlan) {
         try {
            if(this.orgModel != null) {
               // orgModel is only stored when its first result has org details, so index 0 exists
               // here.
               CharSequence planId = ((OrgModel)this.orgModel.getResults().get(0)).getOrg_details().getSubscription_plan_id();
               // A null or empty plan id means no subscription, so a toast is shown instead of
               // opening plan selection.
               if(planId == null || planId.length() == 0) {
                  NetworkUtils.showToast(this, "Subscription not available for this organization");
                  return;
               }

               // Passes the current plan id and the organization uuid to the plan screen under the
               // shared Constants keys.
               Intent intent = new Intent(this, PlanSelectionActivity.class);
               intent.putExtra(Constants.INSTANCE.getCurrentPlanIdKey(), this.orgModel.getResults().get(0).getOrg_details().getSubscription_plan_id());
               intent.putExtra(Constants.INSTANCE.getCurrentOrgIdKey(), this.orgModel.getResults().get(0).getOrg_details().getUuid());
               this.startActivity(intent);
               return;
            }

            // Used when the load came through showOrgInnerModel instead, with the same empty-plan
            // rule.
            if(this.orgInnerModel != null) {
               CharSequence planId = this.orgInnerModel.getSubscription_plan_id();
               if(planId == null || planId.length() == 0) {
                  NetworkUtils.showToast(this, "Subscription not available for this organization");
                  return;
               }

               Intent intent = new Intent(this, PlanSelectionActivity.class);
               intent.putExtra(Constants.INSTANCE.getCurrentPlanIdKey(), this.orgInnerModel.getSubscription_plan_id());
               intent.putExtra(Constants.INSTANCE.getCurrentOrgIdKey(), this.orgInnerModel.getUuid());
               this.startActivity(intent);
               return;
            }
         } catch (Exception e) {
            // Any exception in the plan branch is printed and sent to ErrorLogger with the click
            // tag and this activity's class name.
            String message = e.getMessage();
            e.printStackTrace();
            String result = Unit.INSTANCE.toString();
            String localClassName = this.getLocalClassName();
            ErrorLogger.logError(this, "lblOrgChangePlan", message, result, localClassName);
         }

         // If neither model has loaded yet, the click does nothing.
         return;
      }

      if(viewId != null && viewId.intValue() == R.id.imgBack) {
         this.onBackPressed();
      } else if(viewId != null && viewId.intValue() == R.id.btnSubmitOrgData) {
         Resources resources;
         int messageRes;
         // The network is checked first, so a save needs both a connection and permission.
         if(NetworkUtils.isNetworkAvailable(this)) {
            String currentOrgId = this.orgId;
            // An empty orgId uses the global update permission from LaunchState; a passed orgId
            // uses the flag from the intent.
            if(currentOrgId == null || currentOrgId.length() == 0) {
               if(LaunchState.hasPermission(Constants.INSTANCE.getOrgUpdatePermission())) {
                  EditOrgDetailPresenter presenter = this.getOrgPresenter;
                  ETRobotoRegular orgNameField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
                  TVRobotoRegular orgNameError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgName);
                  ETRobotoRegular addressField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress);
                  TVRobotoRegular addressError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgAddress);
                  ETRobotoRegular postCodeField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode);
                  TVRobotoRegular postCodeError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrPostCode);
                  ETRobotoRegular websiteField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
                  TVRobotoRegular websiteError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrWebsite);
                  ETRobotoRegular taxField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
                  TVRobotoRegular taxError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrTaxInfo);
                  // validateForm checks the same five fields as the focus handler; billing email
                  // is sent but not checked here.
                  if(!presenter.validateForm(orgNameField, orgNameError, addressField, addressError, postCodeField, postCodeError, websiteField, websiteError, taxField, taxError)) {
                     return;
                  }

                  LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
                  String progressMessage = this.getString(R.string.progress_msg);
                  // The dialog is shown before the request and dismissed by onSuccessResponse,
                  // onFailureResponse or showMessage.
                  loadingDialog.show(this, progressMessage, false);
                  // Saved so showMessage can store the submitted name, not whatever the field
                  // holds later.
                  this.orgName = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName)).getText().toString();
                  presenter = this.getOrgPresenter;
                  String uuid = this.orgIdForAPICall;
                  String name = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName)).getText().toString();
                  String website = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite)).getText().toString();
                  String taxInformation = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo)).getText().toString();
                  String billingEmail = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etBillingEmail)).getText().toString();
                  // This branch always passes false as the last argument.
                  presenter.saveDetails2(this, uuid, name, website, taxInformation, billingEmail, false);
                  return;
               }
            } else if(this.permissionForUpdateOrg) {
               EditOrgDetailPresenter presenter = this.getOrgPresenter;
               ETRobotoRegular orgNameField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
               TVRobotoRegular orgNameError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgName);
               ETRobotoRegular addressField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress);
               TVRobotoRegular addressError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgAddress);
               ETRobotoRegular postCodeField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode);
               TVRobotoRegular postCodeError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrPostCode);
               ETRobotoRegular websiteField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
               TVRobotoRegular websiteError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrWebsite);
               ETRobotoRegular taxField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
               TVRobotoRegular taxError = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrTaxInfo);
               // Same validation as the empty-orgId branch.
               if(!presenter.validateForm(orgNameField, orgNameError, addressField, addressError, postCodeField, postCodeError, websiteField, websiteError, taxField, taxError)) {
                  return;
               }

               LoadingDialog loadingDialog = LoadingDialog.Companion.getInstance();
               String progressMessage = this.getString(R.string.progress_msg);
               loadingDialog.show(this, progressMessage, false);
               this.orgName = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName)).getText().toString();
               presenter = this.getOrgPresenter;
               String uuid = this.orgIdForAPICall;
               String name = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName)).getText().toString();
               String website = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite)).getText().toString();
               String taxInformation = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo)).getText().toString();
               String billingEmail = ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etBillingEmail)).getText().toString();
               // permissionForUpdateOrg is true here because of the guard, so this passes true.
               presenter.saveDetails2(this, uuid, name, website, taxInformation, billingEmail, this.permissionForUpdateOrg);
               return;
            }

            // Reached when either branch lacks permission, which leads to the permission-denied
            // toast.
            resources = this.getResources();
            messageRes = R.string.org_update_permission_denied;
         } else {
            resources = this.getResources();
            messageRes = R.string.no_internet;
         }

         // One toast call serves both the no-network and the permission-denied case.
         NetworkUtils.showToast(this, resources.getString(messageRes));
      }

   }

   /**
    * Dismisses the dialog first, so even a null or empty result closes it. In that case the fields
    * and orgModel stay as they were.
    */
   private final void fillOrgDetails(GetOrgResult getOrgResult) {
      LoadingDialog.Companion.getInstance().dismiss();
      // Requires a non-null result, at least one entry, and details on the first entry; all field
      // reads below rely on this.
      if(getOrgResult != null && getOrgResult.getResults().size() > 0 && ((OrgModel)getOrgResult.getResults().get(0)).getOrg_details() != null) {
         this.orgModel = getOrgResult;
         ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName)).setText(((OrgModel)getOrgResult.getResults().get(0)).getOrg_details().getName());
         ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress)).setText("");
         ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode)).setText("");
         ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite)).setText(((OrgModel)getOrgResult.getResults().get(0)).getOrg_details().getWebsite());
         ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo)).setText(((OrgModel)getOrgResult.getResults().get(0)).getOrg_details().getTax_information());
         ((ETRobotoRegular)this._$_findCachedViewById(ViewIds.etBillingEmail)).setText(((OrgModel)getOrgResult.getResults().get(0)).getOrg_details().getBilling_email_id());
         GetOrgResult storedResult = this.orgModel;
         // Reads the uuid back through the stored reference, which is the same object as
         // getOrgResult.
         this.orgIdForAPICall = ((OrgModel)storedResult.getResults().get(0)).getOrg_details().getUuid();
         this.setDataToView();
      }

   }

   @Override
   public void showNameError(String string) {
      // Called by the presenter with an error text; it shows the label and gives the field a red
      // border. The address and postal callbacks work the same way.
      ETRobotoRegular field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
      TVRobotoRegular errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgName);
      this.showErrorBoxAndSetValues(field, errorText, string, R.drawable.edittext_red_border);
   }

   @Override
   public void showAddressError(String string) {
      ETRobotoRegular field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgAddress);
      TVRobotoRegular errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrOrgAddress);
      this.showErrorBoxAndSetValues(field, errorText, string, R.drawable.edittext_red_border);
   }

   @Override
   public void showPostalError(String string) {
      ETRobotoRegular field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etPostCode);
      TVRobotoRegular errorText = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.tvErrPostCode);
      this.showErrorBoxAndSetValues(field, errorText, string, R.drawable.edittext_red_border);
   }

   /**
    * Sets the border before showing the label; visibility 0 makes the label visible.
    */
   public final void showErrorBoxAndSetValues(ETRobotoRegular editText, TVRobotoRegular textView, String string, int background) {
      editText.setBackgroundResource(background);
      textView.setVisibility(0);
      textView.setText(string);
   }

   /**
    * Takes the label first, unlike the show helper, which takes the field first; visibility 8
    * removes the label from the layout.
    */
   public final void hideErrorBoxAndSetValues(TVRobotoRegular textView, ETRobotoRegular editText, int resource) {
      textView.setVisibility(8);
      editText.setBackgroundResource(resource);
   }

   @Override
   public void onSuccessResponse(Object o, String identifierUrl) {
      LoadingDialog.Companion.getInstance().dismiss();
   }

   @Override
   public void onFailureResponse(String s, String identifierUrl) {
      // Closes the dialog and shows the presenter's failure text as a toast.
      LoadingDialog.Companion.getInstance().dismiss();
      NetworkUtils.showToast(this, s);
   }

   @Override
   public void showMessage(String message, String identifierUrl) {
      LoadingDialog.Companion.getInstance().dismiss();
      // The ids are compared ignoring case. If the saved organization is the one stored in the
      // keystore, the orgName snapshot is written there. Otherwise, if it is the default
      // organization, LaunchState saves the current field text.
      if(StringsKt.equals(this.orgIdForAPICall, KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.getSpOrgIdKey()), true)) {
         KeystoreSharedPref.getInstance(this).putString(Constants.INSTANCE.getSpOrgNameKey(), this.orgName);
      } else if(StringsKt.equals(this.orgIdForAPICall, LaunchState.getDefaultOrgId(), true)) {
         ETRobotoRegular orgNameField = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
         LaunchState.saveOrgName(orgNameField.getText().toString());
      }

      NetworkUtils.showToast(this, message);
      // The toast is shown before finish, so the message stays visible after the screen closes.
      this.finish();
   }

   // Shows the submit button and the plan link only when the user may change the organization.
   public final void setDataToView() {
      // As in onClick, an empty orgId means global LaunchState permissions decide; otherwise the
      // intent flag decides.
      String currentOrgId = this.orgId;
      boolean noOrgId;
      if(currentOrgId == null || currentOrgId.length() == 0) {
         noOrgId = true;
      } else {
         noOrgId = false;
      }

      if(noOrgId) {
         if(LaunchState.hasPermission(Constants.INSTANCE.getOrgUpdatePermission())) {
            Button submitButton = (Button)this._$_findCachedViewById(ViewIds.btnSubmitOrgData);
            submitButton.setVisibility(0);
         } else {
            Button submitButton = (Button)this._$_findCachedViewById(ViewIds.btnSubmitOrgData);
            // Visibility 4 hides the button but keeps its space. Name, website, billing email and
            // tax are disabled, while address and post code stay editable.
            submitButton.setVisibility(4);
            ETRobotoRegular field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
            field.setEnabled(false);
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
            field.setEnabled(false);
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etBillingEmail);
            field.setEnabled(false);
            field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
            field.setEnabled(false);
         }

         TVRobotoRegular changePlanLabel;
         int visibility;
         // The change-plan link is set only in this branch; when an orgId was passed, its
         // visibility is left as the layout set it.
         if(LaunchState.hasPermission(Constants.INSTANCE.getUserOrgChangePlanPermission())) {
            changePlanLabel = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.lblOrgChangePlan);
            visibility = 0;
         } else {
            changePlanLabel = (TVRobotoRegular)this._$_findCachedViewById(ViewIds.lblOrgChangePlan);
            visibility = 8;
         }

         changePlanLabel.setVisibility(visibility);
      } else if(this.permissionForUpdateOrg) {
         Button submitButton = (Button)this._$_findCachedViewById(ViewIds.btnSubmitOrgData);
         submitButton.setVisibility(0);
      } else {
         // Same read-only setup as the no-permission case above.
         Button submitButton = (Button)this._$_findCachedViewById(ViewIds.btnSubmitOrgData);
         submitButton.setVisibility(4);
         ETRobotoRegular field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etOrgName);
         field.setEnabled(false);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etWebsite);
         field.setEnabled(false);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etBillingEmail);
         field.setEnabled(false);
         field = (ETRobotoRegular)this._$_findCachedViewById(ViewIds.etTaxInfo);
         field.setEnabled(false);
      }

   }

   // Caches looked-up views by their id.
   public View _$_findCachedViewById(int id) {
      // The map is created on first use so every lookup has somewhere to cache.
      if(this._$_findViewCache == null) {
         this._$_findViewCache = new HashMap();
      }

      View cachedView = (View)this._$_findViewCache.get(Integer.valueOf(id));
      View view = cachedView;
      // A null entry counts as a miss, so a view not found yet is looked up again on the next call
      // instead of staying null.
      if(cachedView == null) {
         view = this.findViewById(id);
         this._$_findViewCache.put(Integer.valueOf(id), view);
      }

      return view;
   }
}
