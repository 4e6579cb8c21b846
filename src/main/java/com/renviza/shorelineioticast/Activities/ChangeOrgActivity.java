package com.renviza.shorelineioticast.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ids.ViewIds;
import app.adapters.EmptyRecyclerAdapter;
import app.adapters.OrgListAdapter;
import app.deviceinfo.OrgBottomSheet;
import app.interfaces.RecyclerSelectionInterface;
import app.net.api.ApiConfig;
import app.net.api.Constants;
import app.net.api.EndlessScrollListener;
import app.net.api.ErrorLogger;
import app.net.api.KeystoreSharedPref;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.presenter.setdefaultorg.OrgBottomListView;
import app.presenter.setdefaultorg.SetDefaultOrgPresenter;
import app.callback.ErrorResponseListener;
import app.org.presenter.OrgPresenter;
import app.org.presenter.OrgView;
import app.mvp.permission.GetPermissionPresenter;
import app.mvp.permission.PermissionView;

import com.renviza.shorelineioticast.DataClass.GetOrgResult;
import com.renviza.shorelineioticast.DataClass.OrgModel;
import com.renviza.shorelineioticast.DataClass.RBACModel;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.stridepocketportal.R;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.HashMap;

@Metadata(
   d1 = "\0\u00aa\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\b\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\b\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u000b\n\u0002\u0010\0\n\u0002\b\f\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u00042\u00020\u00052\u00020\u00062\u00020\u00072\u00020\b2\u00020\tB\u0005\u00a2\u0006\u0002\u0010\nJ\u000e\u00107\u001a\u0002082\u0006\u00109\u001a\u00020\u0016J\u000e\u0010:\u001a\u0002082\u0006\u0010;\u001a\u00020\fJ\u000e\u0010<\u001a\u0002082\u0006\u0010=\u001a\u00020!J\u0010\u0010>\u001a\u0002082\u0006\u0010?\u001a\u00020@H\u0016J\u0006\u0010A\u001a\u000208J\b\u0010B\u001a\u000208H\u0002J\u0012\u0010C\u001a\u0002082\b\u0010D\u001a\u0004\u0018\u00010EH\u0016J\u0012\u0010F\u001a\u0002082\b\u0010G\u001a\u0004\u0018\u00010HH\u0014J\u0010\u0010I\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0016J\u0018\u0010J\u001a\u0002082\u0006\u0010K\u001a\u00020!2\u0006\u0010L\u001a\u00020!H\u0016J\u0010\u0010M\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0016J\u0010\u0010N\u001a\u0002082\u0006\u0010=\u001a\u00020!H\u0016J\u0010\u0010O\u001a\u0002082\u0006\u0010P\u001a\u00020QH\u0016J\u0012\u0010R\u001a\u00020\u00162\b\u0010S\u001a\u0004\u0018\u00010!H\u0016J\u0012\u0010T\u001a\u00020\u00162\b\u0010S\u001a\u0004\u0018\u00010!H\u0016J\b\u0010U\u001a\u000208H\u0016J\b\u0010V\u001a\u000208H\u0014J\u0018\u0010W\u001a\u0002082\u0006\u0010X\u001a\u00020!2\u0006\u0010 \u001a\u00020!H\u0016J\u0010\u0010Y\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0016J\u0010\u0010Z\u001a\u0002082\u0006\u0010=\u001a\u00020!H\u0016J\u0018\u0010[\u001a\u0002082\u0006\u0010\\\u001a\u00020]2\u0006\u0010L\u001a\u00020!H\u0016J\u0010\u0010^\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0016J\u0010\u0010_\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0016J\u0010\u0010`\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0016J\b\u0010a\u001a\u000208H\u0002J\u0006\u0010b\u001a\u000208J\u0010\u0010c\u001a\u0002082\u0006\u0010=\u001a\u00020!H\u0002J\b\u0010d\u001a\u000208H\u0002J\b\u0010e\u001a\u000208H\u0002J\u0006\u0010f\u001a\u000208J\b\u0010g\u001a\u000208H\u0002J\u0010\u0010h\u001a\u0002082\u0006\u0010;\u001a\u00020\fH\u0002R\u000e\u0010\u000b\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\u0015\u001a\u00020\u0016X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0017\"\u0004\b\u0018\u0010\u0019R\u001a\u0010\u001a\u001a\u00020\u0016X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001a\u0010\u0017\"\u0004\b\u001b\u0010\u0019R\u001a\u0010\u001c\u001a\u00020\u0016X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001c\u0010\u0017\"\u0004\b\u001d\u0010\u0019R\u0010\u0010\u001e\u001a\u0004\u0018\u00010\u001fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010 \u001a\u00020!X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\"\u0010#\"\u0004\b$\u0010%R\u001a\u0010&\u001a\u00020!X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b'\u0010#\"\u0004\b(\u0010%R\u0010\u0010)\u001a\u0004\u0018\u00010*X\u0082\u000e\u00a2\u0006\u0002\n\0R\"\u0010+\u001a\u0016\u0012\u0004\u0012\u00020-\u0018\u00010,j\n\u0012\u0004\u0012\u00020-\u0018\u0001`.X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010/\u001a\u0004\u0018\u00010\u0003X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u00100\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u00101\u001a\u00020\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u00102\u001a\u0004\u0018\u000103X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u00104\u001a\u00020!X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b5\u0010#\"\u0004\b6\u0010%\u00a8\u0006i",
   d2 = {"Lcom/renviza/shorelineioticast/Activities/ChangeOrgActivity;",
        "Landroid/support/v7/app/AppCompatActivity;", "Landroid/view/View$OnClickListener;",
        "Lcom/renviza/shorelineioticast/Interfaces/RecyclerSelectionInterface;",
        "Lcom/renviza/shorelineioticast/web_api/GetOrganazation/Interface_GetOrgView;",
        "Lcom/renviza/shorelineioticast/web_api/Interface_OrgBottomList;",
        "Landroid/support/v4/widget/SwipeRefreshLayout$OnRefreshListener;",
        "Landroid/support/v7/widget/SearchView$OnQueryTextListener;",
        "Lcom/renviza/shorelineioticast/web_api/SetDefaultOrg/Interface_SetDefaultOrgView;",
        "Lcom/renviza/shorelineioticast/web_api/permission_api/Interface_GetPermission;", "()V", "PAGE_START", "",
        "TOTAL_PAGES", "currentPage", "emptyRecyclerAdapter",
        "Lcom/renviza/shorelineioticast/Adapters/EmptyRecyclerAdapter;", "getOrgPresenter",
        "Lcom/renviza/shorelineioticast/web_api/GetOrganazation/GetOrganizationPresenter;",
        "getPermissionPresenter", "Lcom/renviza/shorelineioticast/web_api/permission_api/GetPermissionPresenter;",
        "isLoadingPage", "", "()Z", "setLoadingPage", "(Z)V", "isPageLoadCalled", "setPageLoadCalled", "isThisLastPage",
        "setThisLastPage", "linearLayoutManager", "Landroid/support/v7/widget/LinearLayoutManager;", "name", "",
        "getName", "()Ljava/lang/String;", "setName", "(Ljava/lang/String;)V", "nextUrl", "getNextUrl", "setNextUrl",
        "orgAdapter", "Lcom/renviza/shorelineioticast/Adapters/ChangeOrgListAdapter;", "orgModel",
        "Ljava/util/ArrayList;", "Lcom/renviza/shorelineioticast/DataClass/OrgModel;",
        "Lkotlin/collections/ArrayList;", "recyclerSelectionInterface", "selectedPosition",
        "selectedPositionForDetails", "setDefaultPresenter",
        "Lcom/renviza/shorelineioticast/web_api/SetDefaultOrg/SetDefualtOrgPresenter;", "status", "getStatus",
        "setStatus", "callOrgList", "", "isLoaderShow", "callPaymentPage", "position", "filterData", "string",
        "getOrgList", "orgResult", "Lcom/renviza/shorelineioticast/DataClass/GetOrgResult;", "hideProgress",
        "loadNextPage", "onClick", "v", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;",
        "onEditClicked", "onFailureResponse", "s", "identifierUrl", "onPendingPayment", "onPermissionFailed",
        "onPermissionRecevied", "model", "Lcom/renviza/shorelineioticast/DataClass/RBACModel;",
        "onQueryTextChange", "p0", "onQueryTextSubmit", "onRefresh", "onResume", "onSavedDefaultOrg", "orgId",
        "onSetAsDefaultClicked", "onSetDefaultFailed", "onSuccessResponse", "o", "", "onViewClicked",
        "onViewOrgClicked", "selectedItemPosition", "setDataToRecyclerView", "setDefaultPaginationValues",
        "setEmptyScreen", "setOnClickLisenter", "setRecyclerView", "setToolbarToDefault", "setUpToolbar", "updateData",
        "app_stridepocketportalRelease"},
   mv = {1, 1, 13}
)
public final class ChangeOrgActivity extends AppCompatActivity implements View.OnClickListener, RecyclerSelectionInterface, OrgView, OrgBottomListView, SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, ErrorResponseListener, PermissionView {
   private EmptyRecyclerAdapter stringAdapter;
   private LinearLayoutManager linearLayoutManager;
   private OrgListAdapter orgAdapter;
   private OrgPresenter orgPresenter;
   private SetDefaultOrgPresenter defaultOrgPresenter;
   private GetPermissionPresenter permissionPresenter;
   private HashMap viewCache;
   private boolean loadingPage;
   private boolean lastPageReached;
   private boolean pageLoadCalled;
   private ArrayList<OrgModel> orgModel;
   private String searchQuery = "";
   private int TOTAL_PAGES = 1;
   private int PAGE_START = 1;
   private int currentPage = this.PAGE_START;
   private String nextUrl = "";
   private int selectedPosition = -1;
   private int selectedPositionForDetails = -1;

   private final void setUpToolbar() {
      ImageView backView = (ImageView) this.findViewCached(ViewIds.imgBack);
      backView.setVisibility(0);
      ImageView searchIcon = (ImageView) this.findViewCached(ViewIds.imgSearch);
      searchIcon.setVisibility(8);
      ImageView navView = (ImageView) this.findViewCached(ViewIds.imgNav);
      navView.setVisibility(8);
      ImageView closeView = (ImageView) this.findViewCached(ViewIds.imgClose);
      closeView.setVisibility(8);
      FrameLayout notifyLayout = (FrameLayout) this.findViewCached(ViewIds.imgNotify);
      notifyLayout.setVisibility(8);
      SearchView searchView = (SearchView) this.findViewCached(ViewIds.txtSearch);
      searchView.setVisibility(8);
      ImageView editView = (ImageView) this.findViewCached(ViewIds.imgUserSettingEdit);
      editView.setVisibility(8);
      TextView header = (TVRobotoBold) this.findViewCached(ViewIds.activityHeader);
      header.setText(this.getString(R.string.change_org));
      ((ImageView) this.findViewCached(ViewIds.imgBack)).setOnClickListener(this);
      ((ImageView) this.findViewCached(ViewIds.imgSearch)).setOnClickListener(this);
   }

   // Only the tapped organization stays selected.
   private final void toggleSelection(int position) {
      for (OrgModel model : this.orgModel) {
         model.setSelected(false);
      }

      OrgListAdapter adapter;
      if (this.orgModel.get(position).isSelected()) {
         this.orgModel.get(position).setSelected(false);
         adapter = this.orgAdapter;
         if (adapter == null) {
            return;
         }
      } else {
         this.orgModel.get(position).setSelected(true);
         adapter = this.orgAdapter;
         if (adapter == null) {
            return;
         }
      }

      adapter.notifyDataSetChanged();
   }

   private final void requestOrgList() {
      if (NetworkUtils.isNetworkAvailable(this)) {
         OrgPresenter presenter = this.orgPresenter;
         if (presenter != null) {
            presenter.fetchOrganizations(this, this.nextUrl, this.searchQuery);
         }
      } else {
         // No page is coming: the footer goes and a later scroll may ask again.
         this.orgAdapter.removeLoadingFooter();
         this.loadingPage = false;
      }
   }

   private final void setDataToRecyclerView() {
      if (this.orgModel.size() > 0) {
         for (OrgModel model : this.orgModel) {
            String selectedUuid = ApiConfig.getSelectedOrgUuid();
            boolean isSelectedOrg;
            if (selectedUuid == null || selectedUuid.length() == 0) {
               isSelectedOrg = KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.getSpOrgIdKey()).equals(model.getOrg_details().getUuid());
            } else {
               isSelectedOrg = ApiConfig.getSelectedOrgUuid().equals(model.getOrg_details().getUuid());
            }

            if (isSelectedOrg) {
               model.setSelected(true);
            }
         }
      }

      this.orgAdapter = new OrgListAdapter(this.orgModel, this, this, this);
      this.linearLayoutManager = new LinearLayoutManager(this, 1, false);
      RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      if (recyclerView != null) {
         recyclerView.setLayoutManager(this.linearLayoutManager);
      }

      recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      if (recyclerView != null) {
         recyclerView.setHasFixedSize(true);
      }

      recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      if (recyclerView != null) {
         recyclerView.setAdapter(this.orgAdapter);
      }

      recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      LinearLayoutManager layoutManager = this.linearLayoutManager;
      // One listener at a time: a new first page must not add a second one.
      recyclerView.clearOnScrollListeners();
      recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
         @Override
         public boolean isLastPage() {
            return ChangeOrgActivity.this.isThisLastPage();
         }

         @Override
         public boolean isLoading() {
            return ChangeOrgActivity.this.isLoadingPage();
         }

         // Requests the next page while a next url is known.
         @Override
         protected void loadMoreItems() {
            String url = ChangeOrgActivity.this.getNextUrl();
            if (url != null && url.length() != 0) {
               try {
                  if (ChangeOrgActivity.this.currentPage > ChangeOrgActivity.this.TOTAL_PAGES) {
                     ChangeOrgActivity.this.setThisLastPage(true);
                  } else {
                     String next = ChangeOrgActivity.this.getNextUrl();
                     if (next == null || next.length() == 0) {
                        ChangeOrgActivity.this.setThisLastPage(true);
                     } else {
                        ChangeOrgActivity.this.orgAdapter.addLoadingFooter();
                     }
                  }
               } catch (Exception e) {
                  ErrorLogger logger = ErrorLogger.instance;
                  ChangeOrgActivity activity = ChangeOrgActivity.this;
                  String message = e.getMessage();
                  e.printStackTrace();
                  String trace = Unit.INSTANCE.toString();
                  String localClassName = ChangeOrgActivity.this.getLocalClassName();
                  logger.logError(activity, "loadMoreItems()", message, trace, localClassName);
               }

               ChangeOrgActivity.this.TOTAL_PAGES += 1;
               ChangeOrgActivity.this.setPageLoadCalled(true);
               ChangeOrgActivity.this.setLoadingPage(true);
               ChangeOrgActivity.this.currentPage += 1;
               ChangeOrgActivity.this.requestOrgList();
            }
         }
      });
   }

   private final void setOnClickLisenter() {
      ((SwipeRefreshLayout) this.findViewCached(ViewIds.orgSwipeRefresh)).setOnRefreshListener(this);
      ((SearchView) this.findViewCached(ViewIds.txtSearch)).setOnQueryTextListener(this);
      ((Button) this.findViewCached(ViewIds.btnOrgCancel)).setOnClickListener(this);
      ((Button) this.findViewCached(ViewIds.btnChange)).setOnClickListener(this);
      this.findViewCached(R.id.btnCreateOrg).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            ChangeOrgActivity.this.showCreateOrgSheet();
         }
      });
      Button changeButton = (Button) this.findViewCached(ViewIds.btnChange);
      changeButton.setEnabled(false);
      ((Button) this.findViewCached(ViewIds.btnChange)).setTextColor(ContextCompat.getColor(this, R.color.org_button_disabled_color));
      ((SwipeRefreshLayout) this.findViewCached(ViewIds.orgSwipeRefresh)).setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
   }

   // The sheet that names a new organization; its plan is chosen next, in PlanSelectionActivity.
   private final void showCreateOrgSheet() {
      final BottomSheetDialog sheet = new BottomSheetDialog(this);
      sheet.setContentView(R.layout.bottom_sheet_create_org);
      sheet.findViewById(ViewIds.btnOrgNext).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            String name = ((EditText) sheet.findViewById(ViewIds.etCreateOrgName)).getText().toString().trim();
            if (name.isEmpty()) {
               sheet.findViewById(ViewIds.tvErrCreateOrgName).setVisibility(View.VISIBLE);
               return;
            }
            sheet.dismiss();
            ChangeOrgActivity.this.startActivity(new Intent(ChangeOrgActivity.this, PlanSelectionActivity.class)
                  .putExtra(Constants.INSTANCE.getOrgNameKey(), name));
         }
      });
      sheet.show();
   }

   private final void showRecyclerView() {
      SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewCached(ViewIds.orgSwipeRefresh);
      refreshLayout.setVisibility(0);
      RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      recyclerView.setVisibility(0);
   }

   private final void setEmptyScreen(String message) {
      ArrayList<String> messages = new ArrayList<>();
      messages.add(message);
      this.stringAdapter = new EmptyRecyclerAdapter(messages, this, true);
      RecyclerView recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      if (recyclerView != null) {
         recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
      }

      this.linearLayoutManager = new LinearLayoutManager(this, 1, false);
      recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      if (recyclerView != null) {
         recyclerView.setHasFixedSize(true);
      }

      recyclerView = (RecyclerView) this.findViewCached(ViewIds.rvOrgList);
      if (recyclerView != null) {
         recyclerView.setAdapter(this.stringAdapter);
      }
   }

   @Override
   public void showPermissions(RBACModel model) {
      this.hideProgress();
      if (model.getPermissions().size() > 0 && model.getPermissions().contains(Constants.INSTANCE.getOrgViewDetailsPermission())) {
         Intent intent = new Intent(this, EditOrganizationActivity.class);
         String orgIdKey = Constants.INSTANCE.getCurrentOrgIdKey();
         intent.putExtra(orgIdKey, this.orgModel.get(this.selectedPositionForDetails).getOrg_details().getUuid());
         intent.putExtra(Constants.INSTANCE.getPermissionForUpdateKey(), model.getPermissions().contains(Constants.INSTANCE.getOrgUpdatePermission()));
         this.startActivity(intent);
      } else {
         NetworkUtils.showToast(this, this.getResources().getString(R.string.org_update_permission_denied));
      }
   }

   @Override
   public void onSuccessResponse(Object response, String identifierUrl) {
      LoadingDialog.Companion.getInstance().dismiss();
      if (StringsKt.equals(identifierUrl, this.getResources().getString(R.string.url_save_org), true)) {
         NetworkUtils.showToast(this, "Redirecting to payment page");
         this.finish();
         Intent intent = new Intent(this, ZohoPaymentActivity.class);
         intent.putExtra(Constants.INSTANCE.getIntentFromKey(), Constants.INSTANCE.getUpdateOrgAction());
         intent.putExtra(Constants.INSTANCE.getPaymentUrlKey(), response.toString());
         this.startActivity(intent);
      }
   }

   @Override
   public void onFailureResponse(String message, String identifierUrl) {
      LoadingDialog.Companion.getInstance().dismiss();
      if (StringsKt.equals(identifierUrl, this.getResources().getString(R.string.url_save_org), true)) {
         NetworkUtils.showToast(this, message);
      } else {
         this.hideProgress();
         // A next page that fails keeps the organizations already listed.
         if (this.pageLoadCalled) {
            this.orgAdapter.removeLoadingFooter();
            this.loadingPage = false;
         } else {
            this.setEmptyScreen(message);
         }
      }
   }

   public final void callOrgList(boolean isLoaderShow) {
      String message;
      if (ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getOrgViewListPermission())) {
         if (NetworkUtils.isNetworkAvailable(this)) {
            if (isLoaderShow) {
               LoadingDialog dialog = LoadingDialog.Companion.getInstance();
               String progressMessage = this.getString(R.string.progress_msg);
               dialog.show(this, progressMessage, false);
            }

            OrgPresenter presenter = this.orgPresenter;
            if (presenter != null) {
               presenter.fetchOrganizations(this, this.nextUrl, this.searchQuery);
            }
            return;
         }

         message = this.getString(R.string.no_internet);
      } else {
         message = this.getString(R.string.org_view_permission_denied);
      }

      this.setEmptyScreen(message);
      this.hideProgress();
   }

   @Override
   public void showOrganization(GetOrgResult orgResult) {
      this.hideProgress();
      if (this.pageLoadCalled) {
         this.nextUrl = orgResult.getNext();
         this.orgAdapter.removeLoadingFooter();
         this.loadingPage = false;
         if (orgResult.getResults().size() > 0) {
            for (OrgModel model : orgResult.getResults()) {
               String selectedUuid = ApiConfig.getSelectedOrgUuid();
               boolean isSelectedOrg;
               if (selectedUuid == null || selectedUuid.length() == 0) {
                  isSelectedOrg = KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.getSpOrgIdKey()).equals(model.getOrg_details().getUuid());
               } else {
                  isSelectedOrg = ApiConfig.getSelectedOrgUuid().equals(model.getOrg_details().getUuid());
               }

               if (isSelectedOrg) {
                  model.setSelected(true);
               }
            }
         }

         this.orgAdapter.addAll(orgResult.getResults());
      } else {
         this.orgModel.clear();
         if (orgResult.getResults() != null && orgResult.getResults().size() > 0) {
            this.nextUrl = orgResult.getNext();
            this.orgModel.addAll(orgResult.getResults());
            this.setDataToRecyclerView();
            this.showRecyclerView();
         } else {
            this.setEmptyScreen("No organization found");
         }
      }

      this.hideProgress();
   }

   public final void setLoadingPage(boolean loadingPage) {
      this.loadingPage = loadingPage;
   }

   public final void setPageLoadCalled(boolean pageLoadCalled) {
      this.pageLoadCalled = pageLoadCalled;
   }

   @Override
   public void selectedItemPosition(int position) {
      OrgBottomSheet sheet = OrgBottomSheet.factory.create(position, this);
      sheet.show(this.getSupportFragmentManager(), sheet.getTag());
   }

   public final void setThisLastPage(boolean lastPageReached) {
      this.lastPageReached = lastPageReached;
   }

   @Override
   public void onRefresh() {
      if (NetworkUtils.isNetworkAvailable(this)) {
         TextView header = (TVRobotoBold) this.findViewCached(ViewIds.activityHeader);
         header.setVisibility(0);
         ImageView backView = (ImageView) this.findViewCached(ViewIds.imgBack);
         backView.setVisibility(0);
         ImageView searchIcon = (ImageView) this.findViewCached(ViewIds.imgSearch);
         searchIcon.setVisibility(8);
         ImageView navView = (ImageView) this.findViewCached(ViewIds.imgNav);
         navView.setVisibility(8);
         ImageView closeView = (ImageView) this.findViewCached(ViewIds.imgClose);
         closeView.setVisibility(8);
         FrameLayout notifyLayout = (FrameLayout) this.findViewCached(ViewIds.imgNotify);
         notifyLayout.setVisibility(8);
         SearchView searchView = (SearchView) this.findViewCached(ViewIds.txtSearch);
         searchView.setVisibility(8);
         ImageView editView = (ImageView) this.findViewCached(ViewIds.imgUserSettingEdit);
         editView.setVisibility(8);
         ((SearchView) this.findViewCached(ViewIds.txtSearch)).setQuery("", false);
         ((SearchView) this.findViewCached(ViewIds.txtSearch)).clearFocus();
         this.setDefaultPaginationValues();
         this.orgModel.clear();
         this.callOrgList(false);
      } else {
         this.hideProgress();
         String message = this.getString(R.string.no_internet);
         this.setEmptyScreen(message);
      }
   }

   @Override
   public void showOrgPage(int position) {
      this.selectedPosition = position;
      String selectedUuid = ApiConfig.getSelectedOrgUuid();
      boolean isCurrentOrg;
      if (selectedUuid == null || selectedUuid.length() == 0) {
         String storedUuid = KeystoreSharedPref.getInstance(this).getString(Constants.INSTANCE.getSpOrgIdKey());
         isCurrentOrg = storedUuid.equals(this.orgModel.get(this.selectedPosition).getOrg_details().getUuid());
      } else {
         String currentUuid = ApiConfig.getSelectedOrgUuid();
         isCurrentOrg = currentUuid.equals(this.orgModel.get(this.selectedPosition).getOrg_details().getUuid());
      }

      Button changeButton = (Button) this.findViewCached(ViewIds.btnChange);
      if (isCurrentOrg) {
         changeButton.setEnabled(false);
         ((Button) this.findViewCached(ViewIds.btnChange)).setTextColor(ContextCompat.getColor(this, R.color.org_button_disabled_color));
      } else {
         changeButton.setEnabled(true);
         ((Button) this.findViewCached(ViewIds.btnChange)).setTextColor(ContextCompat.getColor(this, R.color.white));
      }

      this.toggleSelection(position);
   }

   @Override
   public void showPermissionError(String message) {
      this.hideProgress();
      NetworkUtils.showToast(this, message);
      this.finish();
   }

   @Override
   public void showOrgCount(int position) {
      this.requestOrgSwitch(position);
   }

   @Override
   public void onOrgSet(String orgId, String name) {
      this.hideProgress();
      NetworkUtils.showToast(this, "Organization set to default");
      this.TOTAL_PAGES = 1;
      this.PAGE_START = 1;
      this.currentPage = this.PAGE_START;
      this.loadingPage = false;
      this.lastPageReached = false;
      this.pageLoadCalled = false;
      this.nextUrl = "";
      this.searchQuery = "";
      this.callOrgList(true);
   }

   @Override
   public void onEditClicked(int position) {
      this.onViewDetailsClicked(position);
   }

   @Override
   public void onViewDetailsClicked(int position) {
      if (!this.orgModel.get(position).getCard_added()
            && !"free".equals(this.orgModel.get(position).getOrg_details().getSubscription().getName())) {
         this.requestOrgSwitch(position);
         return;
      }

      if (NetworkUtils.isNetworkAvailable(this)) {
         this.selectedPositionForDetails = position;
         LoadingDialog dialog = LoadingDialog.Companion.getInstance();
         String progressMessage = this.getString(R.string.progress_msg);
         dialog.show(this, progressMessage, false);
         GetPermissionPresenter presenter = this.permissionPresenter;
         if (presenter != null) {
            presenter.getPermissionData(this, this.orgModel.get(position).getOrg_details().getUuid());
         }
      } else {
         NetworkUtils.showToast(this, this.getResources().getString(R.string.no_internet));
         this.hideProgress();
      }
   }

   @Override
   public void onClick(View view) {
      Integer id;
      if (view != null) {
         id = view.getId();
      } else {
         id = null;
      }

      if (id == null || id.intValue() != R.id.imgBack) {
         if (id == null || id.intValue() != R.id.imgSearch) {
            if (id == null || id.intValue() != R.id.btnOrgCancel) {
               if (id == null || id.intValue() != R.id.btnChange) {
                  return;
               }

               int position = this.selectedPosition;
               if (position == -1) {
                  return;
               }

               ArrayList<OrgModel> models = this.orgModel;
               if (models == null) {
                  NetworkUtils.showToast(this, this.getResources().getString(R.string.something_wrong));
                  return;
               }

               if (models.get(position).getOrg_details().getUuid() == null) {
                  NetworkUtils.showToast(this, this.getResources().getString(R.string.something_wrong));
                  return;
               }

               String name = this.orgModel.get(this.selectedPosition).getOrg_details().getName();
               if (name == null || name.length() == 0) {
                  NetworkUtils.showToast(this, this.getResources().getString(R.string.something_wrong));
                  return;
               }

               if (!this.orgModel.get(this.selectedPosition).getCard_added()
                     && !"free".equals(this.orgModel.get(this.selectedPosition).getOrg_details().getSubscription().getName())) {
                  this.requestOrgSwitch(this.selectedPosition);
                  return;
               }

               ApiConfig.setSelectedOrgUuid(this.orgModel.get(this.selectedPosition).getOrg_details().getUuid());
               ApiConfig.setSelectedOrgName(this.orgModel.get(this.selectedPosition).getOrg_details().getName());
            }

            this.finish();
         } else {
            ImageView searchIcon = (ImageView) this.findViewCached(ViewIds.imgSearch);
            searchIcon.setVisibility(8);
            ImageView backView = (ImageView) this.findViewCached(ViewIds.imgBack);
            backView.setVisibility(0);
            TextView header = (TVRobotoBold) this.findViewCached(ViewIds.activityHeader);
            header.setVisibility(8);
            SearchView searchView = (SearchView) this.findViewCached(ViewIds.txtSearch);
            searchView.setVisibility(0);
            ImageView navView = (ImageView) this.findViewCached(ViewIds.imgNav);
            navView.setVisibility(8);
            FrameLayout notifyLayout = (FrameLayout) this.findViewCached(ViewIds.imgNotify);
            notifyLayout.setVisibility(8);
            ImageView closeView = (ImageView) this.findViewCached(ViewIds.imgClose);
            closeView.setVisibility(8);
            ((SearchView) this.findViewCached(ViewIds.txtSearch)).requestFocus();
            NetworkUtils.hideKeyboard(this);
         }
      } else {
         SearchView searchView = (SearchView) this.findViewCached(ViewIds.txtSearch);
         if (searchView.getVisibility() == 0) {
            this.setToolbarToDefault();
         } else {
            this.onBackPressed();
         }
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_change_org);
      this.setOnClickLisenter();
      this.orgModel = new ArrayList<>();
      this.setDataToRecyclerView();
      this.orgPresenter = new OrgPresenter(this, this);
      this.defaultOrgPresenter = new SetDefaultOrgPresenter(this, this);
      this.permissionPresenter = new GetPermissionPresenter(this, this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.setUpToolbar();

      try {
         // Coming back starts again from the first page, as a refresh does.
         this.setDefaultPaginationValues();
         this.nextUrl = "";
         this.callOrgList(true);
      } catch (Exception e) {
         ErrorLogger logger = ErrorLogger.instance;
         String message = e.getMessage();
         e.printStackTrace();
         String trace = Unit.INSTANCE.toString();
         String localClassName = this.getLocalClassName();
         logger.logError(this, "onResume()", message, trace, localClassName);
      }
   }

   @Override
   public void onSetAsDefaultClicked(int position) {
      if (!this.orgModel.get(position).getCard_added()
            && !"free".equals(this.orgModel.get(position).getOrg_details().getSubscription().getName())) {
         this.requestOrgSwitch(position);
         return;
      }

      if (NetworkUtils.isNetworkAvailable(this)) {
         LoadingDialog dialog = LoadingDialog.Companion.getInstance();
         String progressMessage = this.getString(R.string.progress_msg);
         dialog.show(this, progressMessage, false);
         SetDefaultOrgPresenter presenter = this.defaultOrgPresenter;
         if (presenter != null) {
            presenter.setDefault2(this, this.orgModel.get(position).getId());
         }
      } else {
         NetworkUtils.showToast(this, this.getResources().getString(R.string.no_internet));
         this.hideProgress();
      }
   }

   public final String getNextUrl() {
      return this.nextUrl;
   }

   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view = (View) this.viewCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewCache.put(id, view);
      }

      return view;
   }

   public final void hideProgress() {
      LoadingDialog.Companion.getInstance().dismiss();
      if ((SwipeRefreshLayout) this.findViewCached(ViewIds.orgSwipeRefresh) != null) {
         SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findViewCached(ViewIds.orgSwipeRefresh);
         if (refreshLayout.isRefreshing()) {
            refreshLayout = (SwipeRefreshLayout) this.findViewCached(ViewIds.orgSwipeRefresh);
            refreshLayout.setRefreshing(false);
         }
      }
   }

   public final void requestOrgSwitch(int position) {
      if (NetworkUtils.isNetworkAvailable(this)) {
         LoadingDialog dialog = LoadingDialog.Companion.getInstance();
         String progressMessage = this.getString(R.string.progress_msg);
         dialog.show(this, progressMessage, false);
         OrgPresenter presenter = this.orgPresenter;
         if (presenter != null) {
            presenter.saveOrganization(this, this.orgModel.get(position).getOrg_details().getUuid());
         }
      } else {
         NetworkUtils.showToast(this, this.getResources().getString(R.string.no_internet));
         this.hideProgress();
      }
   }

   @Override
   public void showError(String message) {
      this.hideProgress();
   }

   public final boolean isLoadingPage() {
      return this.loadingPage;
   }

   public final boolean isThisLastPage() {
      return this.lastPageReached;
   }

   public final void setDefaultPaginationValues() {
      this.TOTAL_PAGES = 1;
      this.PAGE_START = 1;
      this.currentPage = this.PAGE_START;
      this.loadingPage = false;
      this.lastPageReached = false;
      this.pageLoadCalled = false;
      this.nextUrl = "";
      this.searchQuery = "";
      // The shown list is emptied in place, so the adapter and the lookups by position read the same
      // rows, and a pick made on the old rows is forgotten.
      this.orgModel.clear();
      this.orgAdapter.notifyDataSetChanged();
      this.selectedPosition = -1;
   }

   public final void setToolbarToDefault() {
      TextView header = (TVRobotoBold) this.findViewCached(ViewIds.activityHeader);
      header.setVisibility(0);
      ImageView backView = (ImageView) this.findViewCached(ViewIds.imgBack);
      backView.setVisibility(0);
      ImageView searchIcon = (ImageView) this.findViewCached(ViewIds.imgSearch);
      searchIcon.setVisibility(8);
      ImageView navView = (ImageView) this.findViewCached(ViewIds.imgNav);
      navView.setVisibility(8);
      ImageView closeView = (ImageView) this.findViewCached(ViewIds.imgClose);
      closeView.setVisibility(8);
      FrameLayout notifyLayout = (FrameLayout) this.findViewCached(ViewIds.imgNotify);
      notifyLayout.setVisibility(8);
      SearchView searchView = (SearchView) this.findViewCached(ViewIds.txtSearch);
      searchView.setVisibility(8);
      ImageView editView = (ImageView) this.findViewCached(ViewIds.imgUserSettingEdit);
      editView.setVisibility(8);
      ((SearchView) this.findViewCached(ViewIds.txtSearch)).setQuery("", false);
      ((SearchView) this.findViewCached(ViewIds.txtSearch)).clearFocus();
      this.setDefaultPaginationValues();
      this.filterData("");
   }

   @Override
   public boolean onQueryTextSubmit(String query) {
      return false;
   }

   @Override
   public boolean onQueryTextChange(String query) {
      if (query != null && query.length() > 2) {
         this.filterData(query);
      }

      return false;
   }

   public final void filterData(String string) {
      try {
         this.setDefaultPaginationValues();
         this.nextUrl = "";
         this.searchQuery = string;
         this.callOrgList(true);
      } catch (Exception e) {
         ErrorLogger logger = ErrorLogger.instance;
         String message = e.getMessage();
         e.printStackTrace();
         String trace = Unit.INSTANCE.toString();
         String localClassName = this.getLocalClassName();
         logger.logError(this, "filterData()", message, trace, localClassName);
      }
   }
}
