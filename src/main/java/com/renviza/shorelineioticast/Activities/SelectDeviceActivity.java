package com.renviza.shorelineioticast.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import app.ui.ids.ViewIds;
import app.adapters.EmptyRecyclerAdapter;
import app.adapters.SelectDeviceAdapter;
import app.interfaces.RecyclerSelectionInterface;
import app.net.api.Constants;
import app.net.api.EndlessScrollListener;
import app.net.api.ErrorLogger;
import app.net.api.ApiConfig.LaunchState;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.device.list.DeviceInfoView;
import app.device.list.DeviceListPresenter;

import com.renviza.shorelineioticast.DataClass.device_info.DeviceData;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceResult;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.stridepocketportal.R;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Metadata(
        d1 = {"\0\u0084\u0001\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0005\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0010\u000b\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\0\n\u0002\b\u0005\u0018\u00002\u00020\u00012\u00020\u00022\u00020\u00032\u00020\u0004B\u0005\u00a2\u0006\u0002\u0010\u0005J\u0018\u00104\u001a\u0002052\u0006\u00106\u001a\u00020\u00072\u0006\u00107\u001a\u00020\u0014H\u0016J\u0012\u00108\u001a\u0002052\b\u00109\u001a\u0004\u0018\u00010:H\u0016J\b\u0010;\u001a\u000205H\u0002J\u0010\u0010<\u001a\u0002052\u0006\u0010=\u001a\u00020\u000bH\u0016J\u0006\u0010>\u001a\u000205J\b\u0010?\u001a\u000205H\u0002J\u0012\u0010@\u001a\u0002052\b\u0010A\u001a\u0004\u0018\u00010BH\u0016J\u0012\u0010C\u001a\u0002052\b\u0010D\u001a\u0004\u0018\u00010EH\u0014J\u0018\u0010F\u001a\u0002052\u0006\u0010G\u001a\u00020\u000b2\u0006\u0010H\u001a\u00020\u000bH\u0016J\u0018\u0010I\u001a\u0002052\u0006\u0010J\u001a\u00020K2\u0006\u0010H\u001a\u00020\u000bH\u0016J\u0010\u0010L\u001a\u0002052\u0006\u00106\u001a\u00020\u0007H\u0016J\b\u0010M\u001a\u000205H\u0002J\u0010\u0010N\u001a\u0002052\u0006\u0010=\u001a\u00020\u000bH\u0002J\b\u0010O\u001a\u000205H\u0002R\u000e\u0010\u0006\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\b\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\u0007X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001a\u0010\n\u001a\u00020\u000bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\f\u0010\r\"\u0004\b\u000e\u0010\u000fR\u0010\u0010\u0010\u001a\u0004\u0018\u00010\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\"\u0010\u0012\u001a\u0016\u0012\u0004\u0012\u00020\u0014\u0018\u00010\u0013j\n\u0012\u0004\u0012\u00020\u0014\u0018\u0001`\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u0016\u001a\u0004\u0018\u00010\u0017X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0018\u0010\u0019\"\u0004\b\u001a\u0010\u001bR\u001a\u0010\u001c\u001a\u00020\u000bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001d\u0010\r\"\u0004\b\u001e\u0010\u000fR\u001a\u0010\u001f\u001a\u00020 X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010!\"\u0004\b\"\u0010#R\u001a\u0010$\u001a\u00020 X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b$\u0010!\"\u0004\b%\u0010#R\u001a\u0010&\u001a\u00020 X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b&\u0010!\"\u0004\b'\u0010#R\u0010\u0010(\u001a\u0004\u0018\u00010)X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010*\u001a\u0004\u0018\u00010\u000bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b+\u0010\r\"\u0004\b,\u0010\u000fR\u0010\u0010-\u001a\u0004\u0018\u00010\u0002X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010.\u001a\u0004\u0018\u00010/X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b0\u00101\"\u0004\b2\u00103\u00a8\u0006P"},
        d2 = {"Lcom/renviza/shorelineioticast/Activities/SelectDeviceActivity;", "Lcom/renviza/shorelineioticast/Activities/BaseActivity;", "Lcom/renviza/shorelineioticast/Interfaces/RecyclerSelectionInterface;", "Lcom/renviza/shorelineioticast/web_api/DeviceList/Interface_DeviceListView;", "Landroid/view/View$OnClickListener;", "()V", "PAGE_START", "", "TOTAL_PAGES", "currentPage", "deviceId", "", "getDeviceId", "()Ljava/lang/String;", "setDeviceId", "(Ljava/lang/String;)V", "deviceListPresenter", "Lcom/renviza/shorelineioticast/web_api/DeviceList/DeviceListPresenter;", "deviceModel", "Ljava/util/ArrayList;", "Lcom/renviza/shorelineioticast/DataClass/device_info/DeviceModel;", "Lkotlin/collections/ArrayList;", "emptyRecyclerAdapter", "Lcom/renviza/shorelineioticast/Adapters/EmptyRecyclerAdapter;", "getEmptyRecyclerAdapter", "()Lcom/renviza/shorelineioticast/Adapters/EmptyRecyclerAdapter;", "setEmptyRecyclerAdapter", "(Lcom/renviza/shorelineioticast/Adapters/EmptyRecyclerAdapter;)V", "intentFromFlag", "getIntentFromFlag", "setIntentFromFlag", "isLoadingPage", "", "()Z", "setLoadingPage", "(Z)V", "isPageLoadCalled", "setPageLoadCalled", "isThisLastPage", "setThisLastPage", "linearLayoutManager", "Landroid/support/v7/widget/LinearLayoutManager;", "nextUrl", "getNextUrl", "setNextUrl", "recyclerSelectionInterface", "selectDeviceAdapter", "Lcom/renviza/shorelineioticast/Adapters/SelectDeviceAdapter;", "getSelectDeviceAdapter", "()Lcom/renviza/shorelineioticast/Adapters/SelectDeviceAdapter;", "setSelectDeviceAdapter", "(Lcom/renviza/shorelineioticast/Adapters/SelectDeviceAdapter;)V", "deviceListItemSelected", "", "position", "deviceList", "getDeviceData", "deviceResult", "Lcom/renviza/shorelineioticast/DataClass/device_info/DeviceResult;", "getDeviceList", "getNotificationCountData", "string", "hideProgress", "loadNextPage", "onClick", "v", "Landroid/view/View;", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "onFailureResponse", "s", "identifierUrl", "onSuccessResponse", "o", "", "selectedItemPosition", "setDataToRecyclerView", "setEmptyScreen", "setupToolbar", "app_stridepocketportalRelease"},
        mv = {1, 1, 13}
)
public final class SelectDeviceActivity extends BaseActivity implements RecyclerSelectionInterface, DeviceInfoView, View.OnClickListener {
    private SelectDeviceAdapter selectDeviceAdapter;
    private EmptyRecyclerAdapter emptyRecyclerAdapter;
    private LinearLayoutManager linearLayoutManager;
    private int pageStart = 1;
    private int totalPages = 1;
    private int currentPage = pageStart;
    private boolean isLoadingPage;
    private boolean isThisLastPage;
    private String intentFromFlag = "";
    private String nextUrl;
    private DeviceListPresenter deviceListPresenter;
    private ArrayList<DeviceModel> deviceModel;
    private boolean isPageLoadCalled;
    private HashMap viewCache;

    public final SelectDeviceAdapter getSelectDeviceAdapter() {
        return this.selectDeviceAdapter;
    }

    public final boolean isLoadingPage() {
        return this.isLoadingPage;
    }

    public final void setLoadingPage(boolean var1) {
        this.isLoadingPage = var1;
    }

    public final void setPageLoadCalled(boolean var1) {
        this.isPageLoadCalled = var1;
    }

    public final boolean isThisLastPage() {
        return this.isThisLastPage;
    }

    public final void setThisLastPage(boolean var1) {
        this.isThisLastPage = var1;
    }

    public final String getNextUrl() {
        return this.nextUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_devicesensor);
        String var10001 = this.getIntent().getStringExtra(Constants.INSTANCE.getIntentFromKey());
        this.intentFromFlag = var10001;
        this.deviceListPresenter = new DeviceListPresenter(this);
        this.setupToolbar();
        this.deviceModel = new ArrayList();
        this.setDataToRecyclerView();
        this.getDeviceList();
    }

    private final void getDeviceList() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            LoadingDialog.Companion.getInstance().show(this, this.getString(R.string.progress_msg), false);
            if (this.deviceListPresenter != null) {
                DeviceListPresenter var10000 = this.deviceListPresenter;
                var10000.getDeviceList2(this, "", "", true, "", 20);
            }
        } else {
            this.setEmptyScreen(this.getString(R.string.no_internet));
        }

    }

    private final void loadNextPage() {
        if (NetworkUtils.isNetworkAvailable(this) && this.deviceListPresenter != null) {
            DeviceListPresenter var10000 = this.deviceListPresenter;
            if (this.nextUrl == null) {
                Intrinsics.throwNpe();
            }

            var10000.getDeviceList2(this, "", "", false, this.nextUrl, 20);
        } else {
            // No page is coming: the footer goes and a later scroll may ask again.
            this.selectDeviceAdapter.removeLoadingFooter();
            this.isLoadingPage = false;
        }

    }

    private final void setDataToRecyclerView() {
        if (this.deviceModel == null) {
            Intrinsics.throwNpe();
        }

        this.selectDeviceAdapter = new SelectDeviceAdapter(this.deviceModel, this, this);
        this.linearLayoutManager = new LinearLayoutManager(this, 1, false);
        RecyclerView var10000 = (RecyclerView)this.findCachedView(ViewIds.recyclerCommonData);
        if (var10000 != null) {
            var10000.setLayoutManager(this.linearLayoutManager);
        }

        var10000 = (RecyclerView)this.findCachedView(ViewIds.recyclerCommonData);
        if (var10000 != null) {
            var10000.setHasFixedSize(true);
        }

        RecyclerView var2 = (RecyclerView)this.findCachedView(ViewIds.recyclerCommonData);
        var2.setAdapter(this.selectDeviceAdapter);
        // Requests the next page when the list is scrolled to its end
        var2.clearOnScrollListeners();
        ((RecyclerView)this.findCachedView(ViewIds.recyclerCommonData)).addOnScrollListener(new EndlessScrollListener(this.linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                String var10000 = SelectDeviceActivity.this.getNextUrl();
                boolean var1;
                if (var10000 != null && var10000.length() != 0) {
                    var1 = false;
                } else {
                    var1 = true;
                }

                if (!var1) {
                    boolean var2;
                    try {
                        if (SelectDeviceActivity.this.currentPage > SelectDeviceActivity.this.totalPages) {
                            SelectDeviceActivity.this.setThisLastPage(true);
                        } else {
                            var10000 = SelectDeviceActivity.this.getNextUrl();
                            var2 = var10000 == null || var10000.length() == 0;

                            if (var2) {
                                SelectDeviceActivity.this.setThisLastPage(true);
                            } else {
                                SelectDeviceAdapter var3 = SelectDeviceActivity.this.getSelectDeviceAdapter();
                                if (var3 == null) {
                                    Intrinsics.throwNpe();
                                }

                                var3.addLoadingFooter();
                            }
                        }
                    } catch (Exception var4) {
                        SelectDeviceActivity var10001 = SelectDeviceActivity.this;
                        String var6 = var4.getMessage();
                        var4.printStackTrace();
                        String var7 = Unit.INSTANCE.toString();
                        String var9 = SelectDeviceActivity.this.getLocalClassName();
                        ErrorLogger.logError(var10001, "loadMoreItems()", var6, var7, var9);
                    }

                    ++SelectDeviceActivity.this.currentPage;
                    SelectDeviceActivity.this.setPageLoadCalled(true);
                    SelectDeviceActivity.this.setLoadingPage(true);
                    ++SelectDeviceActivity.this.totalPages;
                    SelectDeviceActivity.this.loadNextPage();
                }

            }

            @Override
            public boolean isLastPage() {
                return SelectDeviceActivity.this.isThisLastPage();
            }

            @Override
            public boolean isLoading() {
                return SelectDeviceActivity.this.isLoadingPage();
            }
        });
    }

    private final void setupToolbar() {
        TVRobotoBold var10000 = (TVRobotoBold)this.findCachedView(ViewIds.activityHeader);
        var10000.setText("Select Device");
        ImageView var1 = (ImageView)this.findCachedView(ViewIds.imgClose);
        var1.setVisibility(8);
        ImageView var2 = (ImageView)this.findCachedView(ViewIds.imgBack);
        var2.setVisibility(0);
        TVRobotoBold var3 = (TVRobotoBold)this.findCachedView(ViewIds.txtClose);
        var3.setVisibility(8);
        ((ImageView)this.findCachedView(ViewIds.imgBack)).setOnClickListener(this);
    }

    private final void setEmptyScreen(String string) {
        LoadingDialog.Companion.getInstance().dismiss();
        ArrayList strArry = new ArrayList();
        strArry.add(string);
        this.emptyRecyclerAdapter = new EmptyRecyclerAdapter(strArry, this, false);
        RecyclerView var10000 = (RecyclerView)this.findCachedView(ViewIds.recyclerCommonData);
        if (var10000 != null) {
            var10000.setLayoutManager(new LinearLayoutManager(this, 1, false));
        }

        var10000 = (RecyclerView)this.findCachedView(ViewIds.recyclerCommonData);
        if (var10000 != null) {
            var10000.setHasFixedSize(true);
        }

        var10000 = (RecyclerView)this.findCachedView(ViewIds.recyclerCommonData);
        if (var10000 != null) {
            var10000.setAdapter(this.emptyRecyclerAdapter);
        }

    }

    @Override
    public void onClick(View v) {
        Integer var2 = v != null ? v.getId() : null;
        if (var2 != null && var2 == R.id.imgBack) {
            Intent var3 = new Intent();
            this.setResult(0, var3);
            this.finish();
        }

    }

    @Override
    public void showDeviceModel(int position, DeviceModel device) {
        this.hideProgress();
    }

    @Override
    public void showNotificationCount(String count) {
        this.hideProgress();
    }

    @Override
    public void showDevices(DeviceResult deviceResult) {
        if (this.isPageLoadCalled) {
            if (deviceResult == null) {
                Intrinsics.throwNpe();
            }

            this.nextUrl = deviceResult.getNext();
            SelectDeviceAdapter var10000 = this.selectDeviceAdapter;
            if (var10000 == null) {
                Intrinsics.throwNpe();
            }

            var10000.removeLoadingFooter();
            this.isLoadingPage = false;
            var10000 = this.selectDeviceAdapter;
            if (var10000 == null) {
                Intrinsics.throwNpe();
            }

            var10000.addAll(deviceResult.getResults());
        } else {
            this.deviceModel = new ArrayList();
            if (deviceResult != null && deviceResult.getResults() != null) {
                List var2 = deviceResult.getResults();
                if (var2.size() > 0) {
                    this.nextUrl = deviceResult.getNext();
                    ArrayList var6 = this.deviceModel;
                    if (var6 == null) {
                        Intrinsics.throwNpe();
                    }

                    var6.addAll(deviceResult.getResults());
                    this.setDataToRecyclerView();
                } else {
                    this.setEmptyScreen(this.getString(R.string.no_device_is_registered));
                }
            } else {
                this.setEmptyScreen(this.getString(R.string.no_device_is_registered));
            }
        }

        this.hideProgress();
    }

    @Override
    public void selectedItemPosition(int position) {
        if (this.deviceModel == null) {
            Intrinsics.throwNpe();
        }

        String var2;
        if (this.deviceModel.get(position).getSubscription_plan_name() == null) {
            var2 = this.getString(R.string.device_export_no_subs_error);
            NetworkUtils.showToast(this, var2);
        } else {
            // Free-plan devices are only accepted for one particular caller
            if (Intrinsics.areEqual(this.deviceModel.get(position).getSubscription_plan_name(), "free") && !Intrinsics.areEqual(this.intentFromFlag, Constants.INSTANCE.getDataLogsAction())) {
                String var9 = this.getString(R.string.device_export_free_plan_error);
                NetworkUtils.showToast(this, var9);
            } else {
                LaunchState.setDeviceData(new DeviceData());
                DeviceData var10000 = LaunchState.getDeviceData();
                var10000.setName(this.deviceModel.get(position).getName());
                var10000 = LaunchState.getDeviceData();
                var10000.setUuid(this.deviceModel.get(position).getUuid());
                Intent var14 = new Intent();
                String var19 = Constants.INSTANCE.getDeviceNameExportLogKey();
                var14.putExtra(var19, this.deviceModel.get(position).getName());
                var2 = Constants.INSTANCE.getDeviceIdExportLogKey();
                var14.putExtra(var2, this.deviceModel.get(position).getUuid());
                this.setResult(-1, var14);
                this.finish();
            }
        }

    }

    @Override
    public void onSuccessResponse(Object o, String identifierUrl) {
        this.hideProgress();
    }

    @Override
    public void onFailureResponse(String s, String identifierUrl) {
        this.hideProgress();
        // A next page that fails keeps the devices already listed.
        if (this.isPageLoadCalled) {
            this.selectDeviceAdapter.removeLoadingFooter();
            this.isLoadingPage = false;
        } else {
            this.setEmptyScreen(this.getString(R.string.something_wrong));
        }
    }

    public View findCachedView(int var1) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View var2 = (View)this.viewCache.get(var1);
        if (var2 == null) {
            var2 = this.findViewById(var1);
            this.viewCache.put(var1, var2);
        }

        return var2;
    }

    public final void hideProgress() {
        LoadingDialog.Companion.getInstance().dismiss();
    }
}
