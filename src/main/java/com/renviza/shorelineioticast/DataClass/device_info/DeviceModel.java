/*
 * Holds what the device list carries for one device: identity, status and active flag, attached
 * profile, subscription plan and status, timestamps, network details, and nested firmware,
 * organization, profile, extra-data, location and downgrade objects. All twenty-three fields are
 * set once by the constructor, and eight of them have getters; dates and addresses stay unparsed
 * strings.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** A device of the organization, as listed by the portal. */
public class DeviceModel {
    private String uuid;
    private String name;
    private String device_type;
    private String status;
    private boolean is_active;
    private String attached_profile;
    private String subscription_plan_id;
    private String subscription_plan_name;
    private String subscription_status;
    private String created_at;
    private String updated_at;
    private FirmwareDetail firmware_detail;
    private OrgDetail org_detail;
    private DeviceProfileDetails profile_details;
    private DeviceExtraData extra_data;
    private String installation_date;
    private String next_billing_date;
    private LocationData location;
    private String cloud_update_interval;
    private String last_seen;
    private String ip_address;
    private String mac_address;
    private DeviceDowngradeDetails subscription_downgrade_detail;

    /**
     * Arguments map to fields strictly by position, and many neighbours share the String type,
     * such as subscription_plan_id and subscription_plan_name or created_at and updated_at, so a
     * swapped pair compiles and silently mislabels data.
     */
    public DeviceModel(String uuid, String name, String device_type, String status, boolean is_active,
                       String attached_profile, String subscription_plan_id, String subscription_plan_name,
                       String subscription_status, String created_at, String updated_at,
                       FirmwareDetail firmware_detail, OrgDetail org_detail, DeviceProfileDetails profile_details,
                       DeviceExtraData extra_data, String installation_date, String next_billing_date,
                       LocationData location, String cloud_update_interval, String last_seen, String ip_address,
                       String mac_address, DeviceDowngradeDetails subscription_downgrade_detail) {
        this.uuid = uuid;
        this.name = name;
        this.device_type = device_type;
        this.status = status;
        this.is_active = is_active;
        this.attached_profile = attached_profile;
        this.subscription_plan_id = subscription_plan_id;
        this.subscription_plan_name = subscription_plan_name;
        this.subscription_status = subscription_status;
        this.created_at = created_at;
        this.updated_at = updated_at;
        this.firmware_detail = firmware_detail;
        this.org_detail = org_detail;
        this.profile_details = profile_details;
        this.extra_data = extra_data;
        this.installation_date = installation_date;
        this.next_billing_date = next_billing_date;
        this.location = location;
        this.cloud_update_interval = cloud_update_interval;
        this.last_seen = last_seen;
        this.ip_address = ip_address;
        this.mac_address = mac_address;
        this.subscription_downgrade_detail = subscription_downgrade_detail;
    }

    public String getUuid() { return uuid; }
    public String getName() { return name; }
    public String getDevice_type() { return device_type; }
    public String getStatus() { return status; }
    public String getAttached_profile() { return attached_profile; }
    public String getSubscription_plan_id() { return subscription_plan_id; }
    public String getSubscription_plan_name() { return subscription_plan_name; }
    /**
     * Returns the LocationData as held; it is null whenever the constructor was given null, so
     * callers reading latitude or longitude must check it first.
     */
    public LocationData getLocation() { return location; }
}
