/*
 * Holds a firmware release's version, name, url, checksum, dates, description, and two flags,
 * latest and mandatory.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** The firmware of a device. */
public class FirmwareDetail {
    private String version;
    private String name;
    private String url;
    private String checksum;
    private String release_date;
    private boolean is_latest;
    private String description;
    private String created_at;
    private boolean is_mandatory;

    /**
     * Stores its nine arguments in declared order; no method in the class changes them, so other
     * values need a new instance.
     */
    public FirmwareDetail(String version, String name, String url, String checksum, String release_date,
                          boolean is_latest, String description, String created_at, boolean is_mandatory) {
        this.version = version;
        this.name = name;
        this.url = url;
        this.checksum = checksum;
        this.release_date = release_date;
        this.is_latest = is_latest;
        this.description = description;
        this.created_at = created_at;
        this.is_mandatory = is_mandatory;
    }
}
