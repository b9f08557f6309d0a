// Stand-in for Google Maps' MarkerOptions (play-services-maps 17 is AndroidX-based and older
// versions are not served): position and title of a marker to add.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    LatLng mPosition;
    String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }
}
