/*
 * One cell of a month grid: a day number, a holiday flag and a type that separates past, today and
 * padding cells, with filler variants printing as empty text.
 */
package jp.pelrirel.ticketcamp.view.search;

public class CalendarDay {

    public enum DayType { NORMAL, TODAY, PAST, FILLER, PAST_FILLER }

    private int mDay;
    private boolean mHoliday;
    private DayType mType;

    public CalendarDay(int day, boolean holiday, DayType type) {
        mDay = day;
        mHoliday = holiday;
        mType = type;
    }

    @Override
    public String toString() {
        return isFiller() ? "" : String.valueOf(mDay);
    }

    public int getDay() {
        return mDay;
    }

    public boolean isHoliday() {
        return mHoliday;
    }

    public boolean isPast() {
        // PAST_FILLER counts as both past and filler, so it answers true here and in isFiller.
        return mType == DayType.PAST || mType == DayType.PAST_FILLER;
    }

    public boolean isFiller() {
        return mType == DayType.FILLER || mType == DayType.PAST_FILLER;
    }

    public boolean isToday() {
        return mType == DayType.TODAY;
    }

}
