// Stand-in for Google Maps' Marker (play-services-maps 17 is AndroidX-based and older versions are
// not served): a marker added to a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng mPosition;
    private final String mTitle;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
    }

    public String getTitle() {
        return mTitle;
    }
}
