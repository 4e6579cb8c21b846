package app.database;

import android.bluetooth.BluetoothDevice;

import app.ui.ids.ble.DeviceStateListener;
import app.net.api.ApiConfig;
import app.ui.ids.util.BleResponseCodes;
import app.net.api.Constants;
import app.net.api.KeystoreSharedPref;
import app.net.api.Logger;
import app.net.api.StatusLogger;

import com.renviza.shorelineioticast.Activities.DHCPStaticStatusActivity;
import com.renviza.shorelineioticast.BLELib.IcastBleService;
import com.renviza.shorelineioticast.DataClass.AccessPoint;
import com.renviza.stridepocketportal.R;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 13}, d1 = "\0L\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u001d\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u0012\n\u0002\b\u0004\n\u0002\u0018\u0002\n\u0002\b\u0013\n\u0002\u0018\u0002\n\u0002\b\u000b\u0018\u00002\u00020\u0001B\u001f\b\0\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\"\u0010'\u001a\u00020(2\u0006\u0010)\u001a\u00020\n2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-J*\u0010.\u001a\u00020(2\u0006\u0010)\u001a\u00020\n2\u0006\u0010/\u001a\u00020\n2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-J\u0010\u00100\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u0010\u00103\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u0010\u00104\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u001c\u00105\u001a\u00020(2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-H\u0016J\b\u00106\u001a\u00020(H\u0016J\u0010\u00106\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u0010\u00107\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\b\u00108\u001a\u00020(H\u0016J\u0010\u00109\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u0010\u0010:\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u0010\u0010;\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J\u0010\u0010<\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J \u0010=\u001a\u00020(2\u0006\u00101\u001a\u0002022\u0006\u0010>\u001a\u00020+2\u0006\u0010?\u001a\u00020\nH\u0016J\u0010\u0010@\u001a\u00020(2\u0006\u00101\u001a\u000202H\u0016J:\u0010A\u001a\u00020(2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010B\u001a\u0004\u0018\u00010+2\b\u0010C\u001a\u0004\u0018\u00010+2\b\u00105\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-H\u0016J\u0018\u0010D\u001a\u00020(2\u000e\u0010E\u001a\n\u0012\u0004\u0012\u00020+\u0018\u00010FH\u0016J\u0018\u0010G\u001a\u00020(2\u0006\u00101\u001a\u0002022\u0006\u0010H\u001a\u00020\u0007H\u0016J\u0010\u0010I\u001a\u00020(2\u0006\u0010J\u001a\u00020\u0007H\u0016J\u000e\u0010K\u001a\u00020(2\u0006\u0010L\u001a\u00020\nJ\u000e\u0010M\u001a\u00020\u00072\u0006\u0010)\u001a\u00020\nJ*\u0010N\u001a\u00020(2\u0006\u0010)\u001a\u00020\n2\u0006\u0010/\u001a\u00020\n2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-J*\u0010O\u001a\u00020(2\u0006\u0010)\u001a\u00020\n2\u0006\u0010/\u001a\u00020\n2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-J*\u0010P\u001a\u00020(2\u0006\u0010)\u001a\u00020\n2\u0006\u0010/\u001a\u00020\n2\b\u0010*\u001a\u0004\u0018\u00010+2\b\u0010,\u001a\u0004\u0018\u00010-R\u0014\u0010\t\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000b\u0010\fR\u0014\u0010\r\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\fR\u0014\u0010\u000f\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\fR\u0014\u0010\u0011\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\fR\u0014\u0010\u0013\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\fR\u0014\u0010\u0015\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\fR\u0014\u0010\u0017\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\fR\u0014\u0010\u0019\u001a\u00020\nX\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\fR\u001a\u0010\u0004\u001a\u00020\u0005X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001b\u0010\u001c\"\u0004\b\u001d\u0010\u001eR\u001a\u0010\u0002\u001a\u00020\u0003X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u001f\u0010 \"\u0004\b!\u0010\"R\u001a\u0010\u0006\u001a\u00020\u0007X\u0080\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b#\u0010$\"\u0004\b%\u0010&\u00a8\u0006Q", d2 = {"Lcom/renviza/shorelineioticast/Helper/DHCPStaticStatus;", "Lcom/renviza/shorelineioticast/BLECommunication/IDeviceState;", "activity", "Lcom/renviza/shorelineioticast/Activities/DHCPStaticStatusActivity;", "accessPoint", "Lcom/renviza/shorelineioticast/DataClass/AccessPoint;", "isRememberChecked", "", "(Lcom/renviza/shorelineioticast/Activities/DHCPStaticStatusActivity;Lcom/renviza/shorelineioticast/DataClass/AccessPoint;Z)V", "BLE_SECTION_CLOUD", "", "getBLE_SECTION_CLOUD", "()I", "BLE_SECTION_WIFI", "getBLE_SECTION_WIFI", "BLE_STATUS_ADD", "getBLE_STATUS_ADD", "BLE_STATUS_UPDATE", "getBLE_STATUS_UPDATE", "FAIL", "getFAIL", "IN_PROGRESS", "getIN_PROGRESS", "NOT_IN_PROGRESS", "getNOT_IN_PROGRESS", "SUCCESS", "getSUCCESS", "getAccessPoint$app_stridepocketportalRelease", "()Lcom/renviza/shorelineioticast/DataClass/AccessPoint;", "setAccessPoint$app_stridepocketportalRelease", "(Lcom/renviza/shorelineioticast/DataClass/AccessPoint;)V", "getActivity$app_stridepocketportalRelease", "()Lcom/renviza/shorelineioticast/Activities/DHCPStaticStatusActivity;", "setActivity$app_stridepocketportalRelease", "(Lcom/renviza/shorelineioticast/Activities/DHCPStaticStatusActivity;)V", "isRememberChecked$app_stridepocketportalRelease", "()Z", "setRememberChecked$app_stridepocketportalRelease", "(Z)V", "failedResponseHandle", "", "command", "dataFromBle", "", "actualData", "", "handleBLEResponse", "ackNack", "onBonded", "device", "Landroid/bluetooth/BluetoothDevice;", "onBondingFailed", "onBondingRequired", "onDataAvailable", "onDeviceConnected", "onDeviceConnecting", "onDeviceDisConnected", "onDeviceDisconnected", "onDeviceDisconnecting", "onDeviceNotSupported", "onDeviceReady", "onError", "message", "errorCode", "onLinkLossOccurred", "onSSIDDataAvailable", "security", "rssi", "onServiceDiscovered", "characteristicAddress", "Ljava/util/ArrayList;", "onServicesDiscovered", "optionalServicesFound", "onWriteStatus", "isWriteSuccess", "sendCommand", "commandType", "shouldCheckAckNack", "statusCloud", "statusStaticConfig", "statusWifiDHCP", "app_stridepocketportalRelease"})
public final class DhcpStaticStatusHandler implements DeviceStateListener {
    private final int BLE_SECTION_WIFI = 1;
    private DHCPStaticStatusActivity activity;
    private AccessPoint accessPoint;
    private final int BLE_SECTION_CLOUD = 2;
    private final int BLE_STATUS_ADD = 1;
    private boolean isRememberChecked;
    private final int BLE_STATUS_UPDATE = 2;
    private final int IN_PROGRESS = 1;
    private final int SUCCESS = 3;
    private final int FAIL = 4;

    public final DHCPStaticStatusActivity getActivity$app_stridepocketportalRelease() {
        return this.activity;
    }

    @Override
    public void onSSIDDataAvailable(String ssid, String security, String rssi, String address, byte[] data) {
    }

    public final boolean shouldCheckAckNack(int command) {
        return (command == BleResponseCodes.Companion.getWifiProvisioned() || command == BleResponseCodes.Companion.getWifiNoInternet() || command == BleResponseCodes.Companion.getCloudProvisioned() || command == BleResponseCodes.Companion.getCloudProvisioningFailed() || command == BleResponseCodes.Companion.getWifiAuthFailed() || command == BleResponseCodes.Companion.getWlanInitNotDone() || command == BleResponseCodes.Companion.getSsidNotFound() || command == BleResponseCodes.Companion.getDeviceAlreadyProvisioned() || command == BleResponseCodes.Companion.getCertificateDownloadFailed() || command == BleResponseCodes.Companion.getCertificateAlreadyGenerated() || command == BleResponseCodes.Companion.getDeviceActivationFailed() || command == BleResponseCodes.Companion.getDeviceAuthenticationFailed() || command == BleResponseCodes.Companion.getCloudNoInternet()) ? false : true;
    }

    public final void sendCommand(int command) {
        String data;
        Logger.log(">>>>WRITE sendCommand :" + command);
        this.activity.setCurrentCommand(command);
        if (command == 5) {
            if (KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getDeviceIdPrefKey()) != null) {
                data = KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getDeviceIdPrefKey());
            } else {
                data = "";
            }
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write Device Id", true);
        } else if (command == 6) {
            if (KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getDeviceTokenKey()) != null) {
                data = KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getDeviceTokenKey());
            } else {
                data = "";
            }
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write Device token", true);
        } else if (command == 15) {
            if (KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getOrgIdPrefKey()) != null) {
                data = KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getOrgIdPrefKey());
            } else {
                data = "";
            }
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write Device Org Id", true);
        } else if (command == 14) {
            if (KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getBaseUrlProvisionKey()) != null) {
                data = KeystoreSharedPref.getInstance(this.activity).getString(Constants.INSTANCE.getBaseUrlProvisionKey());
            } else {
                data = "";
            }
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write Cloud URL", true);
        } else {
            switch (command) {
                case 1:
                    data = this.accessPoint.getSecurity() + this.accessPoint.getSsid();
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write SSID", true);
                    break;
                case 2:
                    data = this.accessPoint.getPassword();
                    if (data.length() == 0) {
                        data = "0";
                    }
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write SSID password", true);
                    break;
                case 7:
                    data = this.accessPoint.getIpAddress();
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write IP Address", true);
                    break;
                case 8:
                    data = this.accessPoint.getGateway();
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write Gateway", true);
                    break;
                case 9:
                    data = this.accessPoint.getDns1();
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write DNS1", true);
                    break;
                case 10:
                    data = this.accessPoint.getDns2();
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write DNS2", true);
                    break;
                case 11:
                    data = this.accessPoint.getNetmask();
                    StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getWriteStatus(), new byte[0], "", "Write Netmask", true);
                    break;
                default:
                    data = "";
                    break;
            }
        }
        Logger.log(">>>> COMMAND EXECUTE : " + command);
        if (this.activity != null && this.activity.getBleServiceBinder() != null) {
            IcastBleService.IcastBinder binder = this.activity.getBleServiceBinder();
            if (binder != null) {
                binder.sendData(data, command);
            }
        }
    }

    public final synchronized void handleBLEResponse(final int command, final int ackNack, final String address, final byte[] data) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                Logger.log(">>command1<< " + command + " ,>>ackNack<<" + ackNack);
                int responseCode = command;
                if (responseCode == BleResponseCodes.Companion.getSsidSent() || responseCode == BleResponseCodes.Companion.getPasswordSent() || responseCode == BleResponseCodes.Companion.getWifiProvisioned() || responseCode == BleResponseCodes.Companion.getWlanInitNotDone() || responseCode == BleResponseCodes.Companion.getWifiAuthFailed() || responseCode == BleResponseCodes.Companion.getSsidNotFound() || responseCode == BleResponseCodes.Companion.getDhcpFailed() || responseCode == BleResponseCodes.Companion.getWifiNoInternet()) {
                    DhcpStaticStatusHandler.this.statusWifiDHCP(command, ackNack, address, data);
                } else if (responseCode == BleResponseCodes.Companion.getDeviceIdSent() || responseCode == BleResponseCodes.Companion.getDeviceTokenSent() || responseCode == BleResponseCodes.Companion.getCloudProvisioned() || responseCode == BleResponseCodes.Companion.getCloudProvisioningFailed() || responseCode == BleResponseCodes.Companion.getCloudUrlSent() || responseCode == BleResponseCodes.Companion.getOrgIdSent() || responseCode == BleResponseCodes.Companion.getDeviceAlreadyProvisioned() || responseCode == BleResponseCodes.Companion.getCertificateDownloadFailed() || responseCode == BleResponseCodes.Companion.getCertificateAlreadyGenerated() || responseCode == BleResponseCodes.Companion.getDeviceActivationFailed() || responseCode == BleResponseCodes.Companion.getDeviceAuthenticationFailed() || responseCode == BleResponseCodes.Companion.getCloudNoInternet()) {
                    DhcpStaticStatusHandler.this.statusCloud(command, ackNack, address, data);
                } else if (responseCode == BleResponseCodes.Companion.getIpAddressSent() || responseCode == BleResponseCodes.Companion.getGatewaySent() || responseCode == BleResponseCodes.Companion.getDns1Sent() || responseCode == BleResponseCodes.Companion.getDns2Sent() || responseCode == BleResponseCodes.Companion.getNetmaskSent()) {
                    DhcpStaticStatusHandler.this.statusStaticConfig(command, ackNack, address, data);
                } else {
                    System.out.print("Something went wrong");
                }
            }
        });
    }

    public final void failedResponseHandle(int command, String address, byte[] data) {
        String text;
        String text2;
        Logger.log("BLE FAILED command : " + command);
        switch (command) {
            case 1:
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.ssid_scan_failed), true);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.ssid_sending), this.activity.getResources().getString(R.string.ssid_scan_failed), this.FAIL);
                return;
            case 15:
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.org_id_sending_failed), true);
                this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.org_id_sending), this.activity.getResources().getString(R.string.org_id_sending_failed), this.FAIL);
                return;
            case 2:
                Logger.log(">>>>Recieved Status failed sending pwd");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.password_sending_failed), true);
                text = this.activity.getResources().getString(R.string.password_sending);
                text2 = this.activity.getResources().getString(R.string.password_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 5:
                Logger.log(">>>>Recieved Status failed sending device id");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.device_id_sending_failed), true);
                text = this.activity.getResources().getString(R.string.device_id_sending);
                text2 = this.activity.getResources().getString(R.string.device_id_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 6:
                Logger.log(">>>>Recieved Status failed sending device token");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.device_token_failed), true);
                text = this.activity.getResources().getString(R.string.device_token_sending);
                text2 = this.activity.getResources().getString(R.string.device_token_failed);
                this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 7:
                Logger.log(">>>>Recieved Status failed sending ip address");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.ipaddress_sending_failed), true);
                text = this.activity.getResources().getString(R.string.ipaddress_sending);
                text2 = this.activity.getResources().getString(R.string.ipaddress_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 8:
                Logger.log(">>>>Recieved Status failed sending gateway");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.gateway_sending_failed), true);
                text = this.activity.getResources().getString(R.string.gateway_sending);
                text2 = this.activity.getResources().getString(R.string.gateway_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 9:
                Logger.log(">>>>Recieved Status failed sending dns1");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.dns1_sending_failed), true);
                text = this.activity.getResources().getString(R.string.dns1_sending);
                text2 = this.activity.getResources().getString(R.string.dns1_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 10:
                Logger.log(">>>>Recieved Status failed sending dns2");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.dns2_sending_failed), true);
                text = this.activity.getResources().getString(R.string.dns2_sending);
                text2 = this.activity.getResources().getString(R.string.dns2_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 11:
                Logger.log(">>>>Recieved Status failed sending netmask");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.netmask_sending_failed), true);
                text = this.activity.getResources().getString(R.string.netmask_sending);
                text2 = this.activity.getResources().getString(R.string.netmask_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            case 14:
                Logger.log(">>>>Recieved Status failed sending cloud url");
                StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.cloud_url_sending_failed), true);
                text = this.activity.getResources().getString(R.string.cloud_url_sending);
                text2 = this.activity.getResources().getString(R.string.cloud_url_sending_failed);
                this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, text, text2, this.FAIL);
                return;
            default:
                System.out.print("Something went wrong");
                return;
        }
    }

    public final void statusCloud(int command, int ackNack, String address, byte[] data) {
        Logger.log(">>command4<< " + command + " ,>>ackNack<<" + ackNack);
        if (shouldCheckAckNack(command) && ackNack == BleResponseCodes.Companion.getAckFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, "BLE ACK Failed from device", true);
            failedResponseHandle(this.activity.getCurrentCommand(), address, data);
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getDeviceIdSent()) {
            Logger.log(">>>>Recieved Status success device id ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.device_id_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.device_id_sending), this.activity.getResources().getString(R.string.device_id_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.device_token_sending), "", this.IN_PROGRESS);
            sendCommand(6);
            this.activity.setProvisioningComplete(false);
        } else if (command == BleResponseCodes.Companion.getDeviceTokenSent()) {
            Logger.log(">>>>Recieved Status success token ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.device_token_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.device_token_sending), this.activity.getResources().getString(R.string.device_token_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.cloud_url_sending), "", this.IN_PROGRESS);
            sendCommand(14);
            this.activity.setProvisioningComplete(false);
        } else if (command == BleResponseCodes.Companion.getCloudUrlSent()) {
            Logger.log(">>>>Recieved Status success cloud url ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.cloud_url_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_url_sending), this.activity.getResources().getString(R.string.cloud_url_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.org_id_sending), "", this.IN_PROGRESS);
            sendCommand(15);
            this.activity.setProvisioningComplete(false);
        } else if (command == BleResponseCodes.Companion.getOrgIdSent()) {
            Logger.log(">>>>Recieved Status success org id ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.org_id_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.org_id_sending), this.activity.getResources().getString(R.string.org_id_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), "", this.IN_PROGRESS);
            this.activity.setProvisioningComplete(false);
        } else if (command == BleResponseCodes.Companion.getCloudProvisioned()) {
            Logger.log(">>>>Recieved Status success prov success ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.device_is_cloud_provisioned), true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.device_is_cloud_provisioned), this.SUCCESS);
            this.activity.setProvisioningComplete(true);
            this.activity.onCloudProvisioned();
        } else if (command == BleResponseCodes.Companion.getCloudProvisioningFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.cloud_provisioning_failed_long_msg), true);
            ApiConfig.LaunchState.setCloudProvisioningFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.cloud_provisioning_failed_long_msg), this.FAIL);
            this.activity.onCloudProvisioningFailed();
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getDeviceAlreadyProvisioned()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.device_is_already_provisioned_long_msg), true);
            ApiConfig.LaunchState.setCloudProvisioningFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.device_is_already_provisioned_long_msg), this.FAIL);
            this.activity.onCloudProvisioningFailed();
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getCertificateDownloadFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.certificate_download_failed_long_msg), true);
            ApiConfig.LaunchState.setCloudProvisioningFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.certificate_download_failed_long_msg), this.FAIL);
            this.activity.onCloudProvisioningFailed();
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getCertificateAlreadyGenerated()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.certificate_already_generated_long_msg), true);
            ApiConfig.LaunchState.setCloudProvisioningFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.certificate_already_generated_long_msg), this.FAIL);
            this.activity.onCloudProvisioningFailed();
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getDeviceActivationFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.device_activation_failed_long_msg), true);
            ApiConfig.LaunchState.setCloudProvisioningFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.device_activation_failed_long_msg), this.FAIL);
            this.activity.onCloudProvisioningFailed();
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getDeviceAuthenticationFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.device_authentication_failed_long_msg), true);
            ApiConfig.LaunchState.setCloudProvisioningFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.device_authentication_failed_long_msg), this.FAIL);
            this.activity.onCloudProvisioningFailed();
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getCloudNoInternet()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.no_internet_connection_long_msg), true);
            ApiConfig.LaunchState.setConnectionFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.cloud_provisioning_in_progress), this.activity.getResources().getString(R.string.no_internet_connection_long_msg), this.FAIL);
            this.activity.stopProvisioning();
        }
    }

    public final synchronized void statusStaticConfig(int command, int ackNack, String address, byte[] data) {
        Logger.log(">>command3<< " + command + " ,>>ackNack<<" + ackNack);
        if (shouldCheckAckNack(command) && ackNack == BleResponseCodes.Companion.getAckFailed()) {
            failedResponseHandle(this.activity.getCurrentCommand(), address, data);
            this.activity.stopProvisioning();
            return;
        } else if (command == BleResponseCodes.Companion.getIpAddressSent()) {
            Logger.log(">>>>Recieved Status success ip address ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.ipaddress_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.ipaddress_sending), this.activity.getResources().getString(R.string.ipaddress_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.gateway_sending), "", this.IN_PROGRESS);
            sendCommand(8);
        } else if (command == BleResponseCodes.Companion.getGatewaySent()) {
            Logger.log(">>>>Recieved Status success gateway ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.gateway_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.gateway_sending), this.activity.getResources().getString(R.string.gateway_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.dns1_sending), "", this.IN_PROGRESS);
            sendCommand(9);
        } else if (command == BleResponseCodes.Companion.getDns1Sent()) {
            Logger.log(">>>>Recieved Status success dns1 ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.dns1_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.dns1_sending), this.activity.getResources().getString(R.string.dns1_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.dns2_sending), "", this.IN_PROGRESS);
            sendCommand(10);
        } else if (command == BleResponseCodes.Companion.getDns2Sent()) {
            Logger.log(">>>>Recieved Status success dns2 ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.dns2_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.dns2_sending), this.activity.getResources().getString(R.string.dns2_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.netmask_sending), "", this.IN_PROGRESS);
            sendCommand(11);
        } else if (command == BleResponseCodes.Companion.getNetmaskSent()) {
            Logger.log(">>>>Recieved Status success netmask ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.netmask_sent), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.netmask_sending), this.activity.getResources().getString(R.string.netmask_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.ssid_sending), "", this.IN_PROGRESS);
            sendCommand(1);
        } else {
            return;
        }
        this.activity.setProvisioningComplete(false);
    }

    public final synchronized void statusWifiDHCP(int command, int ackNack, String address, byte[] data) {
        Logger.log(">>command2<< " + command + " ,>>ackNack<<" + ackNack);
        if (shouldCheckAckNack(command) && ackNack == BleResponseCodes.Companion.getAckFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.ssid_scan_failed), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.ssid_sending), this.activity.getResources().getString(R.string.ssid_scan_failed), this.FAIL);
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getSsidSent()) {
            Logger.log(">>>>Recieved Status success ssid sent ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, "Received Status SSID Sent ", true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.ssid_sending), this.activity.getResources().getString(R.string.ssid_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.password_sending), "", this.IN_PROGRESS);
            sendCommand(2);
            this.activity.setProvisioningComplete(false);
        } else if (command == BleResponseCodes.Companion.getPasswordSent()) {
            Logger.log(">>>>Recieved Status success pwd sent ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, "Received Status WIFI PWD sent ", true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.password_sending), this.activity.getResources().getString(R.string.password_sent), this.SUCCESS);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), "", this.IN_PROGRESS);
            this.activity.setProvisioningComplete(false);
        } else if (command == BleResponseCodes.Companion.getWifiProvisioned()) {
            if (this.activity.isWifiOnly()) {
                this.activity.setProvisioningComplete(true);
            } else {
                this.activity.setProvisioningComplete(false);
            }
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getSuccessStatus(), data, address, this.activity.getResources().getString(R.string.device_is_wifi_provisioned), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), this.activity.getResources().getString(R.string.device_is_wifi_provisioned), this.SUCCESS);
            DatabaseHelper databaseHelper = new DatabaseHelper(this.activity.getBaseContext(), DatabaseHelper.Companion.getDatabaseName(), null, DatabaseHelper.Companion.getDatabaseVersion());
            if (this.isRememberChecked) {
                databaseHelper.insertInfo(this.accessPoint.getSsid(), this.accessPoint.getPassword());
                Logger.log(">>>>>database operation: " + this.isRememberChecked + "- " + this.accessPoint.getSsid() + " saved");
            } else {
                boolean isSSIDDetails = databaseHelper.findSSID(this.accessPoint.getSsid());
                if (isSSIDDetails) {
                    databaseHelper.deleteSSID(this.accessPoint.getSsid());
                    Logger.log(">>>>>database operation: " + this.isRememberChecked + "- " + this.accessPoint.getSsid() + " deleted");
                }
            }
            if (this.activity.isWifiOnly()) {
                this.activity.onWifiProvisioned(true);
            } else {
                this.activity.updateStatus(this.BLE_SECTION_CLOUD, this.BLE_STATUS_ADD, this.activity.getResources().getString(R.string.device_id_sending), "", this.IN_PROGRESS);
                sendCommand(5);
            }
        } else if (command == BleResponseCodes.Companion.getWlanInitNotDone()) {
            Logger.log(">>>>Recieved Status fail wlan init not done ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.wlan_init_long_msg), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), this.activity.getResources().getString(R.string.wlan_init_long_msg), this.FAIL);
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getWifiAuthFailed()) {
            Logger.log(">>>>Recieved Status fail auth fail ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.auth_fail_long_msg), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), this.activity.getResources().getString(R.string.auth_fail_long_msg), this.FAIL);
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getSsidNotFound()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.ssid_notfound_long_msg), true);
            ApiConfig.LaunchState.setConnectionFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), this.activity.getResources().getString(R.string.ssid_notfound_long_msg), this.FAIL);
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getDhcpFailed()) {
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.dhcp_failed_long_msg), true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), this.activity.getResources().getString(R.string.dhcp_failed_long_msg), this.FAIL);
            this.activity.stopProvisioning();
        } else if (command == BleResponseCodes.Companion.getWifiNoInternet()) {
            Logger.log(">>>>Recieved Status fail no internet ");
            StatusLogger.instance.writeLog(this.activity, ApiConfig.LaunchState.getFailureStatus(), data, address, this.activity.getResources().getString(R.string.nointernet_forssid_long_msg), true);
            ApiConfig.LaunchState.setConnectionFailed(true);
            this.activity.updateStatus(this.BLE_SECTION_WIFI, this.BLE_STATUS_UPDATE, this.activity.getResources().getString(R.string.wifi_provisioning_in_progress), this.activity.getResources().getString(R.string.nointernet_forssid_long_msg), this.FAIL);
            this.activity.stopProvisioning();
        } else {
            System.out.print("Something went wrong");
        }
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onBondingRequired(BluetoothDevice device) {
    }

    @Override
    public void onBonded(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
    }

    @Override
    public void onLinkLossOccurred(BluetoothDevice device) {
    }

    @Override
    public void onServicesDiscovered(BluetoothDevice device, boolean optionalServicesFound) {
    }

    @Override
    public void onDeviceReady(BluetoothDevice device) {
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onBondingFailed(BluetoothDevice device) {
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {
    }

    @Override
    public void onDataAvailable(final String address, final byte[] data) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                byte[] dataFromBLE = data;
                if (dataFromBLE != null && dataFromBLE.length > 4) {
                    byte ackNack = dataFromBLE[4];
                    byte command = dataFromBLE[0];
                    DhcpStaticStatusHandler handler = DhcpStaticStatusHandler.this;
                    if (handler.shouldCheckAckNack(dataFromBLE[0]) && ackNack == BleResponseCodes.Companion.getAckFailed()) {
                        StatusLogger.instance.writeLog(handler.getActivity$app_stridepocketportalRelease(), ApiConfig.LaunchState.getFailureStatus(), data, address, "BLE ACK Failed from device", true);
                        Logger.log("BLE ACK Failed , ack : " + ackNack + " ,command : " + command);
                        DHCPStaticStatusActivity activity = handler.getActivity$app_stridepocketportalRelease();
                        activity.setRetryCount(activity.getRetryCount() + 1);
                        // Resend the last command until the retry limit is reached
                        if (handler.getActivity$app_stridepocketportalRelease().getRetryCount() < 3) {
                            handler.sendCommand(handler.getActivity$app_stridepocketportalRelease().getCurrentCommand());
                            return;
                        }
                        handler.failedResponseHandle(handler.getActivity$app_stridepocketportalRelease().getCurrentCommand(), address, data);
                        handler.getActivity$app_stridepocketportalRelease().setRetryCount(0);
                        handler.getActivity$app_stridepocketportalRelease().stopProvisioning();
                    } else if (!handler.shouldCheckAckNack(command)) {
                        handler.handleBLEResponse(command, ackNack, address, data);
                    } else if (ackNack == BleResponseCodes.Companion.getAckSuccess()) {
                        Logger.log(" Command to check : " + command);
                        handler.handleBLEResponse(command, ackNack, address, data);
                    }
                }
            }
        });
    }

    public DhcpStaticStatusHandler(DHCPStaticStatusActivity activity, AccessPoint accessPoint, boolean isRememberChecked) {
        this.activity = activity;
        this.accessPoint = accessPoint;
        this.isRememberChecked = isRememberChecked;
    }
}
