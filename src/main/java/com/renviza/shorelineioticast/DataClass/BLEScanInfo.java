/*
 * Values are fixed by the constructor and there are no setters, so a scan entry cannot change
 * after it is built.
 */
package com.renviza.shorelineioticast.DataClass;

/** One device found by a Bluetooth scan. */
public class BLEScanInfo {
    private String name;
    private String address;
    private int rssi;

    public BLEScanInfo(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() { return name; }
    public String getAddress() { return address; }
    public int getRssi() { return rssi; }
}
