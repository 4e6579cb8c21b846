package app.ui.ids.ble;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * Connection callbacks of the BLE manager plus the data that the provisioned device sends.
 */
public interface DeviceStateListener extends BleManagerCallbacks {

    void onDataAvailable(String address, byte[] data);

    /**
     * From ResponseDispatcher: security and rssi are the decimal text of signed bytes, address is
     * empty, and data is the whole frame.
     */
    void onSSIDDataAvailable(String ssid, String security, String rssi, String address, byte[] data);
}
