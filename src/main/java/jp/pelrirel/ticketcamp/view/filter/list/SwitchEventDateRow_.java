/*
 * Builds SwitchEventDateRow views. Each constructor registers the instance with its own
 * OnViewChangedNotifier. onFinishInflate inflates row_event_date_switch into the row once and
 * fires that notifier. onViewChanged then looks up the four annotated views, wires the
 * main_content click to onClickRow and calls initViews. The build methods create an instance and
 * call onFinishInflate themselves, because a view made in code is not inflated by the system.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwitchEventDateRow_ extends SwitchEventDateRow
        implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated into this row a second time if onFinishInflate runs
     * again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();


    public SwitchEventDateRow_(Context context) {
        super(context);
        init_();
    }

    public SwitchEventDateRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static SwitchEventDateRow build(Context context) {
        SwitchEventDateRow_ instance = new SwitchEventDateRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.row_event_date_switch, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the static register call attaches this view to it.
        // It then restores the previous notifier so other views being set up at the same time are
        // not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static SwitchEventDateRow build(Context context, AttributeSet attrs) {
        SwitchEventDateRow_ instance = new SwitchEventDateRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type must match the found view, or a
        // ClassCastException is thrown at the assignment.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        dateTimeTextView = (TextView) hasViews.internalFindViewById(R.id.event_date_check_datetime_and_place);
        nameTextView = (TextView) hasViews.internalFindViewById(R.id.event_date_check_name);
        switchView = (SwitchView) hasViews.internalFindViewById(R.id.event_date_check_check_box);
        spaceView = (LinearLayout) hasViews.internalFindViewById(R.id.event_date_space);
        View view_main_content = hasViews.internalFindViewById(R.id.main_content);
        // If main_content is missing from the layout, no click listener is set and tapping the row
        // does nothing.
        if (view_main_content != null) {
            view_main_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    SwitchEventDateRow_.this.onClickRow();
                }
            });
        }
        // Runs last so switchView is already assigned when initViews registers the listener on it.
        initViews();
    }

}
