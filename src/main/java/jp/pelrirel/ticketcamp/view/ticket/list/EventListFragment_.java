/*
 * Subclass that wires EventListFragment's annotated fields and views. In onCreate it reads the
 * three fragment arguments and restores mEvents, mEventGroups and mCategoryInfo from saved state
 * before the parent's onCreate runs, so onResume already sees restored events. After each view
 * creation it looks up the list view and calls initViews. The nested builder collects arguments
 * under the key constants and hands them to a new fragment.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public final class EventListFragment_ extends jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment implements HasViews, OnViewChangedListener {

    public static final String TICKET_TYPE_ARG = "ticketType";
    public static final String CATEGORY_NAME_ARG = "categoryName";
    public static final String CATEGORY_ID_ARG = "categoryId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in only while init_ registers the listener, then the
        // previous one is put back, so the registration lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView runs or after onDestroyView has cleared contentView_.
        return ((contentView_ == null)?null:(T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating fragment_event_list when the parent returns no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_event_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops references to the destroyed view; onViewChanged sets mListView again after the
        // next onViewCreated.
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, so initViews runs after every view creation rather than once per
        // fragment instance.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(R.id.event_list_view));
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Each field is set only when its key is present; a missing categoryId leaves the field at
        // 0.
        if (args_ != null) {
            if (args_.containsKey(TICKET_TYPE_ARG)) {
                ticketType = args_.getString(TICKET_TYPE_ARG);
            }
            if (args_.containsKey(CATEGORY_NAME_ARG)) {
                categoryName = args_.getString(CATEGORY_NAME_ARG);
            }
            if (args_.containsKey(CATEGORY_ID_ARG)) {
                categoryId = args_.getLong(CATEGORY_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // mEvents is wrapped with Parceler, while mEventGroups is stored with putSerializable,
        // which works because ArrayList is Serializable.
        bundle_.putParcelable("mEvents", Parcels.wrap(mEvents));
        bundle_.putSerializable("mEventGroups", mEventGroups);
        bundle_.putString("mCategoryInfo", mCategoryInfo);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            // If no events were saved this yields null, which makes onResume load them again.
            mEvents = Parcels.unwrap(savedInstanceState.getParcelable("mEvents"));
            mEventGroups = ((ArrayList<EventGroupEntity> ) savedInstanceState.getSerializable("mEventGroups"));
            mCategoryInfo = savedInstanceState.getString("mCategoryInfo");
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, EventListFragment>
    {


        @Override
        public EventListFragment build() {
            EventListFragment_ fragment_ = new EventListFragment_();
            // args holds whatever the setters below put in, in any order, before build is called.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ ticketType(String ticketType) {
            args.putString(TICKET_TYPE_ARG, ticketType);
            return this;
        }

        public FragmentBuilder_ categoryName(String categoryName) {
            args.putString(CATEGORY_NAME_ARG, categoryName);
            return this;
        }

        public FragmentBuilder_ categoryId(long categoryId) {
            args.putLong(CATEGORY_ID_ARG, categoryId);
            return this;
        }

    }

}
