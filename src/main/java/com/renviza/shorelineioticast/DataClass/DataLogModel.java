/*
 * One sensor reading as plain fields with getters and setters. value starts as an empty string; ts
 * starts at zero and the other strings start null.
 */
package com.renviza.shorelineioticast.DataClass;

/** One logged sensor value. */
public class DataLogModel {
    private long ts;
    private String value = "";
    private String sid;
    private String sensor_name;

    public long getTs() { return ts; }
    public void setTs(long ts) { this.ts = ts; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getSid() { return sid; }
    public void setSid(String sid) { this.sid = sid; }
    public String getSensor_name() { return sensor_name; }
    public void setSensor_name(String sensor_name) { this.sensor_name = sensor_name; }
}
