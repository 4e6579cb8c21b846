/*
 * Stores a plan's price and feature values, fifteen fields in all, each kept as a String with no
 * parsing or checking. The class has setters only, so an instance starts empty and is filled field
 * by field, and any field never set stays null.
 */
package com.renviza.shorelineioticast.DataClass;

import java.io.Serializable;

/** The feature list of a subscription plan. */
public class PlanDescriptionModel implements Serializable {
    private String price;
    private String dppm;
    private String storage_duration;
    private String export;
    private String users_per_account;
    private String device_per_user;
    private String device_profile;
    private String device_management;
    private String user_management;
    private String asset_monitoring;
    private String alerts;
    private String multiple_org;
    private String rule_engine;
    private String export_data;
    private String no_ads;

    public void setPrice(String price) { this.price = price; }
    public void setDppm(String dppm) { this.dppm = dppm; }
    public void setStorage_duration(String storage_duration) { this.storage_duration = storage_duration; }
    public void setExport(String export) { this.export = export; }
    public void setUsers_per_account(String users_per_account) { this.users_per_account = users_per_account; }
    public void setDevice_per_user(String device_per_user) { this.device_per_user = device_per_user; }
    public void setDevice_profile(String device_profile) { this.device_profile = device_profile; }
    public void setDevice_management(String device_management) { this.device_management = device_management; }
    public void setUser_management(String user_management) { this.user_management = user_management; }
    public void setAsset_monitoring(String asset_monitoring) { this.asset_monitoring = asset_monitoring; }
    public void setAlerts(String alerts) { this.alerts = alerts; }
    public void setMultiple_org(String multiple_org) { this.multiple_org = multiple_org; }
    public void setRule_engine(String rule_engine) { this.rule_engine = rule_engine; }
    public void setExport_data(String export_data) { this.export_data = export_data; }
    public void setNo_ads(String no_ads) { this.no_ads = no_ads; }
}
