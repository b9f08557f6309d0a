/*
 * Backs the calendar ListView with one Date per month and binds each row's CalendarMonthView to a
 * new CalendarDayAdapter for that month. newInstance builds the month list. The constructor
 * records today, the holidays, the screen width and the last covered day, which CalendarFragment
 * passes on as the end of the date range.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.R;

public class CalendarMonthAdapter extends ArrayAdapter<Date> {

    private Date mToday;
    private Set<String> mHolidays;
    private int mScreenWidth;
    private Date mEndDate;

    public static CalendarMonthAdapter newInstance(Activity activity, Date today, int extraMonths,
                                                   Set<String> holidays) {
        ArrayList<Date> months = new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // strip day information
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // The first entry is the first day of today's month, keeping today's time of day.
        months.add(cal.getTime());
        // Counting from the 1st keeps Calendar.add from clamping: starting from Jan 31 would drift
        // to Feb 28 and then Mar 28. With extraMonths 12 there are 13 entries; with 0, only the
        // current month.
        for (int i=1; i<=extraMonths; ++i) {
            cal.add(Calendar.MONTH, 1);
            months.add(cal.getTime());
        }
        return new CalendarMonthAdapter(activity, today, months, holidays);
    }

    public CalendarMonthAdapter(Activity activity, Date today, List<Date> months,
                                Set<String> holidays) {
        super(activity, R.layout.row_calendar_month, months);
        mToday = today;
        mHolidays = holidays;
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        // The screen width in pixels, used for rows that have not been measured yet.
        mScreenWidth = size.x;

        Calendar cal = Calendar.getInstance();
        // The month list must not be empty. End date is the last entry's final day; for example, a
        // last entry of Feb 1 in a leap year gives Feb 29.
        cal.setTime(months.get(months.size() -1));
        cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
        mEndDate = cal.getTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        View view = convertView;
        if (null == view) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_calendar_month, parent, false);
        }

        final Date month = getItem(position);
        CalendarMonthView monthView = (CalendarMonthView) view;
        // A row that has not been measured gets the screen width, so updateGridSize has a width to
        // work from.
        if (0 == monthView.getWidth()) {
            monthView.setDefaultWidth(mScreenWidth);
        }

        // A fresh day adapter is built on every bind, including for recycled rows.
        monthView.bindMonth(month,
                CalendarDayAdapter.newInstance(context, mToday, month, mHolidays));
        return view;
    }

    public Date getEndDate() {
        return mEndDate;
    }
}
