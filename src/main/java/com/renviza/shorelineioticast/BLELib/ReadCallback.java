package com.renviza.shorelineioticast.BLELib;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import app.ui.ids.ble.ResponseDispatcher;

import no.nordicsemi.android.ble.t0.m.a_2;

/**
 * Callback class for reading data
 */
class ReadCallback implements a_2 {

    final GattCallback gattCallback;

    ReadCallback(GattCallback gattCallback) {
        this.gattCallback = gattCallback;
    }

    /**
     * Method to read data
     */
    @Override
    public void a(BluetoothDevice device, no.nordicsemi.android.ble.u0.a_2 data) {
        Log.d("READ", "" + data.toString());
        byte[] dataArr = data.a();
        // Only non-empty arrays are passed to the dispatcher.
        if (dataArr != null) {
            if (dataArr.length > 0) {
                ResponseDispatcher.getInstance().dispatch(dataArr, gattCallback.uartBleManager.g_3);
            }
        }

        // This runs for empty arrays too. toString on a byte array gives a type-and-hash text, not
        // the bytes.
        gattCallback.uartBleManager.g_3.onDataReceived(dataArr.toString(), dataArr);
    }
}
