/*
 * Subclass of PlaceDetailFragment that reads its place id from the fragment arguments, supplies
 * the fragment_place_detail layout and binds its views. onCreate puts this fragment's notifier in
 * place while init_ registers the listener and copies the arguments into fields. onCreateView
 * keeps the root view, and onViewCreated fires the notifier, so onViewChanged looks up the
 * empty-state views and then calls initAdapter. onDestroyView drops the root and the view fields.
 * FragmentBuilder_ stores the id under PLACE_ID_ARG, which the injection step reads back.
 */
package jp.pelrirel.ticketcamp.view.place;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlaceDetailFragment_
    extends PlaceDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String PLACE_ID_ARG = "placeId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to enclose init_, because registration goes to the current notifier;
        // super.onCreate also runs inside it, and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent class is used as is; the layout is inflated only when the
        // parent returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_place_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Cleared together with the root, so the fragment holds no stale views between
        // onDestroyView and the next onCreateView.
        mEmptySwipeRefreshLayout = null;
        mEmptyView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.mEmptySwipeRefreshLayout = hasViews.internalFindViewById(R.id.empty);
        this.mEmptyView = hasViews.internalFindViewById(R.id.empty_venue_detail);
        // initAdapter runs after both fields are assigned, so it can use them; each recreated view
        // runs it again with the new views.
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(PLACE_ID_ARG)) {
                // When the key is absent, placeId keeps its initial value, for example for a
                // fragment built without calling placeId().
                this.placeId = args_.getLong(PLACE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PlaceDetailFragment>
    {


        @Override
        public PlaceDetailFragment build() {
            PlaceDetailFragment_ fragment_ = new PlaceDetailFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Stored as a long under PLACE_ID_ARG, the same key injectFragmentArguments_ reads with
         * getLong.
         */
        public FragmentBuilder_ placeId(long placeId) {
            args.putLong(PlaceDetailFragment_.PLACE_ID_ARG, placeId);
            return this;
        }

    }

}
