/*
 * Shows one row for an event date, or an "all events" entry, with a switch. setContents binds a
 * SubscriptionEventListItem and its list position. Toggling the switch, either directly or by
 * tapping the row, writes the new state back into the item and reports it to the
 * SubscribeCheckView passed through setView. The annotated views are bound before initViews
 * registers this row as the switch's listener.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.row_event_date_switch)
public class SwitchEventDateRow extends LinearLayout implements SwitchView.OnStateChangeListener, SubscribeSwitchClickListener {
    @ViewById(R.id.event_date_check_check_box)
    protected SwitchView switchView;

    @ViewById(R.id.event_date_check_datetime_and_place)
    protected TextView dateTimeTextView;

    @ViewById(R.id.event_date_check_name)
    protected TextView nameTextView;

    @ViewById(R.id.event_date_space)
    protected LinearLayout spaceView;

    /**
     * Held weakly so the row does not keep the view alive. Once it has been collected,
     * onStateChanged skips the callback and only updates the item.
     */
    private WeakReference<SubscribeCheckView> mSubscribeCheckView;
    private SubscriptionEventListItem mItem;
    private int mPosition;

    /**
     * True only while setContents restores the switch, so onStateChanged ignores that change
     * instead of echoing it to the item and the SubscribeCheckView.
     */
    private boolean mIgnoreOnSwitchStateChange;

    public SwitchEventDateRow(Context context) {
        super(context);
    }

    public SwitchEventDateRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContents(SubscriptionEventListItem item, int position) {
        mItem = item;
        mPosition = position;

        Event event = item.getEvent();
        // A named event shows its start date, time and place plus its name. The group-by-event
        // case shows the "all" text, hides the name and shows the spacer.
        if (event != null && event.name != null) {
            String dateTimeText = String.format("%s %s", Formatter.formatEventStartDateTimeWithoutYear(event), event.place.name);
            dateTimeTextView.setText(dateTimeText);
            nameTextView.setText(event.name);
            nameTextView.setVisibility(VISIBLE);
            spaceView.setVisibility(GONE);
        } else if (item.isGroupByEvent()) {
            dateTimeTextView.setText(R.string.event_at_all);
            nameTextView.setVisibility(GONE);
            spaceView.setVisibility(VISIBLE);
        }

        //  override され発生した状態変更通知は無視する
        mIgnoreOnSwitchStateChange = true;
        switchView.setStateNonAnimation(item.isChecked());
        mIgnoreOnSwitchStateChange = false;
    }

    @Override
    public void setView(SubscribeCheckView view) {
        mSubscribeCheckView = view != null ? new WeakReference<>(view) : null;
    }

    @AfterViews
    void initViews() {
        switchView.setOnStateChangeListener(this);
    }

    @Click(R.id.main_content)
    void onClickRow() {
        // Uses the normal, animated setter, so a row tap goes through onStateChanged exactly like
        // a tap on the switch itself.
        switchView.setState(!switchView.getState());
    }

    @Override
    public void onStateChanged(SwitchView sv, @Nullable SwitchView.Binder binder, boolean isOn) {
        if (!mIgnoreOnSwitchStateChange && mItem != null) {
            // スイッチの状態を内部のデータに反映する
            if (mItem.isChecked() != isOn) mItem.setChecked(isOn);

            SubscribeCheckView subscribeCheckView = mSubscribeCheckView != null ?
                    mSubscribeCheckView.get() : null;

            if (subscribeCheckView != null) {
                // Uses the same test order as setContents, so the callback matches what the row
                // shows: a named event reports checkedDate, an "all" row reports checkedAll, and
                // anything else reports nothing.
                if (mItem.getEvent() != null && mItem.getEvent().name != null) {
                    subscribeCheckView.checkedDate(mPosition, isOn);
                } else if (mItem.isGroupByEvent()) {
                    subscribeCheckView.checkedAll(mPosition, isOn);
                }
            }

        }
    }
}
