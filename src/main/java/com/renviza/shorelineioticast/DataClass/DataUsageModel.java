/*
 * A plain holder used for both kinds of row, with a getter and setter for almost every field. The
 * boolean thisFirstRow marks which kind an instance is.
 */
package com.renviza.shorelineioticast.DataClass;

/** A row of the data usage screen: the subscription summary (first row) or one usage entry. */
public class DataUsageModel {
    /**
     * False by default, so a new instance is an entry row until it is set.
     */
    private boolean thisFirstRow;
    private boolean detailsOpen;
    private String cloud_update_interval;
    private String subscription_plan_id;
    private String subscription_name;
    private int subscription_frequency;
    private String next_billing_date;
    private String data_storage;
    private String installation_date;
    private String device_name;
    /**
     * The downgrade fields start as "" and -1 rather than null and 0. A reader can compare against
     * these starting values to see they were never set, and a real frequency of 0 stays distinct
     * from unset.
     */
    private String downgrade_plan = "";
    private int downgrade_freq = -1;
    /**
     * min, max and used are ints with no checks, so nothing here keeps used between min and max.
     */
    private int min;
    private int max;
    private int used;
    private String label;

    public boolean isThisFirstRow() { return thisFirstRow; }
    public void setThisFirstRow(boolean thisFirstRow) { this.thisFirstRow = thisFirstRow; }
    public boolean isDetailsOpen() { return detailsOpen; }
    public void setDetailsOpen(boolean detailsOpen) { this.detailsOpen = detailsOpen; }
    public String getCloud_update_interval() { return cloud_update_interval; }
    public void setCloud_update_interval(String cloud_update_interval) { this.cloud_update_interval = cloud_update_interval; }
    public void setSubscription_plan_id(String subscription_plan_id) { this.subscription_plan_id = subscription_plan_id; }
    public String getSubscription_name() { return subscription_name; }
    public void setSubscription_name(String subscription_name) { this.subscription_name = subscription_name; }
    public int getSubscription_frequency() { return subscription_frequency; }
    public void setSubscription_frequency(int subscription_frequency) { this.subscription_frequency = subscription_frequency; }
    public String getNext_billing_date() { return next_billing_date; }
    public void setNext_billing_date(String next_billing_date) { this.next_billing_date = next_billing_date; }
    public String getData_storage() { return data_storage; }
    public void setData_storage(String data_storage) { this.data_storage = data_storage; }
    public String getInstallation_date() { return installation_date; }
    public void setInstallation_date(String installation_date) { this.installation_date = installation_date; }
    public String getDevice_name() { return device_name; }
    public void setDevice_name(String device_name) { this.device_name = device_name; }
    public String getDowngrade_plan() { return downgrade_plan; }
    public void setDowngrade_plan(String downgrade_plan) { this.downgrade_plan = downgrade_plan; }
    public int getDowngrade_freq() { return downgrade_freq; }
    public void setDowngrade_freq(int downgrade_freq) { this.downgrade_freq = downgrade_freq; }
    public int getMin() { return min; }
    public void setMin(int min) { this.min = min; }
    public int getMax() { return max; }
    public void setMax(int max) { this.max = max; }
    public int getUsed() { return used; }
    public void setUsed(int used) { this.used = used; }
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
}
