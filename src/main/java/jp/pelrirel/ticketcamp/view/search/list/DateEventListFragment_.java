/*
 * Subclass that does the work the annotations on DateEventListFragment call for. It reads fragment
 * arguments, saves and restores the annotated fields, inflates fragment_child_event_list when the
 * base returns no view, and calls initAdapter once the view exists. The builder writes arguments
 * under the same keys the reader uses. In onCreate, arguments and saved state are applied before
 * the base onCreate runs, so the base already sees the restored mEvents and filters.
 */
package jp.pelrirel.ticketcamp.view.search.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class DateEventListFragment_
    extends DateEventListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys, shared by the builder and injectFragmentArguments_; both must use the same
     * strings.
     */
    public final static String CATEGORY_ID_ARG = "categoryId";
    public final static String COUNTRY_AREA_ARG = "countryArea";
    public final static String DATE_ARG = "date";
    public final static String SELLING_ARG = "selling";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only around init_ and the base onCreate, so
        // registerOnViewChangedListener attaches this fragment to its own notifier; the previous
        // notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after init_, so the base onCreate sees the restored state and can clear the
        // restored mEvents.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view is used when there is one; the layout is inflated only when the base
        // returns null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_child_event_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups after the view is gone return null and the old view is no longer
        // referenced.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, and with it initAdapter, after the base setup, each time a view is
        // created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A field is set only when its key is present; otherwise it keeps its default, such as
        // categoryId 0.
        if (args_!= null) {
            if (args_.containsKey(COUNTRY_AREA_ARG)) {
                countryArea = args_.getString(COUNTRY_AREA_ARG);
            }
            if (args_.containsKey(DATE_ARG)) {
                // Date is Serializable, so it travels in the bundle as a serializable value.
                date = ((Date) args_.getSerializable(DATE_ARG));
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
        // The event list is wrapped with Parceler so it can be stored in the bundle. The keys
        // match the names read back in restoreSavedInstanceState_.
        bundle_.putParcelable("mEvents", Parcels.wrap(mEvents));
        bundle_.putString("countryArea", countryArea);
        bundle_.putSerializable("date", date);
        bundle_.putLong("categoryId", categoryId);
        bundle_.putString("selling", selling);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Saved state is applied after the arguments, so saved filters override the original
            // ones; for example, a date changed through setDate survives recreation. mEvents
            // becomes the unwrapped list, which the base onCreate then clears.
            mEvents = ((List<Event>) Parcels.unwrap(savedInstanceState.getParcelable("mEvents")));
            countryArea = savedInstanceState.getString("countryArea");
            date = ((Date) savedInstanceState.getSerializable("date"));
            categoryId = savedInstanceState.getLong("categoryId");
            selling = savedInstanceState.getString("selling");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // On each new view, a new adapter is attached over the current mEvents.
        initAdapter();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DateEventListFragment>
    {


        @Override
        public DateEventListFragment build() {
            // Builds the subclass, so fragments made through newInstance get the argument, state
            // and view handling above.
            DateEventListFragment_ fragment_ = new DateEventListFragment_();
            // args holds each value set through the chained methods below, under the same keys
            // injectFragmentArguments_ reads.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ countryArea(String countryArea) {
            args.putString(COUNTRY_AREA_ARG, countryArea);
            return this;
        }

        public FragmentBuilder_ date(Date date) {
            args.putSerializable(DATE_ARG, date);
            return this;
        }

        public FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CATEGORY_ID_ARG, categoryId);
            return this;
        }

        public FragmentBuilder_ selling(String selling) {
            args.putString(SELLING_ARG, selling);
            return this;
        }

    }

}
