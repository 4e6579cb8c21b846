/*
 * Gives a BLE profile service its connection life cycle. onCreate gets the subclass's manager and
 * registers the service for its callbacks; each start command connects that manager to the address
 * in the intent; a disconnect stops the service. Subclasses supply the binder and the manager, and
 * may override the empty rebind and unbind hooks and connection callbacks. The manager lives from
 * onCreate to onDestroy, where it is closed.
 */
package com.renviza.shorelineioticast.BLELib;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.log.ILogSession;
import no.nordicsemi.android.log.Logger;

/**
 * Base service of a BLE profile: it builds the subclass's manager, connects it to the device
 * whose address the start intent carries and receives the manager's connection callbacks.
 */
public abstract class BleProfileService extends Service implements BleManagerCallbacks {

    /**
     * A start intent without this extra stops the service at once.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "no.nordicsemi.android.nrftoolbox.EXTRA_DEVICE_ADDRESS";

    /**
     * Set once in onCreate, before any start command or bind can use it.
     */
    private LoggableBleManager<? extends BleManagerCallbacks> bleManager;
    /**
     * Null until the first start command that carries an address; each such command replaces it
     * with a new session for that address.
     */
    private ILogSession logSession;

    protected abstract LocalBinder getBinder();

    /**
     * Called once from onCreate; it must not return null, because setGattCallbacks is called on
     * the result next.
     */
    protected abstract LoggableBleManager<? extends BleManagerCallbacks> initializeManager();

    /**
     * Empty hook, called from onRebind(Intent); onUnbind() below is called from onUnbind(Intent)
     * the same way.
     */
    protected void onRebind() {
    }

    protected void onUnbind() {
    }

    public boolean isConnected() {
        return bleManager != null && bleManager.isConnected();
    }

    public ILogSession getLogSession() {
        return logSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bleManager = initializeManager();
        bleManager.setGattCallbacks(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like a missing address.
        String address = intent != null ? intent.getStringExtra(EXTRA_DEVICE_ADDRESS) : null;
        if (address == null) {
            // stopSelf(startId) stops the service only if no later start request has arrived.
            stopSelf(startId);
            // START_NOT_STICKY: after killing the service, the system does not restart it with a
            // null intent.
            return START_NOT_STICKY;
        }
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        logSession = Logger.newSession(getApplicationContext(), getClass().getSimpleName(), address);
        bleManager.setLogSession(logSession);
        // enqueue only queues the connect; the outcome comes back through the callbacks below,
        // such as onDeviceConnected.
        bleManager.connect(device).enqueue();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        onRebind();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        onUnbind();
        // true, so that the next bind goes through onRebind
        return true;
    }

    @Override
    public void onDestroy() {
        bleManager.close();
        super.onDestroy();
    }

    /**
     * Binder given to the bound activity.
     */
    public class LocalBinder extends Binder {
        /**
         * Once the disconnect completes, onDeviceDisconnected stops the service.
         */
        public final void disconnect() {
            bleManager.disconnect().enqueue();
        }
    }

    @Override
    public void onDeviceConnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnecting(BluetoothDevice device) {
    }

    @Override
    public void onDeviceDisconnected(BluetoothDevice device) {
        // the profile ends with the connection; a bound activity keeps the service until it unbinds
        stopSelf();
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
    public void onBondingRequired(BluetoothDevice device) {
    }

    @Override
    public void onBonded(BluetoothDevice device) {
    }

    @Override
    public void onBondingFailed(BluetoothDevice device) {
    }

    @Override
    public void onError(BluetoothDevice device, String message, int errorCode) {
    }

    @Override
    public void onDeviceNotSupported(BluetoothDevice device) {
    }
}
