// Stand-in for Google Maps' CameraUpdate (play-services-maps 17 is AndroidX-based and older
// versions are not served): a camera target and zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
