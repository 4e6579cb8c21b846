/*
 * Walks the user through adding a device in two stages. First the form: the device types come from
 * a resource array and the profiles are loaded page by page. registerDevice checks the form and
 * calls AddDevicePresenter. Then onSuccessResponse hides the form and shows the Bluetooth stage.
 * Once the fine-location permission is granted, it sends the phone's location and starts a timed
 * scan. scanCallback keeps one sorted entry per address in scanList, which the sectioned adapter
 * shows. Tapping a row stops the scan and opens provisioning. isScanning, the handler and
 * stopScanTask tie startScan, stopScan and onPause together.
 */
package com.renviza.shorelineioticast.Activities;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.adapters.BleScanSectionAdapter;
import app.adapters.ProfileListAdapter;
import app.device.presenter.AddDevicePresenter;
import app.device.presenter.InterfaceProfileList;
import app.device.presenter.ProfileListPresenter;
import app.device.presenter.SetLocationPresenter;
import app.interfaces.RecyclerSelectionInterface;
import app.mvp.BaseView;
import app.net.api.LoadingDialog;
import app.net.api.NetworkUtils;
import app.presenter.accesstoken.AccessTokenHelper;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.DataClass.BLEScanInfo;
import com.renviza.shorelineioticast.DataClass.BLEScanInfoKt;
import com.renviza.shorelineioticast.DataClass.ProfileInfo;
import com.renviza.stridepocketportal.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Registers a device at the portal (name, type and profile); AddDevicePresenter stores the device
 * id, token and organization the portal answers for provisioning. The phone's last known location
 * is sent as the new device's location when the app may read it. Then the device is found over
 * Bluetooth, the scanned devices listed by name length, then name: picking one opens
 * DHCPStaticStatusActivity with its address.
 */
public class AddDeviceActivity extends BaseActivity implements BaseView, InterfaceProfileList,
        RecyclerSelectionInterface, View.OnClickListener {

    /**
     * This request code is used by both onSuccessResponse and startScan.
     * onRequestPermissionsResult answers only this code.
     */
    private static final int LOCATION_REQUEST = 1;
    /**
     * The scan length in milliseconds, so each scan runs at most 10 seconds.
     */
    private static final long SCAN_PERIOD = 10000L;

    private ProfileListPresenter profileListPresenter;
    private ProfileListAdapter profileListAdapter;
    private final ArrayList<ProfileInfo> profiles = new ArrayList<>();
    /**
     * This list is shared with BleScanSectionAdapter. The callback sorts it in place after each
     * result.
     */
    private final ArrayList<BLEScanInfo> scanList = new ArrayList<>();
    private SectionedRecyclerViewAdapter scanAdapter;
    private BluetoothLeScanner scanner;
    /**
     * Lets stopScan call scanner.stopScan only while a scan is actually running.
     */
    private boolean isScanning;
    private final Handler handler = new Handler();
    /**
     * Posted by startScan and removed by stopScan, so a scan stopped early leaves no pending stop
     * behind.
     */
    private final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // The device address is the key used to drop duplicates.
            String address = result.getDevice().getAddress();
            // The name comes from the advertising record if there is one, then from the device's
            // own name. If both are null, the address is shown instead.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (name == null) {
                name = result.getDevice().getName();
            }
            // Removes this address's earlier entry. Each device then appears once, with its newest
            // name and signal strength.
            for (int i = 0; i < scanList.size(); i++) {
                if (scanList.get(i).getAddress().equals(address)) {
                    scanList.remove(i);
                    break;
                }
            }
            scanList.add(new BLEScanInfo(name == null ? address : name, address, result.getRssi()));
            // Entries are ordered by name length first, so for example "Z1" (2 characters) comes
            // before "Abc" (3 characters).
            Collections.sort(scanList, (a, b) -> BLEScanInfoKt.compareLengthThenString(a.getName(), b.getName()));
            // A full refresh is needed because sorting can move every row.
            scanAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device);
        setTitle(R.string.title_add_device);

        // The selected type's text, not its index, is what registerDevice sends.
        ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(this, R.array.device_types,
                android.R.layout.simple_spinner_item);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ((Spinner) findViewById(ViewIds.spinner)).setAdapter(typeAdapter);

        // The adapter keeps the selected profile position, which registerDevice reads later.
        profileListAdapter = new ProfileListAdapter(profiles, this, this);
        RecyclerView profileView = findViewById(ViewIds.recyclerProfileList);
        profileView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        profileView.setAdapter(profileListAdapter);

        scanAdapter = new SectionedRecyclerViewAdapter();
        // The section puts one title row above the scanList entries.
        scanAdapter.addSection(new BleScanSectionAdapter(getString(R.string.title_devices_found), scanList, this));
        final RecyclerView scanView = findViewById(ViewIds.recyclerBLEiCastInfo);
        scanView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        scanView.setAdapter(scanAdapter);
        // A click listener is attached to each row as it appears and removed when it leaves.
        scanView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View row) {
                        // row 0 is the section's title
                        int position = scanView.getChildAdapterPosition(row) - 1;
                        // Blocks the title row (which gives -1) and any position past the end of
                        // the list.
                        if (position >= 0 && position < scanList.size()) {
                            openProvisioning(scanList.get(position));
                        }
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
            }
        });

        findViewById(ViewIds.btnAddDevice).setOnClickListener(this);
        findViewById(ViewIds.btnTryAgain).setOnClickListener(this);

        profileListPresenter = new ProfileListPresenter(this);
        // Without a network the profile list stays empty, so registerDevice later stops at the
        // select-profile toast.
        if (NetworkUtils.isNetworkAvailable(this)) {
            profileListPresenter.getProfileList2(this, "", true);
        } else {
            NetworkUtils.showToast(this, getString(R.string.no_internet));
        }
    }

    @Override
    public void showProfiles(ArrayList<ProfileInfo> profileList, ProfileInfo defaultProfile, String nextUrl) {
        // the organization's default profile comes first and is selected
        if (defaultProfile != null) {
            // Inserting at 0 and selecting 0 keeps the selection pointing at the default profile.
            // Later pages are appended after it.
            profiles.add(0, defaultProfile);
            profileListAdapter.setSelectedPosition(0);
        }
        profiles.addAll(profileList);
        profileListAdapter.notifyDataSetChanged();
        // Requests the next page whenever the answer has a nextUrl. Loading stops when nextUrl is
        // null or empty.
        if (nextUrl != null && !nextUrl.isEmpty()) {
            profileListPresenter.getProfileList2(this, nextUrl, false);
        }
    }

    @Override
    public void selectedItemPosition(int position) {
        // the selection is read from the adapter when the device is registered
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnAddDevice) {
            registerDevice();
        } else if (id == R.id.btnTryAgain) {
            startScan();
        }
    }

    private void registerDevice() {
        // The name is trimmed, so a name made only of spaces counts as empty.
        String name = ((EditText) findViewById(ViewIds.etDeviceName)).getText().toString().trim();
        TextView nameError = findViewById(ViewIds.tvErrDeviceName);
        if (name.isEmpty()) {
            nameError.setText(R.string.enter_device_name);
            nameError.setVisibility(View.VISIBLE);
            return;
        }
        nameError.setVisibility(View.GONE);
        // A position outside the list means no usable profile. For example, with no profiles
        // loaded the size is 0, so every position fails this check.
        int position = profileListAdapter.getSelectedPosition();
        if (position < 0 || position >= profiles.size()) {
            NetworkUtils.showToast(this, getString(R.string.select_profile));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            NetworkUtils.showToast(this, getString(R.string.no_internet));
            return;
        }
        String type = ((Spinner) findViewById(ViewIds.spinner)).getSelectedItem().toString();
        // The loading dialog is closed by onSuccessResponse or onFailureResponse.
        LoadingDialog.Companion.getInstance().show(this, getString(R.string.progress_msg), false);
        // The profile is sent by its id, taken from the selected entry.
        new AddDevicePresenter().addDevice2(this, this, name, type, profiles.get(position).getId());
    }

    /**
     * The device is registered: its location is sent and the Bluetooth step shows.
     */
    @Override
    public void onSuccessResponse(Object response, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        findViewById(ViewIds.layoutDeviceName).setVisibility(View.GONE);
        findViewById(ViewIds.bleParent).setVisibility(View.VISIBLE);
        ((TextView) findViewById(ViewIds.txtScan)).setText(R.string.device_registered_scan);
        // The location is sent, and the scan started, only once the permission is held. Otherwise
        // the same steps run from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            sendLocation();
            startScan();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != LOCATION_REQUEST) {
            return;
        }
        // An empty result array, such as from an interrupted request, is treated as a denial. Try
        // again then calls startScan, which asks for the permission again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            sendLocation();
            startScan();
        } else {
            ((TextView) findViewById(ViewIds.txtScan)).setText(R.string.location_permission_needed);
            findViewById(ViewIds.btnTryAgain).setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("MissingPermission")
    private void sendLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        Location location = null;
        // Only enabled providers are checked. The newest last-known fix wins: a fix at time 2000
        // beats one at 1000.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // If no provider has a fix, no location is sent.
        if (location != null) {
            new SetLocationPresenter().setDeviceLocation(this, this, String.valueOf(location.getLatitude()),
                    String.valueOf(location.getLongitude()));
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startScan() {
        // This is checked again here because the Try again button can reach startScan without the
        // permission.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_REQUEST);
            return;
        }
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // A null manager or adapter means the phone has no Bluetooth.
        BluetoothAdapter bluetoothAdapter = manager == null ? null : manager.getAdapter();
        TextView status = findViewById(ViewIds.txtScan);
        if (bluetoothAdapter == null) {
            status.setText(R.string.bluetooth_not_available);
            return;
        }
        // No scanner is taken while Bluetooth is off, and that case leads to the Try again button.
        scanner = bluetoothAdapter.isEnabled() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            status.setText(R.string.bluetooth_off);
            findViewById(ViewIds.btnTryAgain).setVisibility(View.VISIBLE);
            return;
        }
        // Ends any running scan and its timer first, so only one scan and one timer run at a time.
        stopScan();
        scanList.clear();
        scanAdapter.notifyDataSetChanged();
        status.setText(R.string.scanning_devices);
        findViewById(ViewIds.pbScan).setVisibility(View.VISIBLE);
        findViewById(ViewIds.btnTryAgain).setVisibility(View.GONE);
        isScanning = true;
        scanner.startScan(scanCallback);
        // stopScanTask ends the scan after SCAN_PERIOD unless stopScan runs sooner.
        handler.postDelayed(stopScanTask, SCAN_PERIOD);
    }

    @SuppressWarnings("MissingPermission")
    private void stopScan() {
        // Removing the timer first stops a later stopScanTask from running during a newer scan.
        handler.removeCallbacks(stopScanTask);
        if (isScanning && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        isScanning = false;
        findViewById(ViewIds.pbScan).setVisibility(View.GONE);
        // The status text and Try again button are restored only once the Bluetooth stage is
        // showing.
        if (findViewById(ViewIds.bleParent).getVisibility() == View.VISIBLE) {
            ((TextView) findViewById(ViewIds.txtScan)).setText(R.string.device_registered_scan);
            findViewById(ViewIds.btnTryAgain).setVisibility(View.VISIBLE);
        }
    }

    private void openProvisioning(BLEScanInfo device) {
        // The scan is stopped before the next screen opens.
        stopScan();
        Intent intent = new Intent(this, DHCPStaticStatusActivity.class);
        intent.putExtra(DHCPStaticStatusActivity.EXTRA_DEVICE_ADDRESS, device.getAddress());
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A paused screen stops scanning, and returning does not restart it. Try again starts a
        // new scan.
        if (isScanning) {
            stopScan();
        }
    }

    @Override
    public void onFailureResponse(String errorResponse, String identifierUrl) {
        LoadingDialog.Companion.getInstance().dismiss();
        // The toast shows the text that AccessTokenHelper extracts from the error response.
        NetworkUtils.showToast(this, AccessTokenHelper.parseErrorResponse(errorResponse));
    }
}
