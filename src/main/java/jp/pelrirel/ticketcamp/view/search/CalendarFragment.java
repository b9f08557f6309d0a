/*
 * Shows a scrolling list of month calendars that starts at the current month, and turns a tapped
 * date into navigation. newInstance packs the start time, 12 extra months, the holidays string
 * array and an optional country area into the fragment arguments. onViewCreated builds a
 * CalendarMonthAdapter from those arguments and adds a footer spacer. onCreate prepares a
 * CompositeSubscription that is cleared on pause and unsubscribed on destroy. Each onResume
 * subscribes to RxBus for the DateSelectEvent that CalendarMonthView posts when a day is tapped.
 * onSelectDate then tells an optional listener and, inside MainActivity, replaces the screen with
 * either the date's event list for the set area or a prefecture picker.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.DateSelectEvent;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCKeepPositionListFragment;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_calendar)
public class CalendarFragment extends TCKeepPositionListFragment {

    private static final String ARG_CALENDAR_START_TIME = "calendar_start_time";
    private static final String ARG_CALENDAR_EXTRA_MONTHS = "calendar_extra_months";
    private static final String ARG_CALENDAR_HOLIDAYS = "calendar_holidays";
    private static final String ARG_CALENDAR_COUNTRY_AREA = "calendar_country_area";

    @FragmentArg(ARG_CALENDAR_START_TIME) long startTime;
    @FragmentArg(ARG_CALENDAR_EXTRA_MONTHS) int extraMonths;
    @FragmentArg(ARG_CALENDAR_COUNTRY_AREA) String countryArea;
    /**
     * Stays null when no holiday array was passed; onViewCreated turns null into an empty set.
     */
    @FragmentArg(ARG_CALENDAR_HOLIDAYS) String[] holidays = null;

    /**
     * The same "contents_name_id" key is what CalendarPrefectureFragment.newInstance sets for its
     * own title.
     */
    @FragmentArg("contents_name_id") int navigationTitleId;

    @Bean RxBus mBus;

    /**
     * Created in onCreate; the bus subscription it holds lives only from onResume to onPause.
     */
    CompositeSubscription mSubscription;
    private ListView mListView;
    private CalendarMonthAdapter mAdapter;
    private DateSelectListener mListener;

    /**
     * Without a country area, a date tap in MainActivity always leads to
     * CalendarPrefectureFragment.
     */
    public static CalendarFragment newInstance(Resources rs) {
        return newInstance(rs, null);
    }

    public static CalendarFragment newInstance(Resources rs, String countryArea) {
        // Start is now and extraMonths is 12, so the adapter holds 13 months; for example, created
        // in March, it shows this March through next March.
        CalendarFragment_.FragmentBuilder_ builder = CalendarFragment_.builder()
                .navigationTitleId(R.string.content_name_calendar)
                .startTime(new Date().getTime())
                .extraMonths(12);
        // The holidays argument is set only when the resource yields a non-null array.
        if (rs.getStringArray(R.array.holidays) != null) {
            builder.holidays(rs.getStringArray(R.array.holidays));
        }
        if(countryArea != null) {
            builder.countryArea(countryArea);
        }
        return builder.build();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the inflated layout's root to be the ListView itself.
        mListView = (ListView)view;
        Date startDate = new Date(startTime);
        Set<String> holidaySet;
        // A null holidays argument becomes an empty set, so the adapter always gets a set.
        if(null == holidays) {
            holidaySet = new HashSet<>();
        } else {
            holidaySet = new HashSet<>(Arrays.asList(holidays));
        }
        mAdapter = CalendarMonthAdapter.newInstance(getActivity(), startDate, extraMonths, holidaySet);
        // The footer's inner space view gets its height replaced by footer_space_48 in pixels.
        View footerSpaceView = View.inflate(getActivity(), R.layout.list_view_footer, null);
        View footerSpaceSpace = footerSpaceView.findViewById(R.id.space);
        ViewGroup.LayoutParams layoutParams = footerSpaceSpace.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(R.dimen.footer_space_48);
        footerSpaceSpace.setLayoutParams(layoutParams);
        // Only the footer is attached here; the adapter is set later, in onResume.
        mListView.addFooterView(footerSpaceView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSubscription = new CompositeSubscription();
        // clear() on pause drops the bus subscription but leaves the composite usable for the next
        // onResume; unsubscribe() on destroy ends it for good.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription is made again on every resume because onPause clears it; events of any
        // other type are ignored.
        mSubscription.add(mBus.toEventSubscription(ev -> {
            if (ev instanceof DateSelectEvent) {
                onSelectDate((DateSelectEvent) ev);
            }
        }));
        // The adapter is reattached on each resume, and then the position saved in onPause is
        // restored.
        mListView.setAdapter(mAdapter);
        mListView.invalidateViews();
        restoreListPosition(mListView);
    }

    @Override
    public void onPause() {
        // The position is saved before super.onPause runs.
        saveListPosition(mListView);
        super.onPause();
    }

    /**
     * The listener is optional; navigation still happens whenever the host is MainActivity.
     */
    public void onSelectDate(DateSelectEvent ev) {
        if(null != mListener) {
            mListener.onSelectDate(ev.getDate());
        }
        FragmentActivity activity = getActivity();
        if(activity instanceof MainActivity) {
            final Date date  = ev.getDate();
            // The area path is taken only when countryArea is set and its short name is non-empty;
            // otherwise control falls through to the prefecture picker. mAdapter.getEndDate(), the
            // last day of the last month, becomes the end of the range.
            if (!TextUtils.isEmpty(countryArea)) {
                String countryAreaName = Util.getCountryAreaShortName(activity, countryArea);
                if (!TextUtils.isEmpty(countryAreaName)) {
                    ((MainActivity) activity).runOnUiThread(() -> {
                        DateEventListPagerFragment fragment = DateEventListPagerFragment.newInstance(countryArea, countryAreaName, date, mAdapter.getEndDate());
                        ((MainActivity) activity).replaceFragment(fragment);
                    });
                    // Returning here skips the prefecture-picker fallback below.
                    return;
                }
            }
            ((MainActivity) activity).runOnUiThread(() -> {
                CalendarPrefectureFragment fragment = CalendarPrefectureFragment.newInstance(date, mAdapter.getEndDate());
                ((MainActivity) activity).replaceFragment(fragment);
            });
        }
    }

    public void setOnDateSelectListener(DateSelectListener listener) {
        mListener = listener;
    }
}
