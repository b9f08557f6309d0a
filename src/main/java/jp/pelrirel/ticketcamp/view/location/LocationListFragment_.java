/*
 * Subclass of LocationListFragment that fills its fields from arguments and saved state, inflates
 * its layout and binds views through OnViewChangedNotifier. onCreate registers the fragment as a
 * listener and restores state before the parent's onCreate runs. onViewCreated then fires
 * onViewChanged, which binds the empty-state SwipeRefreshLayout and calls initAdapter.
 * FragmentBuilder_ creates instances that carry the title resource id in their arguments.
 */
package jp.pelrirel.ticketcamp.view.location;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationListFragment_ extends LocationListFragment
        implements HasViews, OnViewChangedListener {

    public static final String TITLE_RES_ID_ARG = "contents_name_id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The notifier is swapped only around init_, so the registration inside it goes to this
        // fragment's notifier. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier =             OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between them.
        return (contentView_ == null)? null :(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout below is inflated only when the parent class builds no view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_location_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these references lets the destroyed view hierarchy be released while the
        // fragment instance lives on.
        contentView_ = null;
                mEmptySwipeRefreshLayout = null;
            }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on every registered listener, this fragment included, after the
        // parent has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mEmptySwipeRefreshLayout = (SwipeRefreshLayout) hasViews.internalFindViewById(R.id.empty);
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, titleResId keeps its current value.
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                titleResId = (int) args_.getInt(TITLE_RES_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putDouble("mLongitude", mLongitude);
        bundle_.putDouble("mLatitude", mLatitude);
        bundle_.putString("mCategoryString", mCategoryString);
        bundle_.putLong("mCategoryId", mCategoryId);
        bundle_.putBoolean("mWaitingForActivityResult", mWaitingForActivityResult);
        // Each field is stored under its own name and restoreSavedInstanceState_ reads the same
        // keys back, so the two lists must change together.
        bundle_.putSerializable("mVenues", mVenues);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a fresh start the bundle is null and the fields keep their initial values. In a
        // non-null bundle a missing key yields the Bundle defaults 0, null or false.
        if (savedInstanceState != null) {
            mLongitude = (double) savedInstanceState.getDouble("mLongitude");
            mLatitude = (double) savedInstanceState.getDouble("mLatitude");
            mCategoryString = (String) savedInstanceState.getString("mCategoryString");
            mCategoryId = (long) savedInstanceState.getLong("mCategoryId");
            mWaitingForActivityResult = (boolean) savedInstanceState.getBoolean("mWaitingForActivityResult");
            mVenues = (ArrayList) savedInstanceState.getSerializable("mVenues");
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, LocationListFragment> {

        @Override
        public LocationListFragment build() {
            // Builds the subclass so that the argument injection and view binding above run for
            // the new fragment.
            LocationListFragment_ fragment_ = new LocationListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(TITLE_RES_ID_ARG, (int) titleResId);
            return this;
        }
    }
}
