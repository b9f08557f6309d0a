// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps 17 is AndroidX-based and older
// versions are not served).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
