package com.renviza.shorelineioticast.DataClass.device_info;

/** The plan a device's subscription is being downgraded to. */
public class DeviceDowngradeDetails {
    /**
     * Neither field has a getter or setter; both are fixed by the constructor.
     */
    private String plan_name;
    private int plan_frequency;

    public DeviceDowngradeDetails(String plan_name, int plan_frequency) {
        this.plan_name = plan_name;
        this.plan_frequency = plan_frequency;
    }
}
