/*
 * Map view that shows venue markers around a center point inside a map fragment. The GoogleMap
 * arrives asynchronously through setUpMapFragment. Until then the setters only store the center,
 * zoom and venues, and onMapReady applies them. Tapping a marker's info window opens the detail
 * screen of the venue with that name when the hosting context is a FragmentReplacer.
 */
package jp.pelrirel.ticketcamp.view.location;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.viewmodel.location.VenueItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.FragmentById;

/**
 * 地図表示
 */
@EViewGroup(R.layout.view_location_map)
public class LocationMapView extends FrameLayout {
    @FragmentById(R.id.view_location_map_fragment)
    TouchMapFragment mMapFragment;
    private GoogleMap mGoogleMap;
    private List<VenueItem> mPlaces;
    private LatLng mLatLng;
    /**
     * Zoom used until setMoveCamera converts a radius.
     */
    private int mZoom=14;

    public LocationMapView(@NonNull Context context) {
        super(context);
    }

    public LocationMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationMapView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void setUpMapFragment(){
        // Each call requests the map again, and every callback reapplies the camera and markers
        // from whatever is stored at that moment.
        mMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mGoogleMap = googleMap;
                setupGoogleMap();
                pinGoogleMap();
            }
        });
    }

    public TouchMapFragment getMapFragment() {
        return mMapFragment;
    }

    public void setLatLng(LatLng latLng) {
        mLatLng = latLng;
        setUpMapFragment();
    }

    /**
     * Pins right away if the map already exists; otherwise the markers appear when onMapReady
     * calls pinGoogleMap.
     */
    public void setPlacesPin(List<VenueItem> places) {
        mPlaces = places;
        pinGoogleMap();
    }

    public void setPins (List<VenueItem> places){
        setUpMapFragment();
        setPlacesPin(places);
        mPlaces = places;
    }

    /**
     * Nothing moves until both the map and a center point are set.
     */
    public void setMoveCamera (float radius){
        mZoom = convertRangeToZoom(radius);
        setupGoogleMap();
    }

    // 検索範囲半径をGoogleMapの距離スケールに変換
    private int convertRangeToZoom(double range){
        // Each zoom level halves 35200000 divided by the range. A range of 1000 gives log2(35200)
        // ≈ 15.1, which rounds to 15 and becomes 14 after the decrement. A range of 5000 gives
        // log2(7040) ≈ 12.8, then 13, then 12. The result is clamped to 0..19.
        int level = (int)Math.round(Math.log(35200000 / range) / Math.log(2));
        level--;
        if (level < 0) {
            level = 0;
        } else if (level > 19) {
            level = 19;
        }
        return level;
    }

    private void setupGoogleMap() {
        if(mGoogleMap != null && mLatLng != null) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setCompassEnabled(false);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, mZoom));
        }
    }

    private void pinGoogleMap(){
        if(mPlaces != null && mGoogleMap != null) {
            // Clearing first removes markers from an earlier list, so only the current venues are
            // shown.
            mGoogleMap.clear();
            if(mPlaces.size() >= 0){
                for (VenueItem item : mPlaces){
                    setupMarker(item);
                }
            }
        }
    }

    private void setupMarker(VenueItem venue) {
        MarkerOptions options = new MarkerOptions();
        options.position(venue.getLatLng());
        options.title(venue.getName());
        mGoogleMap.addMarker(options);

        // The same kind of listener is installed for every marker, and it looks the venue up by
        // the tapped marker's title.
        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (getContext() instanceof FragmentReplacer) {
                    VenueItem target = getTargetItem(marker.getTitle());
                    if (target != null)
                        ((FragmentReplacer) getContext()).replaceFragment(PlaceDetailFragment.newInstance(target.getId()));
                }
            }
        });
    }

    /**
     * Matches by name, so with duplicate names the first venue in the list wins; null means no
     * name matched.
     */
    private VenueItem getTargetItem(String markerTitle) {
        for (VenueItem item : mPlaces){
            if(item.getName().equals(markerTitle)){
                return item;
            }
        }
        return null;
    }
}
