/*
 * Square text cell for the month grid that styles itself from a CalendarDay and its grid position.
 * bindDay picks text color and background from past, filler, holiday and weekday column, using the
 * colors a CalendarDayStyle has already resolved.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CalendarDayView extends TextView {

    public CalendarDayView(Context context) {
        super(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured width is reused as height after the normal pass, so each cell's height
        // follows its column width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 正方形を作る
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void bindDay(CalendarDay day, int position, CalendarDayStyle style) {
        String text = day.toString();
        int textColor;
        int background;
        // Columns follow the Monday-first grid, so 5 is Saturday and 6 is Sunday; position 13
        // gives 6 and takes the holiday color, and a holiday flag wins over the Saturday color.
        int p = position % 7;
        if (day.isPast()) {
            if (day.isHoliday() || p == 6) {
                textColor = style.pastHolidayTextColor;
            } else if (p == 5) {
                textColor = style.pastSaturdayTextColor;
            } else {
                textColor = style.pastTextColor;
            }
            // Past fillers also take the past background; only non-past fillers get
            // fillerBackground.
            background = style.pastBackground;
        } else {
            if (day.isHoliday() || p == 6) {
                textColor = style.holidayTextColor;
            } else if (p == 5) {
                textColor = style.saturdayTextColor;
            } else {
                textColor = style.textColor;
            }
            if (day.isFiller()) {
                background = style.fillerBackground;
            } else {
                background = style.background;
            }
        }
        setText(text);
        setTextColor(textColor);
        // Typeface is set both ways because a recycled cell may still be bold from an earlier
        // today cell.
        if (day.isToday()) {
            setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
        setBackgroundResource(background);
    }

}
