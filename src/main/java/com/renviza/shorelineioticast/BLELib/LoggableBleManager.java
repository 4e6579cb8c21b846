/*
 * Sends every BLE library log message both to the Nordic log session from setLogSession, at the
 * level matching its Android priority, and to logcat under the tag BleManager.
 */
package com.renviza.shorelineioticast.BLELib;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.ble.BleManagerCallbacks;
import no.nordicsemi.android.ble.LegacyBleManager;
import no.nordicsemi.android.log.ILogSession;
import no.nordicsemi.android.log.LogContract;
import no.nordicsemi.android.log.Logger;

public abstract class LoggableBleManager<E extends BleManagerCallbacks> extends LegacyBleManager<E> {
    private ILogSession logSession;

    public LoggableBleManager(final Context context) {
        super(context);
    }

    @Override
    public void log(final int priority, final String message) {
        Logger.log(logSession, LogContract.Log.Level.fromPriority(priority), message);
        Log.println(priority, "BleManager", message);
    }

    /**
     * The session can be swapped at any time; later messages go to the new one.
     */
    public void setLogSession(final ILogSession session) {
        this.logSession = session;
    }
}
