// Stand-in for Google Maps' CameraUpdate (play-services-maps for the support library is not served here).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Where a camera move goes. */
public final class CameraUpdate {

    private final CameraPosition cameraPosition;

    CameraUpdate(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    CameraPosition getCameraPosition() {
        return cameraPosition;
    }
}
