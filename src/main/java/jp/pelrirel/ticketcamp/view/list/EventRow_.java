/*
 * A subclass of EventRow that inflates the row layout into itself and fills the @ViewById fields.
 * Each constructor registers the instance as a listener on its own notifier. build creates an
 * instance and calls onFinishInflate. That method inflates the layout once, notifies the instance
 * so onViewChanged looks up the views, and only then runs EventRow's onFinishInflate. Because the
 * notification comes before that call, the showEvent inside onViewChanged sees mIsInflated still
 * false and draws nothing. The row content appears when setEvent is called.
 */
package jp.pelrirel.ticketcamp.view.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EventRow_ extends EventRow
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();


    public EventRow_(Context context) {
        super(context);
        init_();
    }

    public EventRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public EventRow_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static EventRow build(Context context) {
        EventRow_ instance = new EventRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The guard keeps the layout from being inflated twice when onFinishInflate runs more than
        // once on the same instance.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.row_event_list, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the static registration attaches to it. The
        // previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static EventRow build(Context context, AttributeSet attrs) {
        EventRow_ instance = new EventRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static EventRow build(Context context, AttributeSet attrs, int defStyle) {
        EventRow_ instance = new EventRow_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked. If the caller's expected type differs from the real view type,
        // the ClassCastException comes where the result is used.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id not found in the inflated layout leaves its field null.
        mEventName = ((TextView) hasViews.internalFindViewById(R.id.row_event_name));
        mEventAt = ((TextView) hasViews.internalFindViewById(R.id.row_event_at));
        mContainer = hasViews.internalFindViewById(R.id.event_list_with_pref);
        mEventTicketCount = ((TextView) hasViews.internalFindViewById(R.id.row_event_count));
        showEvent();
    }
}
