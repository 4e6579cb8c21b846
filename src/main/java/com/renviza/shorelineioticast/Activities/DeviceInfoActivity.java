package com.renviza.shorelineioticast.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.adapters.FragmentTabAdapter;
import app.adapters.ProfileListAdapter;
import app.deviceinfo.DataUsageFragment;
import app.deviceinfo.DeviceInfoFragment;
import app.device.presenter.InterfaceProfileList;
import app.device.presenter.ProfileListPresenter;
import app.interfaces.RecyclerSelectionInterface;
import app.mvp.device.delete.DeleteDevicePresenter;
import app.mvp.device.delete.DeleteDeviceView;
import app.mvp.profile.rename.DeviceNamePresenter;
import app.mvp.profile.rename.ProfileRenameView;
import app.net.api.ApiConfig;
import app.net.api.Constants;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.presenter.attachprofile.AttachProfileInterface;
import app.presenter.accesstoken.AccessTokenHelper;
import app.presenter.attachprofile.AttachProfilePresenter;
import app.ui.ids.ViewIds;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renviza.shorelineioticast.DataClass.ProfileInfo;
import com.renviza.shorelineioticast.DataClass.device_info.DeviceModel;
import com.renviza.shorelineioticast.DataClass.device_info.LocationData;
import com.renviza.stridepocketportal.R;

import java.util.ArrayList;

/**
 * One device (from DeviceListFragment: its JSON under Constants getProfileDataTitle): its points
 * and its data usage in two tabs, and a menu to rename or delete it, show its location, attach a
 * profile or change its plan. Each menu entry shows only with the user's permission for it.
 */
public class DeviceInfoActivity extends BaseActivity implements ProfileRenameView, DeleteDeviceView,
        AttachProfileInterface, InterfaceProfileList, RecyclerSelectionInterface {

    private String deviceJson;
    private DeviceModel deviceModel;
    private DeviceNamePresenter namePresenter;
    private DeleteDevicePresenter deletePresenter;
    private AttachProfilePresenter attachProfilePresenter;
    private ProfileListPresenter profileListPresenter;
    private ProfileListAdapter profileListAdapter;
    private final ArrayList<ProfileInfo> profiles = new ArrayList<>();
    private String newName;
    private String attachedProfileId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        deviceJson = getIntent().getStringExtra(Constants.INSTANCE.getProfileDataTitle());
        deviceModel = new Gson().fromJson(deviceJson, DeviceModel.class);
        if (deviceModel == null) {
            finish();
            return;
        }
        setTitle(deviceModel.getName());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        namePresenter = new DeviceNamePresenter(this, this);
        deletePresenter = new DeleteDevicePresenter(this, this);
        attachProfilePresenter = new AttachProfilePresenter(this, this);
        profileListPresenter = new ProfileListPresenter(this);

        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new DeviceInfoFragment().newInstance(deviceJson), getString(R.string.tab_device_data));
        tabAdapter.addFragment(new DataUsageFragment().newInstance(deviceJson), getString(R.string.tab_data_usage));
        ViewPager viewPager = findViewById(ViewIds.deviceViewPager);
        viewPager.setAdapter(tabAdapter);
        ((TabLayout) findViewById(ViewIds.deviceTabs)).setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_info, menu);
        menu.findItem(R.id.lblDeviceName).setVisible(
                ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getDeviceUpdatePermission()));
        menu.findItem(R.id.lblDeleteDevice).setVisible(
                ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getDeviceDeletePermission()));
        menu.findItem(R.id.lblProfile).setVisible(
                ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getDeviceProfileAttachPermission()));
        menu.findItem(R.id.lblChangePlan).setVisible(
                ApiConfig.LaunchState.hasPermission(Constants.INSTANCE.getDeviceChangePlanPermission()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.lblDeviceName) {
            showRenameDialog();
        } else if (id == R.id.lblDeleteDevice) {
            showDeleteDialog();
        } else if (id == R.id.lblDeviceLocation) {
            openLocation();
        } else if (id == R.id.lblProfile) {
            showAttachProfileDialog();
        } else if (id == R.id.lblChangePlan) {
            Intent intent = new Intent(this, PlanSelectionActivity.class);
            intent.putExtra(Constants.INSTANCE.getDeviceIdExtraKey(), deviceModel.getUuid());
            intent.putExtra(Constants.INSTANCE.getCurrentPlanIdKey(), deviceModel.getSubscription_plan_id());
            startActivity(intent);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private boolean checkNetwork() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            return true;
        }
        NetworkUtils.showToast(this, getString(R.string.no_internet));
        return false;
    }

    private void showRenameDialog() {
        final EditText etName = new EditText(this);
        etName.setId(ViewIds.etDeviceName);
        etName.setText(deviceModel.getName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_rename_device)
                .setView(etName)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = etName.getText().toString().trim();
                        if (name.isEmpty()) {
                            NetworkUtils.showToast(DeviceInfoActivity.this, getString(R.string.enter_device_name));
                        } else if (checkNetwork()) {
                            newName = name;
                            LoadingDialog.Companion.getInstance().show(DeviceInfoActivity.this, getString(R.string.progress_msg), false);
                            namePresenter.updateDeviceName(DeviceInfoActivity.this, name, deviceModel.getUuid());
                        }
                    }
                })
                .show();
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_delete_device)
                .setMessage(R.string.delete_device_confirm)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (checkNetwork()) {
                            LoadingDialog.Companion.getInstance().show(DeviceInfoActivity.this, getString(R.string.progress_msg), false);
                            deletePresenter.deleteDevice(DeviceInfoActivity.this, deviceModel.getUuid());
                        }
                    }
                })
                .show();
    }

    /**
     * Shows the device's stored location on the map.
     */
    private void openLocation() {
        LocationData location = deviceModel.getLocation();
        if (location == null || location.getLatitude() == null || location.getLongitude() == null
                || location.getLatitude().isEmpty() || location.getLongitude().isEmpty()) {
            NetworkUtils.showToast(this, getString(R.string.no_device_location));
            return;
        }
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra(Constants.INSTANCE.getLatitudeKey(), location.getLatitude());
        intent.putExtra(Constants.INSTANCE.getLongitudeKey(), location.getLongitude());
        intent.putExtra(Constants.INSTANCE.getDeviceNameKey(), deviceModel.getName());
        startActivity(intent);
    }

    private void showAttachProfileDialog() {
        if (!checkNetwork()) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_attach_profile, null);
        profiles.clear();
        profileListAdapter = new ProfileListAdapter(profiles, this, this);
        RecyclerView recyclerView = view.findViewById(ViewIds.recyclerProfileListAttach);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(profileListAdapter);
        new AlertDialog.Builder(this)
                .setTitle(R.string.menu_attach_profile)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int position = profileListAdapter.getSelectedPosition();
                        if (position < 0 || position >= profiles.size()) {
                            NetworkUtils.showToast(DeviceInfoActivity.this, getString(R.string.select_profile));
                        } else if (checkNetwork()) {
                            attachedProfileId = profiles.get(position).getId();
                            LoadingDialog.Companion.getInstance().show(DeviceInfoActivity.this, getString(R.string.progress_msg), false);
                            attachProfilePresenter.attachProfile(DeviceInfoActivity.this, deviceModel.getUuid(), attachedProfileId);
                        }
                    }
                })
                .show();
        profileListPresenter.getProfileList2(this, "", false);
    }

    @Override
    public void showProfiles(ArrayList<ProfileInfo> profileList, ProfileInfo defaultProfile, String nextUrl) {
        if (profileListAdapter != null) {
            profileListAdapter.addAll(profileList);
        }
        // The list is short; later pages are appended as they come
        if (nextUrl != null && !nextUrl.isEmpty()) {
            profileListPresenter.getProfileList2(this, nextUrl, false);
        }
    }

    @Override
    public void selectedItemPosition(int position) {
        // the selection is read from the adapter when the dialog is confirmed
    }

    /**
     * Shows the device again with the field changed, so both tabs load with it.
     */
    private void reopenWith(String field, String value) {
        JsonObject device = new Gson().fromJson(deviceJson, JsonObject.class);
        device.addProperty(field, value);
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        intent.putExtra(Constants.INSTANCE.getProfileDataTitle(), device.toString());
        startActivity(intent);
        finish();
    }

    @Override
    public void showMessage(String message, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, message);
        reopenWith("name", newName);
    }

    @Override
    public void showDeleteResult(String result, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, result);
        finish();
    }

    @Override
    public void showMessage(String message) {
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, message);
        reopenWith("attached_profile", attachedProfileId);
    }

    @Override
    public void showResponse(String response, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, AccessTokenHelper.parseErrorResponse(response));
    }

    @Override
    public void onSuccessResponse(Object response, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
    }

    @Override
    public void onFailureResponse(String errorResponse, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        NetworkUtils.showToast(this, AccessTokenHelper.parseErrorResponse(errorResponse));
    }
}
