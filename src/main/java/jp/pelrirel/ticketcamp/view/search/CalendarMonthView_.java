/*
 * Concrete CalendarMonthView that gets its RxBus when constructed and, once its children exist,
 * looks up the header, wrapper and grid and then runs initViews. Every constructor calls init_,
 * which briefly installs this instance's notifier to register itself and then restores the
 * previous one. onFinishInflate fires that notifier only once per instance. The build methods
 * construct an instance and call onFinishInflate directly, for views made in code rather than
 * inflated.
 */
package jp.pelrirel.ticketcamp.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarMonthView_
    extends CalendarMonthView
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so that later calls skip the notification.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CalendarMonthView_(Context context) {
        super(context);
        init_();
    }

    public CalendarMonthView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CalendarMonthView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static CalendarMonthView build(Context context) {
        CalendarMonthView_ instance = new CalendarMonthView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Notifying before super.onFinishInflate means the view fields and initViews are done
        // before the base class finishes.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier returns the notifier it displaced, and the swap is reversed below, so
        // only this instance's notifier receives the registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The bus comes from RxBus_.getInstance_ for this view's context.
        mBus = RxBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static CalendarMonthView build(Context context, AttributeSet attrs) {
        CalendarMonthView_ instance = new CalendarMonthView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CalendarMonthView build(Context context, AttributeSet attrs, int defStyle) {
        CalendarMonthView_ instance = new CalendarMonthView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails at the caller's cast.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mHeader = ((TextView) hasViews.internalFindViewById(R.id.calendar_month_header));
        mWrapper = ((LinearLayout) hasViews.internalFindViewById(R.id.calendar_month_wrapper));
        mGrid = ((GridView) hasViews.internalFindViewById(R.id.calendar_month_grid));
        // initViews runs last because it needs mGrid to be set.
        initViews();
    }

}
