/*
 * Resolves the calendar's text colors once from resources and keeps the cell background drawable
 * ids, for CalendarDayView.bindDay to read directly through these package-private fields.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import jp.pelrirel.ticketcamp.R;

public class CalendarDayStyle {

    int textColor;
    int holidayTextColor;
    int saturdayTextColor;
    int pastTextColor;
    int pastHolidayTextColor;
    int pastSaturdayTextColor;

    int background;
    int pastBackground;
    int fillerBackground;

    public CalendarDayStyle(Context context) {
        textColor = ContextCompat.getColor(context, R.color.text_color_body);
        holidayTextColor = ContextCompat.getColor(context, R.color.calendar_holiday);
        saturdayTextColor = ContextCompat.getColor(context, R.color.calendar_saturday);
        pastTextColor = ContextCompat.getColor(context, R.color.text_color_masked);
        pastHolidayTextColor = ContextCompat.getColor(context, R.color.calendar_past_holiday);
        pastSaturdayTextColor = ContextCompat.getColor(context, R.color.calendar_past_saturday);
        // Backgrounds stay as resource ids rather than drawables because bindDay applies them with
        // setBackgroundResource.
        background = R.drawable.calendar_cell_bg;
        pastBackground = R.drawable.calendar_past_cell_bg;
        fillerBackground = R.drawable.calendar_filler_cell_bg;
    }

}
