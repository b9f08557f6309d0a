/*
 * Stores the chosen date and the range end as API-format strings in its arguments. setViews
 * attaches an opener to the "all" row and, through FilterPrefectureFragment's addPrefectureViews,
 * to each prefecture row. Each opener parses both strings back with the same format and replaces
 * the screen with DateEventListPagerFragment.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.os.Bundle;
import android.view.View;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.view.filter.FilterPrefectureFragment;

import org.androidannotations.annotations.EFragment;

/**
 * Area picker for one chosen date. The "all" row opens the event list covering every area, a
 * prefecture's row that prefecture's.
 */
@EFragment(R.layout.fragment_calendar_pref_list)
public class CalendarPrefectureFragment extends FilterPrefectureFragment {

    public static CalendarPrefectureFragment newInstance(Date currentDate, Date endDate) {
        // The bundle built below is set as the arguments of this builder-made instance.
        CalendarPrefectureFragment fragment = CalendarPrefectureFragment_.builder().build();
        Bundle args = new Bundle();
        DateFormat df = Formatter.getApiDateFormat();
        // This title key matches the one CalendarFragment reads into navigationTitleId.
        args.putInt("contents_name_id",
                R.string.content_name_calendar_country_area_list);
        // Both dates are written with Formatter.getApiDateFormat, the same format dateListOpener
        // parses them with.
        args.putString("current_date", df.format(currentDate));
        args.putString("end_date", df.format(endDate));

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setViews() {
        getView().findViewById(R.id.all).setOnClickListener(dateListOpener("all", getString(R.string.state_all)));
        // The method reference acts as a factory that maps each prefecture's code and name to a
        // click listener.
        addPrefectureViews(this::dateListOpener);
    }

    /** Opens the chosen date's event list in the area. */
    View.OnClickListener dateListOpener(String code, String name) {
        return v -> {
            // Arguments are read and parsed when the row is clicked, not when the listener is
            // created.
            DateFormat mDateFormat = Formatter.getApiDateFormat();
            String currentDateStr = getArguments().getString("current_date");
            String endDateStr = getArguments().getString("end_date");
            try {
                replaceFragment(DateEventListPagerFragment.newInstance(
                        code,
                        name,
                        mDateFormat.parse(currentDateStr),
                        mDateFormat.parse(endDateStr)));
            } catch (ParseException e) {
                // On a parse failure the stack trace is printed and the click does nothing else.
                e.printStackTrace();
            }
        };
    }
}
