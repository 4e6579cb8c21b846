/*
 * Holds the name and uuid of the device in use; both are null until their setters are called.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** The device the app currently works on. */
public class DeviceData {
    private String name;
    private String uuid;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
}
