/*
 * Carries one notification's device name, message, time text and id, all as strings, plus two
 * view-state fields, expandableClicks and level, that no constructor sets.
 */
package com.renviza.shorelineioticast.DataClass;

/** One notification of the notification list. */
public class NotificationDetails {
    private String deviceName;
    private String msg;
    private String time;
    private String id;
    private boolean expandableClicks;
    private int level;

    /**
     * Leaves every field at its Java default (strings null, expandableClicks false, level 0), so
     * callers fill the instance through the setters.
     */
    public NotificationDetails() {
    }

    public NotificationDetails(String deviceName, String msg, String time, String id) {
        this.deviceName = deviceName;
        this.msg = msg;
        this.time = time;
        this.id = id;
    }

    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public boolean isExpandableClicks() { return expandableClicks; }
    public void setExpandableClicks(boolean expandableClicks) { this.expandableClicks = expandableClicks; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
}
