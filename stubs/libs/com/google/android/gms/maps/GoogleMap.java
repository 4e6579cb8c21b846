// Stand-in for Google Maps' GoogleMap (play-services-maps for the support library is not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** Draws nothing: keeps the markers added and where the camera was moved. */
public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getCameraPosition();
    }

    /** Null until the camera is first moved. */
    public CameraPosition getCameraPosition() {
        // Google Maps reports the current camera even before any move. This stub gives null.
        return cameraPosition;
    }

    /** Stand-in only (the real map has no such getter): the markers added so far. */
    public List<Marker> getMarkers() {
        return markers;
    }
}
