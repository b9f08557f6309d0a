/*
 * Copies one place entity into a venue display item. It holds the id, name, distance text, area
 * and prefecture text, and a map coordinate. Every value is read once in the constructor, and the
 * getters return the stored values.
 */
package jp.pelrirel.ticketcamp.viewmodel.location;

import com.google.android.gms.maps.model.LatLng;

import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;

public class VenueItem {
    private long mId;
    private String mName;
    private String mDistance;
    private String mCountryArea;
    private String mShortPrefecture;
    private LatLng mLatLng;

    public VenueItem(ExtendedPlaceEntity place) {
        mId = place.getId();
        mName = place.getName();
        mDistance = place.getDistanceDisplay();
        mCountryArea = place.getCountryArea();
        mShortPrefecture = place.getShortPrefecture();
        // The Google Maps LatLng constructor clamps latitude to [-90, 90] and wraps longitude into
        // [-180, 180), so out-of-range entity values are normalised here.
        mLatLng = new LatLng(place.getLatitude(), place.getLongitude());
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDistance() {
        return mDistance;
    }

    public String getCountryArea() {
        return mCountryArea;
    }

    public String getShortPrefecture() {
        return mShortPrefecture;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
