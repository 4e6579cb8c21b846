/*
 * Bound Android service that joins a UART BLE manager to the rest of the app. It builds the
 * manager in initializeManager, turns the manager's callbacks into local broadcasts for provision
 * data, found SSIDs and device-ready, and lets a bound client send data through IcastBinder. A
 * receiver registered in onCreate and removed in onDestroy handles a disconnect action. mManager
 * stays null until initializeManager runs, so binder calls must come after it.
 */
package com.renviza.shorelineioticast.BLELib

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import app.net.api.ApiConfig
import app.net.api.StatusLogger
import app.ui.ids.ble.DeviceStateListener
import no.nordicsemi.android.log.Logger

class IcastBleService : BleProfileService(), DeviceStateListener {

    /**
     * Set only in initializeManager, and the binder methods dereference it with !!, so they throw
     * if called before then.
     */
    private var mManager: UartBleManager? = null

    private val mBinder = IcastBinder()

    override fun getBinder(): LocalBinder {
        return mBinder
    }

    override fun initializeManager(): LoggableBleManager<DeviceStateListener> {
        mManager = UartBleManager(this)
        return mManager!!
    }

    override fun onDataAvailable(dataFromBle: String?, actualData: ByteArray?) {

        // The raw bytes are logged as a read before the broadcast goes out, whether or not anyone
        // listens.
        StatusLogger.instance.writeLog(this, ApiConfig.READ_STATUS, actualData, "", "Read", false)

        val intent = Intent("no.nordicsemi.android.nrftoolbox.BROADCAST_PROVISION_DATA")
        intent.putExtra("DATA_FROM_BLE", dataFromBle)
        intent.putExtra("ACTUAL_DATA", actualData)
        // Receivers must register with LocalBroadcastManager for this same action string to get
        // these extras.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onSSIDDataAvailable(
        dataFromBle: String?,
        security: String?,
        rssi: String?,
        onDataAvailable: String?,
        actualData: ByteArray?
    ) {
        val intent = Intent("no.nordicsemi.android.nrftoolbox.BROADCAST_SSID_FOUND")
        intent.putExtra("DATA_FROM_BLE", dataFromBle)
        intent.putExtra("SECURITY", security)
        intent.putExtra("RSSI", rssi)
        intent.putExtra("DATA_AVAILABLE", onDataAvailable)
        intent.putExtra("ACTUAL_DATA", actualData)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onDeviceReady(device: BluetoothDevice) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("no.nordicsemi.android.nrftoolbox.BROADCAST_DEVICE_READY"))
    }

    override fun onRebind() {
    }

    override fun onUnbind() {
        // the connection state is read here but not used
        isConnected
    }

    override fun onCreate() {
        super.onCreate()

        // register broadcast receiver
        val filter = IntentFilter()
        filter.addAction(disconnectAction)
        // Registered through the Context, not LocalBroadcastManager, so the disconnect intent must
        // be sent as a normal broadcast.
        registerReceiver(mDisconnectActionBroadcastReceiver, filter)
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(mDisconnectActionBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * This local binder is an interface for the bonded activity to send data to the device.
     */
    inner class IcastBinder : LocalBinder() {
        fun sendData(data: String, i: Int) {
            mManager!!.sendAndLog(data, i)
        }

        fun sendCommand() {
            // Goes through the same sendAndLog path as sendData, with an empty string and code 4.
            mManager!!.sendAndLog("", 4)
        }

    }

    /**
     * Broadcast receiver that listens for onClick events on the notification.
     */
    private val mDisconnectActionBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Logger.i(logSession, "[Notification] Disconnect action pressed")
            // When connected it disconnects through the binder, otherwise it just stops the
            // service.
            if (isConnected) getBinder().disconnect() else stopSelf()
        }
    }

    companion object {
        private val disconnectAction = "no.nordicsemi.android.nrftoolbox.csc.ACTION_DISCONNECT"
    }
}
