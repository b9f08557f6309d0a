/*
 * Draws one month: a header with the year and month, and a 7-column GridView of CalendarDay cells
 * inside a wrapper. bindMonth sets the header and adapter and sizes the grid. onMeasure sizes the
 * grid again whenever the measured width changes. Tapping a day that is neither past nor filler
 * posts a DateSelectEvent on RxBus, which CalendarFragment listens for.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.DateSelectEvent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EView;
import org.androidannotations.annotations.ViewById;

@EView
public class CalendarMonthView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * These views are filled in by CalendarMonthView_.onViewChanged after inflation, and are null
     * before that.
     */
    @ViewById(R.id.calendar_month_header) TextView mHeader;
    @ViewById(R.id.calendar_month_wrapper) LinearLayout mWrapper;
    @ViewById(R.id.calendar_month_grid) GridView mGrid;
    @Bean RxBus mBus;
    private Date mMonth;
    private CalendarDayAdapter mAdapter;
    /**
     * Width in pixels for updateGridSize; it comes from setDefaultWidth until the first measure
     * pass replaces it.
     */
    private int mWidth;

    public CalendarMonthView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public CalendarMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void initViews() {
        mGrid.setNumColumns(7);
        mGrid.setOnItemClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Resizing only on a change keeps requestLayout from being called again when a later pass
        // measures the same width.
        if (width != mWidth) {
            mWidth = width;
            updateGridSize();
        }
    }

    public void setDefaultWidth(int defaultWidth) {
        mWidth = defaultWidth;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CalendarDay cd = mAdapter.getItem(position);
        // Past days and filler cells ignore taps.
        if (cd.isPast()) {
            return;
        }
        if (cd.isFiller()) {
            return;
        }
        // mMonth is the first of its month, so setting DATE gives the tapped day with mMonth's
        // time of day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(mMonth);
        cal.set(Calendar.DATE, cd.getDay());
        mBus.send(new DateSelectEvent(cal.getTime()));
    }

    public void bindMonth(Date month, CalendarDayAdapter adapter) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(month);
        mMonth = month;
        mAdapter = adapter;
        // Calendar.MONTH is zero-based, hence the +1; March is shown as 3.
        String title = getResources().getString(R.string.calendar_section_header_format,
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
        mHeader.setText(title);
        mGrid.setAdapter(adapter);
        updateGridSize();
    }

    private void updateGridSize() {
        // Pads the width up to a multiple of 7. For example, 1080 % 7 = 2 gives padding 5,
        // rightPadding -2, leftPadding -3 and tileSize 1085 / 7 = 155. The negative padding lets
        // the wrapper's content overflow by those 5 px.
        int padding = mWidth % 7;
        if (padding > 0) {
            padding = 7 - padding;
        }
        int rightPadding = - padding / 2;
        int leftPadding = rightPadding;
        if (1 == padding % 2) { // odd number
            --leftPadding; // add pad for left side
        }
        int tileSize = (mWidth + padding) / 7;
        // No adapter gives 0 rows. Otherwise rows round up, so 35 cells give 5 rows and 36 give 6;
        // the grid height uses square tiles.
        int count = null == mAdapter ? 0 : mAdapter.getCount();
        int rows = count / 7;
        if (0 < count % 7) {
            ++rows;
        }
        mWrapper.setPadding(leftPadding, 0, rightPadding, 0);
        mGrid.getLayoutParams().height = rows * tileSize;
        requestLayout();
    }
}
