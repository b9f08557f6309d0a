/*
 * Carries the formatting context of a date pick to the listing form: create captures the fragment,
 * time zone, locale, activity, date format and a date string, and each later onDateSet call passes
 * all of them together with the picker's year, month and day to the fragment's onDatePicked.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.app.DatePickerDialog;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

final class DatePickedListener implements DatePickerDialog.OnDateSetListener {
    private final BaseTicketFormFragment fragment;
    private final TimeZone zone;
    private final Locale locale;
    private final FragmentActivity activity;
    private final SimpleDateFormat format;
    private final String date;

    private DatePickedListener(BaseTicketFormFragment fragment, TimeZone zone, Locale locale, FragmentActivity activity, SimpleDateFormat format, String date) {
        this.fragment = fragment;
        this.zone = zone;
        this.locale = locale;
        this.activity = activity;
        this.format = format;
        this.date = date;
    }

    public static DatePickerDialog.OnDateSetListener create(BaseTicketFormFragment fragment, TimeZone zone, Locale locale, FragmentActivity activity, SimpleDateFormat format, String date) {
        return new DatePickedListener(fragment, zone, locale, activity, format, date);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        fragment.onDatePicked(zone, locale, activity, format, date, view, year, monthOfYear, dayOfMonth);
    }
}
