/*
 * Shows a paged list of venues near the device's current location, optionally narrowed to one
 * category. On start, a venue list kept in instance state is redrawn directly; without one, a
 * Google API client is connected and control runs onConnected, then the permission check, then the
 * settings check, then requestLocationUpdates, which is guarded by a timeout timer. The first fix,
 * or the last known location after the timeout, stores the coordinates and calls reloadData.
 * PagingLoaderManager then calls onLoadWithPage for each page, and the repository's results come
 * back through onGetSearchResult or onSearchError. Pending searches are cleared on every pause and
 * unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.CategoryFilterActivity;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.entity.VenueEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.rest.query.VenueListQueryBuilder;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;
import jp.pelrirel.ticketcamp.util.PermissionHelper;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.place.PlaceDetailFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_location_list)
public class LocationListFragment
        extends BaseListFragment
        implements PagingLoaderManager.Callback,
        HeaderContentProvider,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Passed to the venue query as its event limit, so each venue carries at most this many event
     * groups from the server.
     */
    private static final int VENUE_EVENT_LIMIT = 2;
    /**
     * Seconds to wait for a fresh fix before falling back to the last known location.
     */
    private static final long LOCATION_UPDATE_TIMEOUT = 10L;
    private static final int REQUEST_CODE_LOCATION_PERMISSION = 1;
    private static final int REQUEST_CODE_LOCATION_RESOLUTION = 2;

    /**
     * Shares the value 1 with REQUEST_CODE_LOCATION_PERMISSION without clashing, because activity
     * results and permission results arrive through separate callbacks.
     */
    public static final int REQUEST_CODE_FILTER_CATEGORY = 1;

    /**
     * Calls back onLoadWithPage for each page it wants; requestComplete(true) tells it paging has
     * ended, and requestComplete(false) tells it more pages may follow.
     */
    private final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager();

    @FragmentArg(value = "contents_name_id")
    int titleResId;

    /**
     * -1 means no category chosen; in that case the toolbar title leaves out the category name,
     * but the value is still passed into the query.
     */
    @InstanceState
    long mCategoryId = -1;
    @InstanceState
    String mCategoryString;
    /**
     * Coordinates of the fix in use; both stay 0 until onLocationChanged sets them, and they feed
     * both the query and the adapter's current location.
     */
    @InstanceState
    double mLatitude;
    @InstanceState
    double mLongitude;
    /**
     * Every venue loaded so far, across all pages. Null means no fix has been used yet, which
     * makes onStart start a location lookup instead of redrawing.
     */
    @InstanceState
    ArrayList<VenueEntity> mVenues;
    /**
     * Set just before the category chooser starts and cleared again in onResume.
     */
    @InstanceState
    boolean mWaitingForActivityResult = false;

    /**
     * Assigned only in getToolbarContent; onActivityResult writes the filtered title into it.
     */
    TextView mToolbarTextView;

    private GoogleApiClient mGoogleApiClient;
    /**
     * True once the location settings check or its resolution has succeeded, letting onRefresh go
     * straight to requesting updates. Reset when the client is rebuilt or suspended.
     */
    private boolean mCanRequestLocation;
    private LocationRequest mLocationRequest;
    private SearchRepository mRepository;
    private CompositeSubscription mSubscription;
    /**
     * The timeout timer for the current location request; it is cancelled when a fix arrives or
     * the fragment pauses.
     */
    private Subscription mCancelSubscription;
    /**
     * True from reloadData until the first result or error, so onStart can tell that a first-page
     * load was cut off by a pause.
     */
    private boolean mFirstPageLoading;

    @ViewById(R.id.empty)
    SwipeRefreshLayout mEmptySwipeRefreshLayout;

    public LocationListFragment() {
        // Registers this fragment so the paging manager's load requests arrive in onLoadWithPage.
        mPagingLoaderManager.setCallback(this);
    }

    public static LocationListFragment newInstance() {
        return LocationListFragment_.builder()
                .titleResId(R.string.fragment_location_title)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All searches are added to mSubscription, so each pause drops the ones still in flight,
        // and destroy ends the composite for good.
        mRepository = getApplicationComponent().repositoryComponent().searchRepository();
        mSubscription = new CompositeSubscription();
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
        // Starts with no category filter: an empty name and id -1.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new client is built on every start, which also clears mCanRequestLocation, so the
        // permission and settings chain runs again.
        setUpGoogleApiClient();
        if (mVenues != null) {
            final VenueListAdapter adapter = getVenueListAdapter();
            adapter.setCurrentLocation(new LatLng(mLatitude, mLongitude));
            adapter.referRecyclerView(getListView());
            adapter.clear();
            // A first-page load that a pause cleared left no subscription behind, so it is started
            // again; otherwise the cached venues are simply re-added.
            if (mFirstPageLoading && !mSubscription.hasSubscriptions()) {
                reloadData();
            } else {
                adapter.addVenues(mVenues);
            }
        } else {
            // No venues yet: the spinner stays up until onConnected drives the location chain.
            showProgress(R.string.progress_message_location_updating);
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        // Pairs with the connect calls in onStart and onRefresh; disconnect is skipped when
        // neither is active.
        if (mGoogleApiClient.isConnected() || mGoogleApiClient.isConnecting())
            mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onResume() {
        mWaitingForActivityResult = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pausing tears down the spinner, the timeout timer and the location updates. The search
        // subscriptions are cleared separately by the pause listener set up in onCreate.
        dismissProgress();
        getSwipeRefreshLayout().setRefreshing(false);
        unSubscribeCancelling();
        stopLocationUpdates();
        super.onPause();
    }

    @AfterViews
    void initAdapter() {
        // Hooks the empty-state layout into pull-to-refresh as well, so a refresh still works when
        // the list shows nothing.
        onSwipeRefreshLayoutCreated(mEmptySwipeRefreshLayout);
        final VenueListAdapter adapter = new VenueListAdapter(true);
        setUpListAdapterClickListener(adapter);
    }

    /**
     * A venue tap opens the place detail page. An event-group tap opens a ticket list filtered by
     * the group's category, the group id and the venue's area, with a subtitle in the form "<short
     * prefecture> <group name>". The adapter is installed only after both listeners are set.
     */
    protected void setUpListAdapterClickListener(@NonNull VenueListAdapter adapter) {
        adapter.setOnClickVenueListener((venue) ->
                replaceFragment(PlaceDetailFragment.newInstance(venue.getId()))
        );
        adapter.setOnClickEventGroupListener((venue, eventGroup) -> {
            TicketListQuery query = new TicketListQuery("ticket", eventGroup.getCategoryId());
            query.eventGroupId = eventGroup.getId();
            query.countryArea = venue.getCountryArea();
            replaceFragment(
                    TicketListFragment.newInstance(
                            eventGroup.getCategoryName(),
                            String.format("%s %s", venue.getShortPrefecture(), eventGroup.getName()),
                            query)
            );
        });
        setListAdapter(adapter);
    }

    private void initData() {
        mCategoryString = "";
        mCategoryId = -1;
    }

    @Override
    public void onRefresh() {
        getSwipeRefreshLayout().setRefreshing(false);
        mEmptySwipeRefreshLayout.setRefreshing(false);
        mEmptySwipeRefreshLayout.setVisibility(View.GONE);
        showProgress(R.string.progress_message_location_updating);
        if (mCanRequestLocation) {
            requestLocationUpdates();
        } else if (mGoogleApiClient.isConnected()) {
            checkLocationPermission();
        } else {
            mGoogleApiClient.connect();
        }
    }

    private void reloadData() {
        // Clears both the adapter and the cache and marks the first page as loading before the
        // paging manager restarts and calls onLoadWithPage.
        getVenueListAdapter().clear();
        mVenues = new ArrayList<>();
        mFirstPageLoading = true;
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    /**
     * An empty page marks the end: the footer is hidden and paging is completed. A non-empty page
     * is appended to the cache and leaves paging open for the next page. Either way the adapter
     * receives the page and the first-page flag is cleared.
     */
    final void onGetSearchResult(List<VenueEntity> venues) {
        final VenueListAdapter adapter = getVenueListAdapter();
        if (venues.size() == 0) {
            adapter.setShowFooter(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            if (mVenues == null) {
                mVenues = new ArrayList<>();
            }
            mVenues.addAll(venues);
            mPagingLoaderManager.requestComplete(false);
        }
        adapter.addVenues(venues);
        mFirstPageLoading = false;
        dismissProgress();
    }

    private VenueListAdapter getVenueListAdapter() {
        return (VenueListAdapter) getListAdapter();
    }

    /**
     * An error also completes paging, so scrolling does not retry; only a reload starts it again.
     */
    final void onSearchError(Throwable e) {
        mFirstPageLoading = false;
        dismissProgress();
        showDefaultAPIErrorDialog(e);
        mPagingLoaderManager.requestComplete(true);
    }

    /**
     * For example, page 3 with no category sends the current coordinates, category -1, page 3 and
     * an event limit of 2.
     */
    private Map<String, String> buildQuery(int page) {
        return new VenueListQueryBuilder()
                .setLatitude(mLatitude)
                .setLongitude(mLongitude)
                .setCategoryId(mCategoryId)
                .setPage(page)
                .setEventLimit(VENUE_EVENT_LIMIT)
                .toQueryMap();
    }

    private void checkLocationPermission() {
        // The callback moves on to the settings check once the permission is held; the request
        // code ties any prompt to onRequestPermissionsResult.
        PermissionHelper.accessFineLocation(this)
                .checkPermission(
                        REQUEST_CODE_LOCATION_PERMISSION,
                        () -> checkLocationSettings()
                );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // On OK, stores the chosen id and name and rebuilds the title. With id 5 and name
            // "Jazz", the title becomes the location title, a space, then "Jazz". The venues are
            // then reloaded for the same coordinates.
            case REQUEST_CODE_FILTER_CATEGORY: {
                if (resultCode == Activity.RESULT_OK) {
                    mCategoryId = data.getLongExtra("selected_id", -1);
                    mCategoryString = data.getStringExtra("selected_name");
                    StringBuilder builder = new StringBuilder();
                    builder.append(getString(R.string.fragment_location_title));
                    if (mCategoryId != -1) builder.append(" ").append(mCategoryString);
                    mToolbarTextView.setText(
                            new String(builder)
                    );
                    reloadData();
                }
                break;
            }
            case REQUEST_CODE_LOCATION_RESOLUTION: {
                // If the user accepts the settings change, updates are requested at once; refusing
                // leaves the screen by popping the back stack.
                if (resultCode == Activity.RESULT_OK) {
                    mCanRequestLocation = true;
                    requestLocationUpdates();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_LOCATION_PERMISSION) {
            // Stops at the first denied entry. Only a permanent denial offers to open settings,
            // with a back-stack pop as the listener.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    PermissionHelper helper = new PermissionHelper(this, permissions[i]);
                    if (helper.isDeniedPermanently()) {
                        helper.askOpenSettings(
                                () -> getFragmentManager().popBackStack()
                        );
                    }
                    return;
                }
            }
            // Empty arrays, as delivered for an interrupted request, end the chain here with no
            // settings check.
            if (permissions.length > 0) {
                checkLocationSettings();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @Nullable
    public View getToolbarContent(Context context) {
        // The title view is kept for later updates from category results, and tapping the location
        // text opens the category chooser.
        View content = View.inflate(context, R.layout.toolbar_location, null);
        content.setLayoutParams(
                new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT
                )
        );
        mToolbarTextView = (TextView) content.findViewById(R.id.toolbar_location_title);
        content.findViewById(R.id.toolbar_location_text)
                .setOnClickListener(v -> intentCategoryChooserActivity());
        return content;
    }

    @Override
    public void onLoadWithPage(int page) {
        // Only the first page shows the blocking spinner; later pages rely on the footer. Results
        // are observed on the main thread because the callbacks touch views and the adapter.
        if (page == 1) {
            showProgress();
        }
        getVenueListAdapter().setShowFooter(true);
        mSubscription.add(
                mRepository
                        .searchPlaces(buildQuery(page))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                o -> onGetSearchResult(o),
                                o -> onSearchError(o)
                        )
        );
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        return null;
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        // Blocks paging from an empty list, for example after an empty first page or before any
        // fix has loaded.
        if (!getVenueListAdapter().isEmpty()) {
            mPagingLoaderManager.requestLoad();
        }
    }

    private void intentCategoryChooserActivity() {
        mWaitingForActivityResult = true;
        // Passes a fixed parent id of 1 and the current selection (-1 when none), so the chooser
        // can mark it.
        Intent starter = new Intent(getActivity(), CategoryFilterActivity.class)
                .putExtra("parent_id", 1L)
                .putExtra("selected_id", mCategoryId);
        startActivityForResult(starter, REQUEST_CODE_FILTER_CATEGORY);
    }

    private void requestLocationUpdates() {
        showProgress(R.string.progress_message_location_updating);
        // The timer starts before the updates are requested, so a fix that never comes still ends
        // the wait after 10 seconds. Updates are delivered on the main looper to
        // onLocationChanged.
        mCancelSubscription = Observable.timer(LOCATION_UPDATE_TIMEOUT, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(new EmptyOnNext(), new EmptyOnError(), () -> onLocationUpdatesTimeout());
        //noinspection MissingPermission
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient,
                mLocationRequest,
                this,
                Looper.getMainLooper()
        );
    }

    private void stopLocationUpdates() {
        // Removal is attempted only on a connected client.
        if (mGoogleApiClient.isConnected()) {
            LocationServices
                    .FusedLocationApi
                    .removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    final void onLocationUpdatesTimeout() {
        stopLocationUpdates();
        dismissProgress();
        // With no fresh fix, the last known location is used as though it had just arrived. If
        // there is none, a dialog leaves the screen.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (location != null) {
            onLocationChanged(location);
        } else {
            showLocationUpdatesTimeoutDialog();
        }
    }

    private void setUpGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        // The chain state is reset together with the new client.
        mCanRequestLocation = false;
        mLocationRequest = new LocationRequest();
        // Zero intervals at high accuracy request fixes as fast as possible; onLocationChanged
        // stops updates after the first one.
        mLocationRequest.setInterval(0);
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    final void checkLocationSettings() {
        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(
                        mGoogleApiClient,
                        builder.build());

        result.setResultCallback(locationSettingsResult -> {
            final Status status = locationSettingsResult.getStatus();
            // RESOLUTION_REQUIRED opens the system prompt, whose answer returns through
            // onActivityResult under REQUEST_CODE_LOCATION_RESOLUTION. Status codes not listed
            // here fall through with no action.
            switch (status.getStatusCode()) {
                case LocationSettingsStatusCodes.SUCCESS:
                    mCanRequestLocation = true;
                    requestLocationUpdates();
                    break;
                case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                    // show must change settings dialog
                    showLocationSettingsNotSatisfiedDialog();
                    break;
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    try {
                        status.startResolutionForResult(
                                getActivity(), REQUEST_CODE_LOCATION_RESOLUTION);
                    } catch (IntentSender.SendIntentException e) {
                        // not handle
                    }
                    break;
            }
        });
    }

    private void unSubscribeCancelling() {
        if (mCancelSubscription != null
                && !mCancelSubscription.isUnsubscribed()) {
            mCancelSubscription.unsubscribe();
        }
        // Nulled in every case, so a later call sees no pending timer.
        mCancelSubscription = null;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Every successful connection restarts the chain at the permission step.
        checkLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Forgetting the settings result makes the next refresh recheck permission and settings
        // rather than request updates directly.
        mCanRequestLocation = false;
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows the error code and message, and leaves the screen when the user acknowledges.
        DialogFragmentManager.getInstance().showOkListenerDialog(
                getActivity(),
                getString(R.string.dialog_title_error_with_code, connectionResult.getErrorCode()),
                getString(R.string.error_message_cannot_connect_google_api, connectionResult.getErrorMessage()),
                (dialog, which) -> getFragmentManager().popBackStack()
        );
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first fix cancels the timeout and stops further updates before the coordinates are
        // stored. The adapter is pointed at the new position, then the list reloads from the first
        // page.
        unSubscribeCancelling();
        stopLocationUpdates();
        dismissProgress();
        mLatitude = location.getLatitude();
        mLongitude = location.getLongitude();
        final VenueListAdapter adapter = getVenueListAdapter();
        adapter.referRecyclerView(getListView());
        adapter.setCurrentLocation(new LatLng(mLatitude, mLongitude));
        reloadData();
    }

    @Override
    public void onDestroyView() {
        // Passes the fragment manager to the adapter before the base class tears the view down.
        getVenueListAdapter().onDestroyView(getFragmentManager());
        super.onDestroyView();
    }

    private void showLocationUpdatesTimeoutDialog() {
        final FragmentActivity activity = getActivity();
        // Skips the dialog when the fragment currently has no activity.
        if (activity != null) {
            DialogFragmentManager.getInstance().showOkListenerDialog(
                    activity,
                    getString(R.string.dialog_title_error_location_updates),
                    getString(R.string.dialog_message_location_updates_timeout),
                    (dialog, which) -> getFragmentManager().popBackStack()
            );
        }
    }

    private void showLocationSettingsNotSatisfiedDialog() {
        // Settings cannot be fixed from here, so acknowledging the dialog leaves the screen.
        DialogFragmentManager.getInstance().showOkListenerDialog(
                getActivity(),
                getString(R.string.dialog_title_error_location_updates),
                getString(R.string.dialog_message_location_settings_not_satisfied),
                (dialog, which) -> getFragmentManager().popBackStack()
        );
    }
}
