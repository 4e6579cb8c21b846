package com.renviza.shorelineioticast.Activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import app.adapters.ProvisioningStatusAdapter;
import app.database.DatabaseHelper;
import app.database.DhcpStaticStatusHandler;
import app.net.api.NetworkUtils;
import app.ui.ids.ViewIds;

import com.renviza.shorelineioticast.BLELib.BleProfileService;
import com.renviza.shorelineioticast.BLELib.IcastBleService;
import com.renviza.shorelineioticast.DataClass.AccessPoint;
import com.renviza.shorelineioticast.custom_views.DrawableTouchListener;
import com.renviza.shorelineioticast.custom_views.ETRobotoRegular;
import com.renviza.shorelineioticast.custom_views.TVRobotoBold;
import com.renviza.shorelineioticast.custom_views.TVRobotoRegular;
import com.renviza.stridepocketportal.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provisions a device over Bluetooth. The user gives the Wi-Fi network: SSID, security and
 * password by DHCP, or with the static IP settings (IP address, gateway, DNS 1 and 2, netmask);
 * then the device gets them and, unless only Wi-Fi is asked for, the cloud settings stored when
 * the device was registered. Each step is shown under its section with its state;
 * DhcpStaticStatusHandler drives the steps from the device's answers. Started with the device's
 * Bluetooth address. Once the device is connected it is asked for the Wi-Fi networks it sees, which
 * the arrow of the SSID field offers; a remembered SSID fills its password and ticks Remember.
 */
public class DHCPStaticStatusActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public static final String EXTRA_DEVICE_ADDRESS = BleProfileService.EXTRA_DEVICE_ADDRESS;
    /**
     * When true, only Wi-Fi is provisioned. It is read once in onCreate and defaults to false.
     */
    public static final String EXTRA_WIFI_ONLY = "isWifiOnly";

    // IcastBleService broadcasts every frame the device sends under this action
    private static final String ACTION_PROVISION_DATA = "no.nordicsemi.android.nrftoolbox.BROADCAST_PROVISION_DATA";
    // and these once the device is ready, and for each network the device's Wi-Fi scan finds
    private static final String ACTION_DEVICE_READY = "no.nordicsemi.android.nrftoolbox.BROADCAST_DEVICE_READY";
    private static final String ACTION_SSID_FOUND = "no.nordicsemi.android.nrftoolbox.BROADCAST_SSID_FOUND";
    /**
     * These are the section, add mode and state values that updateStatus and
     * ProvisioningStatusAdapter take.
     */
    private static final int BLE_SECTION_WIFI = 1;
    private static final int BLE_STATUS_ADD = 1;
    private static final int IN_PROGRESS = 1;

    private IcastBleService.IcastBinder bleServiceBinder;
    private DhcpStaticStatusHandler statusHandler;
    private ProvisioningStatusAdapter statusAdapter;
    private int currentCommand;
    private int retryCount;
    private boolean wifiOnly;
    private boolean staticIp;
    /**
     * finish turns this into RESULT_OK, and RESULT_CANCELED otherwise.
     */
    private boolean provisioningComplete;
    /**
     * This holds bindService's result. onDestroy unbinds only when it is true.
     */
    private boolean serviceBound;
    // the networks found, SSID to security type
    private final Map<String, String> networks = new LinkedHashMap<>();
    // the remembered Wi-Fi networks, opened once for the SSID field's lookups
    private DatabaseHelper wifiDatabase;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder stays null until the service connects. startProvisioning refuses to run
            // while it is null.
            bleServiceBinder = (IcastBleService.IcastBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bleServiceBinder = null;
        }
    };

    private final BroadcastReceiver provisionDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Frames arriving before the first startProvisioning have no handler and are dropped.
            if (statusHandler != null) {
                statusHandler.onDataAvailable(intent.getStringExtra("DATA_FROM_BLE"), intent.getByteArrayExtra("ACTUAL_DATA"));
            }
        }
    };

    private final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_DEVICE_READY.equals(intent.getAction())) {
                bleServiceBinder.sendCommand();
            } else {
                // Networks are keyed by SSID. An SSID found again keeps its first place in the
                // list and takes the latest security type.
                networks.put(intent.getStringExtra("DATA_FROM_BLE"), intent.getStringExtra("SECURITY"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dhcp_static_status);
        ((TVRobotoBold) findViewById(ViewIds.activityHeader)).setText(getString(R.string.provisioning_title));
        findViewById(ViewIds.imgBack).setOnClickListener(this);
        findViewById(ViewIds.tvAdvanceSettings).setOnClickListener(this);
        findViewById(ViewIds.btnWiFiProvision).setOnClickListener(this);
        findViewById(ViewIds.btnOK).setOnClickListener(this);
        ETRobotoRegular ssid = findViewById(ViewIds.etSSID);
        // The database is opened once here and closed in onDestroy.
        wifiDatabase = new DatabaseHelper(this, DatabaseHelper.Companion.getDatabaseName(), null,
                DatabaseHelper.Companion.getDatabaseVersion());
        ssid.addTextChangedListener(this);
        ssid.setOnTouchListener(new DrawableTouchListener.RightDrawableTouchListener(ssid) {
            @Override
            public boolean onDrawableClicked() {
                showNetworks();
                return true;
            }
        });
        statusAdapter = new ProvisioningStatusAdapter(this);
        RecyclerView recyclerView = findViewById(ViewIds.recyclerProvisioningStatus);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(statusAdapter);
        wifiOnly = getIntent().getBooleanExtra(EXTRA_WIFI_ONLY, false);

        // Receivers are registered before the service starts, so its first broadcasts are
        // received.
        LocalBroadcastManager.getInstance(this).registerReceiver(provisionDataReceiver, new IntentFilter(ACTION_PROVISION_DATA));
        IntentFilter scanFilter = new IntentFilter(ACTION_DEVICE_READY);
        scanFilter.addAction(ACTION_SSID_FOUND);
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, scanFilter);
        Intent service = new Intent(this, IcastBleService.class);
        service.putExtra(BleProfileService.EXTRA_DEVICE_ADDRESS, getIntent().getStringExtra(EXTRA_DEVICE_ADDRESS));
        startService(service);
        // Flags 0 bind without creating the service. startService above already created it.
        serviceBound = bindService(service, serviceConnection, 0);
    }

    /**
     * Offers the networks found; picking one fills the SSID and its security type.
     */
    private void showNetworks() {
        // The list is a snapshot taken when the dialog opens. Networks found later show the next
        // time.
        final String[] ssids = networks.keySet().toArray(new String[0]);
        new AlertDialog.Builder(this).setTitle(R.string.ssid_hint).setItems(ssids, (dialog, which) -> {
            ((ETRobotoRegular) findViewById(ViewIds.etSSID)).setText(ssids[which]);
            ((Spinner) findViewById(ViewIds.spSecurity)).setSelection(Integer.parseInt(networks.get(ssids[which])));
        }).show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A remembered SSID, picked or typed, fills its password and ticks Remember.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String ssid = s.toString().trim();
        // An unknown SSID leaves the password and Remember as they are.
        if (wifiDatabase.findSSID(ssid)) {
            ((ETRobotoRegular) findViewById(ViewIds.etPassword)).setText(wifiDatabase.findPassword(ssid));
            ((CheckBox) findViewById(ViewIds.cbRememberPwd)).setChecked(true);
        }
    }

    private String text(int id) {
        return ((ETRobotoRegular) findViewById(id)).getText().toString().trim();
    }

    /**
     * Takes the form's settings and starts the run from its first step: the IP address with
     * static settings, else the SSID.
     */
    private void startProvisioning() {
        AccessPoint accessPoint = new AccessPoint();
        accessPoint.setSsid(text(ViewIds.etSSID));
        // The password is not trimmed, so leading and trailing spaces are kept.
        accessPoint.setPassword(((ETRobotoRegular) findViewById(ViewIds.etPassword)).getText().toString());
        // the device reads the security type as the first digit of the SSID command
        accessPoint.setSecurity(String.valueOf(((Spinner) findViewById(ViewIds.spSecurity)).getSelectedItemPosition()));
        accessPoint.setIpAddress(text(ViewIds.etIPAddress));
        accessPoint.setGateway(text(ViewIds.etGateway));
        accessPoint.setDns1(text(ViewIds.etDNS1));
        accessPoint.setDns2(text(ViewIds.etDNS2));
        accessPoint.setNetmask(text(ViewIds.etNetmask));
        // The SSID is always required. The five static fields are required only while the static
        // settings are open.
        if (accessPoint.getSsid().length() == 0 || (staticIp && (accessPoint.getIpAddress().length() == 0
                || accessPoint.getGateway().length() == 0 || accessPoint.getDns1().length() == 0
                || accessPoint.getDns2().length() == 0 || accessPoint.getNetmask().length() == 0))) {
            NetworkUtils.showToast(this, getString(R.string.wifi_settings_missing));
            return;
        }
        if (bleServiceBinder == null) {
            NetworkUtils.showToast(this, getString(R.string.device_not_connected));
            return;
        }
        NetworkUtils.hideKeyboard(this);
        statusHandler = new DhcpStaticStatusHandler(this, accessPoint, ((CheckBox) findViewById(ViewIds.cbRememberPwd)).isChecked());
        // A new run starts with no retries, not complete, and an empty step list.
        retryCount = 0;
        provisioningComplete = false;
        statusAdapter.clear();
        findViewById(ViewIds.scrollView).setVisibility(View.GONE);
        findViewById(ViewIds.tvWiFiProvisioning).setVisibility(View.VISIBLE);
        findViewById(ViewIds.recyclerProvisioningStatus).setVisibility(View.VISIBLE);
        ((TVRobotoRegular) findViewById(ViewIds.tvWiFiProvisioning)).setText(getString(R.string.provisioning_in_progress_title));
        findViewById(ViewIds.tvPleaseWait).setVisibility(View.VISIBLE);
        if (staticIp) {
            updateStatus(BLE_SECTION_WIFI, BLE_STATUS_ADD, getString(R.string.ipaddress_sending), "", IN_PROGRESS);
            // Command 7 starts with the IP address and command 1 with the SSID. The handler then
            // moves through the remaining steps.
            statusHandler.sendCommand(7);
        } else {
            updateStatus(BLE_SECTION_WIFI, BLE_STATUS_ADD, getString(R.string.ssid_sending), "", IN_PROGRESS);
            statusHandler.sendCommand(1);
        }
    }

    public IcastBleService.IcastBinder getBleServiceBinder() {
        return bleServiceBinder;
    }

    /**
     * A new command starts with its own retries; the same command again is a retry.
     */
    public void setCurrentCommand(int command) {
        // For example, setting 1 twice keeps retryCount; setting 2 after that resets it to 0.
        if (command != currentCommand) retryCount = 0;
        currentCommand = command;
    }

    public int getCurrentCommand() {
        return currentCommand;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int count) {
        retryCount = count;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    /**
     * Adds (addOrUpdate 1) or updates (2) the step with this title in its section.
     */
    public void updateStatus(int section, int addOrUpdate, String title, String detail, int state) {
        if (addOrUpdate == BLE_STATUS_ADD) {
            statusAdapter.addStep(section, title, detail, state);
        } else {
            statusAdapter.updateStep(section, title, detail, state);
        }
    }

    /**
     * The run failed: the settings can be changed and sent again.
     */
    public void stopProvisioning() {
        ((TVRobotoRegular) findViewById(ViewIds.tvWiFiProvisioning)).setText(getString(R.string.provisioning_failed));
        findViewById(ViewIds.tvPleaseWait).setVisibility(View.GONE);
        findViewById(ViewIds.scrollView).setVisibility(View.VISIBLE);
    }

    public void setProvisioningComplete(boolean complete) {
        provisioningComplete = complete;
    }

    public void onWifiProvisioned(boolean provisioned) {
        showDone();
    }

    public void onCloudProvisioned() {
        showDone();
    }

    public void onCloudProvisioningFailed() {
        // the failed step shows the reason; stopProvisioning follows and shows the form again
    }

    private void showDone() {
        findViewById(ViewIds.tvPleaseWait).setVisibility(View.GONE);
        findViewById(ViewIds.successCheckMark).setVisibility(View.VISIBLE);
        ((TVRobotoRegular) findViewById(ViewIds.tvWiFiProvisioning)).setText(getString(R.string.provisioning_complete));
        findViewById(ViewIds.btnOK).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvAdvanceSettings) {
            // Hiding the static fields switches back to DHCP. Their values stay, but they are
            // neither checked nor required.
            staticIp = !staticIp;
            findViewById(ViewIds.layoutMoreDetails).setVisibility(staticIp ? View.VISIBLE : View.GONE);
        } else if (id == R.id.btnWiFiProvision) {
            startProvisioning();
        } else if (id == R.id.btnOK || id == R.id.imgBack) {
            finish();
        }
    }

    @Override
    public void finish() {
        setResult(provisioningComplete ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Unbinding does not stop the service, since it was started with startService.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(provisionDataReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
        wifiDatabase.close();
        if (serviceBound) unbindService(serviceConnection);
        super.onDestroy();
    }
}
