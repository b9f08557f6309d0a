/*
 * Lets CalendarFragment be built with its settings in a fragment-argument Bundle and copies them
 * back into fields during onCreate. builder() setters fill the Bundle and build() attaches it to a
 * new instance. onCreate copies each present key into startTime, extraMonths, countryArea,
 * holidays and navigationTitleId, and sets mBus, all before the base class's onCreate runs. The
 * layout is the base class's own view, or fragment_calendar when that is null. onViewCreated then
 * fires the view-changed notification, and this class's listener for it does nothing.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarFragment_
    extends CalendarFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the Bundle keys shared by the builder setters and injectFragmentArguments_.
     * NAVIGATION_TITLE_ID_ARG uses the same key string as the one in TicketReportFragment_.
     */
    public final static String START_TIME_ARG = "calendar_start_time";
    public final static String EXTRA_MONTHS_ARG = "calendar_extra_months";
    public final static String COUNTRY_AREA_ARG = "calendar_country_area";
    public final static String HOLIDAYS_ARG = "calendar_holidays";
    public final static String NAVIGATION_TITLE_ID_ARG = "contents_name_id";
    /**
     * This is the root returned by onCreateView, and internalFindViewById searches only beneath
     * it.
     */
    private View contentView_;
    /**
     * Each instance has its own notifier, and only listeners registered while it is the current
     * notifier hear its notifyViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current one so the registration in init_ lands on it,
        // and keeps the old one to put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the arguments and mBus are already in their fields if the
        // base class's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so that later registrations elsewhere do not attach to
        // this fragment.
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
        // A non-null view from the base class is kept. Only null falls back to inflating
        // fragment_calendar with attachToRoot false, which leaves attaching to the fragment's
        // container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_calendar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the root gone, internalFindViewById returns null until the next onCreateView.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // mBus comes from RxBus_.getInstance_ with the host activity as context, so this relies on
        // running from onCreate.
        this.mBus = RxBus_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls onViewChanged on the listeners registered in init_, after super.onViewCreated
        // has seen the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Without arguments every field keeps its initial value, and with arguments each key is
        // copied only if present. Example: builder().startTime(1000L).extraMonths(2).build() sets
        // startTime to 1000 and extraMonths to 2 and leaves countryArea, holidays and
        // navigationTitleId as they were.
        if (args_!= null) {
            if (args_.containsKey(START_TIME_ARG)) {
                this.startTime = args_.getLong(START_TIME_ARG);
            }
            if (args_.containsKey(EXTRA_MONTHS_ARG)) {
                this.extraMonths = args_.getInt(EXTRA_MONTHS_ARG);
            }
            if (args_.containsKey(COUNTRY_AREA_ARG)) {
                this.countryArea = args_.getString(COUNTRY_AREA_ARG);
            }
            if (args_.containsKey(HOLIDAYS_ARG)) {
                this.holidays = args_.getStringArray(HOLIDAYS_ARG);
            }
            if (args_.containsKey(NAVIGATION_TITLE_ID_ARG)) {
                this.navigationTitleId = args_.getInt(NAVIGATION_TITLE_ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, CalendarFragment>
    {


        @Override
        public CalendarFragment build() {
            CalendarFragment_ fragment_ = new CalendarFragment_();
            // args is the Bundle that the setters below filled, and the fragment reads it later in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ startTime(long startTime) {
            args.putLong(CalendarFragment_.START_TIME_ARG, startTime);
            return this;
        }

        public FragmentBuilder_ extraMonths(int extraMonths) {
            args.putInt(CalendarFragment_.EXTRA_MONTHS_ARG, extraMonths);
            return this;
        }

        public FragmentBuilder_ countryArea(String countryArea) {
            args.putString(CalendarFragment_.COUNTRY_AREA_ARG, countryArea);
            return this;
        }

        public FragmentBuilder_ holidays(String[] holidays) {
            args.putStringArray(CalendarFragment_.HOLIDAYS_ARG, holidays);
            return this;
        }

        public FragmentBuilder_ navigationTitleId(int navigationTitleId) {
            args.putInt(CalendarFragment_.NAVIGATION_TITLE_ID_ARG, navigationTitleId);
            return this;
        }

    }

}
