/*
 * Subclass of LocationMapView that inflates view_location_map into itself, then looks up the
 * TouchMapFragment and starts map setup through OnViewChangedNotifier. The build methods construct
 * the view in code and call onFinishInflate themselves. The framework also calls onFinishInflate
 * after XML inflation.
 */
package jp.pelrirel.ticketcamp.view.location;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationMapView_ extends LocationMapView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so the layout is inflated and listeners are notified at most once,
     * even if both build and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    public LocationMapView_(Context context) {
        super(context);
        init_();
    }

    public LocationMapView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public LocationMapView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static LocationMapView build(Context context) {
        LocationMapView_ view = new LocationMapView_(context);
        view.onFinishInflate();
        return view;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_location_map, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swapping in this view's notifier makes the registration land on it, and the previous
        // notifier is restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static LocationMapView build(Context context, AttributeSet attrs) {
        LocationMapView_ view = new LocationMapView_(context, attrs);
        view.onFinishInflate();
        return view;
    }

    public static LocationMapView build(Context context, AttributeSet attrs, int defStyleAttr) {
        LocationMapView_ view = new LocationMapView_(context, attrs, defStyleAttr);
        view.onFinishInflate();
        return view;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment is looked up through the activity's support FragmentManager. It is
        // therefore null when the context is not a FragmentActivity or no fragment has this id.
        // setUpMapFragment uses it immediately.
        mMapFragment = ((TouchMapFragment) findSupportFragmentById(R.id.view_location_map_fragment));
        setUpMapFragment();
    }

    private Fragment findSupportFragmentById(int fragmentResId) {
        Fragment fragment_;
        if (getContext() instanceof FragmentActivity) {
            FragmentActivity activity_ = ((FragmentActivity) getContext());
            fragment_ = activity_.getSupportFragmentManager().findFragmentById(fragmentResId);
        } else {
            fragment_ = null;
        }
        return fragment_;
    }
}
