/*
 * Pairs one page of DeviceModel entries with the next string; both getters return the held
 * references without copying.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

import java.util.ArrayList;

/** One page of the device list. */
public class DeviceResult {
    private String next;
    private ArrayList<DeviceModel> results;

    public String getNext() { return next; }
    public ArrayList<DeviceModel> getResults() { return results; }
}
