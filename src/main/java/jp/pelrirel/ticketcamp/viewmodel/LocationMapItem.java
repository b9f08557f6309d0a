/*
 * Prepares venue data for a map. It keeps at most the first 20 venues and computes the
 * straight-line distance in meters from the current place to the farthest of them, which
 * getDistance returns.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.location.VenueItem;

import rx.Observable;

public class LocationMapItem {

    private static final int TAKE_COUNT = 20;

    private List<VenueItem> mVenueItems;

    private LatLng mCurrentPlace;

    private float mDistance;

    public LocationMapItem(List<VenueItem> venueItems, LatLng currentPlace) {
        // The venue list and the current place must both be set before getMostFarLatLng reads
        // them.
        mVenueItems = takeListItem(venueItems);
        mCurrentPlace = currentPlace;
        mDistance = getMostFarLatLng();
    }

    private List<VenueItem> takeListItem(List<VenueItem> venueItems) {
        // Runs synchronously; toList emits one list even for empty input, so single() gets exactly
        // one value, and 25 venues become the first 20.
        return Observable.from(venueItems)
                .take(TAKE_COUNT)
                .toList()
                .toBlocking()
                .single();
    }

    private float getMostFarLatLng() {
        float mostFarLatLng = 0;
        for (VenueItem item : mVenueItems) {
            float[] distances = new float[3];
            final LatLng latLng = item.getLatLng();
            // distanceBetween writes the distance in meters to index 0 and bearings to indexes 1
            // and 2; only index 0 is used, and with no venues the result stays 0.
            Location.distanceBetween(
                    mCurrentPlace.latitude,
                    mCurrentPlace.longitude,
                    latLng.latitude,
                    latLng.longitude,
                    distances
            );

            if (mostFarLatLng < distances[0])
                mostFarLatLng = distances[0];
        }

        return mostFarLatLng;
    }

    public LatLng getCurrentPlace() {
        return mCurrentPlace;
    }

    public List<VenueItem> getVenueItems() {
        return mVenueItems;
    }

    public float getDistance() {
        return mDistance;
    }
}
