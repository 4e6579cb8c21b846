package com.renviza.shorelineioticast.BLELib;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;

import app.ui.ids.ble.DeviceStateListener;

import no.nordicsemi.android.ble.s0;
import no.nordicsemi.android.ble.y;

/**
 * Contains listeners of the device's operation
 */
class GattCallback extends y<DeviceStateListener>.e {

    final UartBleManager uartBleManager;

    GattCallback(UartBleManager uartBleManager) {
        // GattCallback is an inner class of the manager's base type, so it must be created with
        // that outer instance.
        uartBleManager.super();
        this.uartBleManager = uartBleManager;
    }

    /**
     * Method to lister for data read by the BLE device
     */
    @Override
    protected void b() {
        super.b();

        UartBleManager glucoseService = uartBleManager;
        // The read callback is attached to the characteristic before the second request on it is
        // built and started.
        glucoseService.b(glucoseService.notifyCharacteristic).a(new ReadCallback(this));

        s0 continuousGlucoseMeasurement = glucoseService.a(glucoseService.notifyCharacteristic);
        // A failure here is only logged, at priority 5.
        continuousGlucoseMeasurement.a_7((device, status) -> uartBleManager.a(5, "Failed to enable Continuous Glucose Measurement notifications (" + status + ")"));
        continuousGlucoseMeasurement.a();

    }

    @Override
    protected void c() {

    }


    /**
     * Checking if required services are available
     */
    @Override
    public boolean c(BluetoothGatt gatt) {
        uartBleManager.a(6, "isRequiredServiceSupported");
        BluetoothGattService service = gatt.getService(UartBleManager.SERVICE_UUID);

        if (service != null) {
            uartBleManager.a(6, "service");

            // The RX UUID is used for writing and the TX UUID for notifications.
            uartBleManager.writeCharacteristic = service.getCharacteristic(UartBleManager.RX_CHARACTERISTIC_UUID);
            uartBleManager.notifyCharacteristic = service.getCharacteristic(UartBleManager.TX_CHARACTERISTIC_UUID);
        }

        // Both characteristics are required. If the service is absent, the fields keep whatever
        // values they held before.
        return uartBleManager.writeCharacteristic != null && uartBleManager.notifyCharacteristic != null;
    }
}
