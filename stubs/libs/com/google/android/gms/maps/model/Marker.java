// Stand-in for Google Maps' Marker (play-services-maps for the support library is not served here).
package com.google.android.gms.maps.model;

/** A marker placed on the map by GoogleMap.addMarker. */
public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
