/*
 * Describes one point of a device profile (protocol, sensor id, data type, name, unit, port,
 * display bounds, slave name, writability, index and periodic write setting) and also keeps the
 * latest reading as recentValue with its timeStamp. The class has no constructor arguments, so
 * each field is filled through its setter.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** One data point of a device profile, with its latest value. */
public class PointConfig {
    private String protocol;
    private String sensor_id;
    private String datatype;
    private String name;
    private String unit;
    private String port;
    /**
     * The display bounds are strings, so a caller comparing a reading against displayLow or
     * displayHigh must parse both first.
     */
    private String displayLow;
    private String displayHigh;
    private String slaveName;
    private boolean iswritable;
    /**
     * Unset ints stay 0, so a new PointConfig reports indexPosition 0 and periodic_write_update 0,
     * exactly like one explicitly set to 0; the two cases look the same.
     */
    private int indexPosition;
    private int periodic_write_update;
    /**
     * recentValue and timeStamp stay null until a reading is stored, which tells a point with no
     * data yet apart from one holding a value.
     */
    private String recentValue;
    private String timeStamp;

    public String getProtocol() { return protocol; }
    public void setProtocol(String protocol) { this.protocol = protocol; }
    public String getSensor_id() { return sensor_id; }
    public void setSensor_id(String sensor_id) { this.sensor_id = sensor_id; }
    public String getDatatype() { return datatype; }
    public void setDatatype(String datatype) { this.datatype = datatype; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getUnit() { return unit; }
    public void setUnit(String unit) { this.unit = unit; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getDisplayLow() { return displayLow; }
    public void setDisplayLow(String displayLow) { this.displayLow = displayLow; }
    public String getDisplayHigh() { return displayHigh; }
    public void setDisplayHigh(String displayHigh) { this.displayHigh = displayHigh; }
    public String getSlaveName() { return slaveName; }
    public void setSlaveName(String slaveName) { this.slaveName = slaveName; }
    public boolean getIswritable() { return iswritable; }
    public void setIswritable(boolean iswritable) { this.iswritable = iswritable; }
    public int getIndexPosition() { return indexPosition; }
    public void setIndexPosition(int indexPosition) { this.indexPosition = indexPosition; }
    public int getPeriodic_write_update() { return periodic_write_update; }
    public void setPeriodic_write_update(int periodic_write_update) { this.periodic_write_update = periodic_write_update; }
    public String getRecentValue() { return recentValue; }
    public void setRecentValue(String recentValue) { this.recentValue = recentValue; }
    public void setTimeStamp(String timeStamp) { this.timeStamp = timeStamp; }
    public String getTimeStamp() { return timeStamp; }
}
