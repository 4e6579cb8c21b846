/*
 * Holds a device's serial number and model, set once by the constructor and changed by no method
 * here.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** Extra data of a device. */
public class DeviceExtraData {
    private String serial_number;
    private String model;

    public DeviceExtraData(String serial_number, String model) {
        this.serial_number = serial_number;
        this.model = model;
    }
}
