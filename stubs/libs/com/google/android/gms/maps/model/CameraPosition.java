// Stand-in for Google Maps' CameraPosition (play-services-maps for the support library is not served here).
package com.google.android.gms.maps.model;

/** The point the camera looks at and its zoom level. */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        // Takes a null target, unlike Google Maps, which rejects it.
        this.target = target;
        this.zoom = zoom;
    }
}
