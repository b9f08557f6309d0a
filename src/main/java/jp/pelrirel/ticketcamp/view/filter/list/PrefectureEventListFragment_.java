package jp.pelrirel.ticketcamp.view.filter.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

/**
 * Subclass that reads the area, category and selling arguments, restores them and the event
 * map (saved values win over the arguments), and calls initAdapter once the view exists.
 */
public final class PrefectureEventListFragment_
    extends PrefectureEventListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String COUNTRY_AREA_ARG = "countryArea";
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String SELLING_ARG = "selling";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ registers the listener, and the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the base
        // onCreate runs.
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
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_child_event_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PrefectureEventListFragment_.FragmentBuilder_ builder() {
        return new PrefectureEventListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(COUNTRY_AREA_ARG)) {
                countryArea = args_.getString(COUNTRY_AREA_ARG);
            }
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
            if (args_.containsKey(SELLING_ARG)) {
                selling = args_.getString(SELLING_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putString("countryArea", countryArea);
        bundle_.putLong("categoryId", categoryId);
        bundle_.putString("selling", selling);
        bundle_.putParcelable("mEvents", Parcels.wrap(mEvents));
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            countryArea = savedInstanceState.getString("countryArea");
            categoryId = savedInstanceState.getLong("categoryId");
            selling = savedInstanceState.getString("selling");
            mEvents = ((LinkedHashMap<String, List<Event>>) Parcels.unwrap(savedInstanceState.getParcelable("mEvents")));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PrefectureEventListFragment_.FragmentBuilder_, PrefectureEventListFragment>
    {

        @Override
        public PrefectureEventListFragment build() {
            PrefectureEventListFragment_ fragment_ = new PrefectureEventListFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public PrefectureEventListFragment_.FragmentBuilder_ countryArea(String countryArea) {
            args.putString(COUNTRY_AREA_ARG, countryArea);
            return this;
        }

        public PrefectureEventListFragment_.FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public PrefectureEventListFragment_.FragmentBuilder_ selling(String selling) {
            args.putString(SELLING_ARG, selling);
            return this;
        }

    }

}
