/*
 * Holds the profile attached to a device: id, name, description, default flag, and creation and
 * update times as strings, all set once by the constructor in declared order.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** The profile attached to a device. */
public class DeviceProfileDetails {
    private String id;
    private String name;
    private String description;
    private boolean is_default;
    private String created_at;
    private String updated_at;

    public DeviceProfileDetails(String id, String name, String description, boolean is_default, String created_at,
                                String updated_at) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.is_default = is_default;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }
}
