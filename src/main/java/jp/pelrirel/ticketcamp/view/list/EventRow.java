/*
 * A list row that shows an event's name, its date text and its ticket count. setEvent stores the
 * event and calls showEvent. showEvent fills the views only once the row has finished inflating
 * and an event is present, so the views get filled only when both conditions hold. The event is
 * also stored as the tag of the container view.
 */
package jp.pelrirel.ticketcamp.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.row_event_list)
public class EventRow extends FrameLayout {
    private Event mEvent;

    @ViewById(R.id.row_event_name)
    TextView mEventName;
    @ViewById(R.id.row_event_at)
    TextView mEventAt;
    @ViewById(R.id.event_list_with_pref)
    View mContainer;

    @ViewById(R.id.row_event_count)
    TextView mEventTicketCount;

    private boolean mIsInflated;

    public EventRow(Context context) {
        super(context);
    }

    public EventRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The flag is set after super.onFinishInflate, so a showEvent call made during inflation
        // returns early.
        mIsInflated = true;
    }

    public Event getEvent() {
        return mEvent;
    }

    public void setEvent(Event event) {
        mEvent = event;
        showEvent();
    }

    @AfterViews
    void showEvent() {
        // Before inflation the bound view fields may still be null, and without an event there is
        // nothing to show.
        if (!mIsInflated || mEvent == null)
            return;

        mEventName.setText(mEvent.name);
        String eventAt;
        // All-day events show the date-only form of the event time.
        if(mEvent.allDay) {
            eventAt = mEvent.getEventAtWithoutTime();
        } else {
            eventAt = mEvent.getEventAt();
        }
        mEventAt.setText(eventAt);
        // Code that holds only the container view can read the event back with getTag.
        mContainer.setTag(mEvent);
        mEventTicketCount.setText(String.valueOf(mEvent.ticketCount));
    }
}
