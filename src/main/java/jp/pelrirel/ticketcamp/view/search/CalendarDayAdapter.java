/*
 * Builds one month's calendar grid as CalendarDay cells for CalendarDayView. newInstance pads the
 * front to the first weekday, adds one cell per date typed against today and checked in the
 * holiday set, then pads the tail to a full week; getView binds cells with one shared
 * CalendarDayStyle.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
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

public class CalendarDayAdapter extends ArrayAdapter<CalendarDay> {

    private CalendarDayStyle mStyle;

    public static CalendarDayAdapter newInstance(Context context, Date today, Date month,
                                                 Set<String> holidays) {
            List<CalendarDay> objects = new ArrayList<>();

            Calendar cal = Calendar.getInstance();

            // 今日
            cal.setTime(today);
            int nowYear = cal.get(Calendar.YEAR);
            int nowMonth = cal.get(Calendar.MONTH) + 1;
            int nowDay = cal.get(Calendar.DAY_OF_MONTH);

            // 選択中のカレンダーの年月
            cal.setTime(month);
            int calYear = cal.get(Calendar.YEAR);
            int calMonth = cal.get(Calendar.MONTH) + 1;

            // 選択中のカレンダーの日数
            int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // 祝休日比較用のフォーマット (yyyyMM%02d)
            String dayFormat = String.format("%04d%02d%%02d", calYear, calMonth);
            // 空きセルは使い回し
            CalendarDay pastFiller = new CalendarDay(0, false, CalendarDay.DayType.PAST_FILLER);
            CalendarDay filler = new CalendarDay(0, false, CalendarDay.DayType.FILLER);
            // 月初は前方から
            int spacer = (cal.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7;
            // (DAY_OF_WEEK + 5) % 7 puts Monday in column 0 and Sunday in column 6: a month
            // opening on Wednesday (4) gets 2 fillers. The weekday comes from the month date
            // itself, so that date must be the first of its month.
            for (int i = 0; i < spacer; i++) {
                // 未来の月
                if (calYear >= nowYear && (calYear != nowYear || calMonth > nowMonth)) {
                    // Leading fillers are plain only for months after today's; the current and
                    // earlier months get past fillers.
                    objects.add(filler);
                } else {
                    objects.add(pastFiller);
                }
            }
            // 各セル定義
            for (int i = 1; i <= days; i++) {
                CalendarDay.DayType type;
                // Today or later means a later month, or today's month with a day not before
                // today's; everything else is PAST.
                if (calYear >= nowYear && (calYear != nowYear || calMonth >= nowMonth)
                        && (calYear != nowYear || calMonth != nowMonth || i >= nowDay)) {
                    // 今日以降
                    if (calYear == nowYear && calMonth == nowMonth && i == nowDay) {
                        type = CalendarDay.DayType.TODAY;
                    } else {
                        type = CalendarDay.DayType.NORMAL;
                    }
                } else {
                    type = CalendarDay.DayType.PAST;
                }
                // dayFormat escapes %% to keep %02d for the day, so day 5 yields yyyyMM05; the
                // holidays set must hold strings in that eight-digit form.
                boolean holiday = holidays.contains(String.format(dayFormat, i));
                objects.add(new CalendarDay(i, holiday, type));
            }
            // 週末埋まるまで
            int endSpace = 7 - objects.size() % 7;
            // endSpace is 7 for an exact fit and is then skipped: 2 spacers plus 31 days give 33,
            // 33 % 7 is 5, so 2 fillers make 35 cells.
            if (endSpace > 0 && endSpace < 7) {
                for (int i = 0; i < endSpace; i++) {
                    objects.add(filler);
                }
            }
        return new CalendarDayAdapter(context, objects);
    }

    public CalendarDayAdapter(Context context, List<CalendarDay> objects) {
        super(context, R.layout.grid_calendar_cell, objects);
        mStyle = new CalendarDayStyle(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.grid_calendar_cell, parent, false);
        }
        // The cast requires grid_calendar_cell to inflate a CalendarDayView.
        CalendarDayView view = (CalendarDayView) convertView;
        view.bindDay(getItem(position), position, mStyle);

        return view;
    }

}
