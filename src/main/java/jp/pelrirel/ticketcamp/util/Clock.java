package jp.pelrirel.ticketcamp.util;

import android.support.annotation.VisibleForTesting;

import java.util.Calendar;
import java.util.Date;

import jp.pelrirel.ticketcamp.AppConfig;

/**
 * Source of "now" for the app. Tests swap the instance to fix the time.
 */
public class Clock {
    private static Clock sInstance = new Clock();

    public static Clock getInstance() {
        return sInstance;
    }

    @VisibleForTesting
    public static void setInstance(Clock clock) {
        sInstance = clock;
    }

    /**
     * A new Calendar set to now, in the app's time zone and locale.
     */
    public Calendar getCalendar() {
        return Calendar.getInstance(AppConfig.getTimeZone(), AppConfig.getLocale());
    }

    public Date getDate() {
        return getCalendar().getTime();
    }
}
