/*
 * Holds a latitude and longitude as strings rather than numbers, so any numeric use must parse
 * them first; both are set once.
 */
package com.renviza.shorelineioticast.DataClass.device_info;

/** The location of a device. */
public class LocationData {
    private String latitude;
    private String longitude;

    public LocationData(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getLatitude() { return latitude; }
    public String getLongitude() { return longitude; }
}
