// Stand-in for Google Maps' UiSettings (play-services-maps 17 is AndroidX-based and older versions
// are not served): the map's UI switches, only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean mCompassEnabled = true;

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }
}
