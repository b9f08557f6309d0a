/*
 * Shows one place on a map from three fragment arguments: a title and its coordinates. After the
 * views are bound, the child SupportMapFragment with id map is asked for its map asynchronously.
 * onMapReady then sets the navigation title, adds a marker with the title at the coordinates, and
 * centres the camera there.
 */
package jp.pelrirel.ticketcamp.view.place;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_place_map)
public class PlaceMapFragment extends TCBaseFragment implements OnMapReadyCallback {

    @FragmentArg
    String title;
    @FragmentArg
    double latitude;
    @FragmentArg
    double longitude;

    public static PlaceMapFragment newInstance(String title, double latitude, double longitude) {
        return PlaceMapFragment_
                .builder()
                .title(title)
                .latitude(latitude)
                .longitude(longitude)
                .build();
    }

    @AfterViews
    void setUpMapFragment() {
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        // This fragment is the callback; onMapReady runs later, once the map is available.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        ((BaseActivity) getActivity()).setNavigationTitle(getString(R.string.fragment_google_map_title, title));
        LatLng venue = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(venue).title(title));
        // Jumps straight to zoom level 14 on the marker, with no animation.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(venue, 14));
    }
}
