/*
 * Holds one reading for a sensor id; the value and its timestamp are both strings that callers
 * parse as needed, and all three fields are null until set.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** The latest value of one sensor of a device. */
public class RecentData {
    private String sensor_id;
    private String value;
    private String timestamp;

    public String getSensor_id() { return sensor_id; }
    public void setSensor_id(String sensor_id) { this.sensor_id = sensor_id; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
