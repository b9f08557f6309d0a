/*
 * Backs the notification-settings list for one category. It shows a header row with the subscribe
 * and option switches and, while the option switch is on, a section title, an all-events row and
 * one checkable row per event. The constructor flattens the events into mEventListItems at fixed
 * positions, and getView picks each row type from its item. Row views call back into the checked*
 * methods, which update check states and the all-events flag and then refresh the list.
 * getCurrentOption reads those states back into an option entity, and setButtonState passes the
 * enabled state to the view given through setView.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.activity.BaseActivity;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.view.ticket.NewTicketOptionsFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;

import rx.Observable;

/**
 * 通知設定で表示されるリストのAdapter
 */
public class SubscriptionOptionEventListAdapter extends BaseAdapter implements
        SubscribeSwitchClickListener.SubscribeCheckView, SubscriptionOptionButtonClickListener {
    /**
     * Fixed indices in mEventListItems. Positions 1 to 3 exist only when the category has at least
     * one event; otherwise the list holds just the header item at 0.
     */
    private static final int OPTION_SETTING_POSITION = 0;
    private static final int SECTION_TITLE_POSITION = 1;
    private static final int ALL_EVENTS_POSITION = 2;
    private static final int EVENT_LIST_START_POSITION = 3;

    private Context mContext;
    private String mCategoryName;
    private long mCategoryId;
    private CompactCategorySubscriptionOptionEntity mOption;
    /**
     * While false, getCount exposes only the header row.
     */
    private boolean mOptionSettingOn = false;
    private List<Event> mOriginalEventList;
    private List<SubscriptionEventListItem> mEventListItems;
    private SubscriptionOptionHeaderRow mSubscriptionOptionHeader;
    /**
     * Mirrors the all-events row. checkedAll, checkedDate and setSelectedEventIds keep it in step,
     * and it is copied onto that row's item when the row is drawn.
     */
    private boolean mIsAllEventsSelected = false;
    /**
     * True when the starting option had no event ids. It makes the option-switch button follow the
     * switch instead of staying enabled.
     */
    private boolean mInitial = false;
    private SubscriptionOptionButtonClickListener.SubscriptionOptionButtonView mSubscriptionOptionButtonView;

    public SubscriptionOptionEventListAdapter(Context context,
                                              String categoryName,
                                              List<Event> eventList,
                                              CompactCategorySubscriptionOptionEntity option,
                                              long categoryId) {
        mContext = context;
        mCategoryName = categoryName;
        mOriginalEventList = eventList;
        mOption = option;
        mCategoryId = categoryId;
        // Filtering starts on only if the saved option already lists at least one event id;
        // mInitial below is its exact negation.
        mOptionSettingOn = mOption != null
                && mOption.getEventIds() != null
                && mOption.getEventIds().size() > 0;
        mInitial = mOption == null
                || mOption.getEventIds() == null
                || mOption.getEventIds().size() == 0;
        // One header view is built here and reused for position 0. It reports switch changes back
        // through this adapter.
        mSubscriptionOptionHeader = SubscriptionOptionHeaderRow_.build(mContext);
        mSubscriptionOptionHeader.setView(this);
        setupEventListItem();
    }

    /**
     * Builds the list in order: the event items first, then the section title inserted at 0 and
     * the all-events item at 1, then the header placeholder at 0. The last insert shifts them to 1
     * and 2 and the events to 3 onward, so two events give [header, title, all, e1, e2].
     */
    private void setupEventListItem() {
        mEventListItems = new ArrayList<>();
        List<SubscriptionEventListItem> eventItems;
        if (mOption != null
                && mOption.getEventIds() != null
                && mOption.getEventIds().size() > 0) {
            // オプションの絞り込み条件あり
            eventItems = createEventListItem(mOriginalEventList, mOption.getEventIds());
            setButtonState(true);
        } else {
            eventItems = createEventListItem(mOriginalEventList);
        }
        mEventListItems.addAll(eventItems);
        if (eventItems.size() > 0) {
            List<EventCategory> categories = new ArrayList<>();
            categories.add(EventCategory.newInstance(mCategoryId, mCategoryName));
            // The all-events row carries a placeholder Event that holds only this category, so it
            // is drawn as an event row grouped by event.
            Event allEvent = new Event();
            allEvent.categories = categories;
            mEventListItems.add(0, new SubscriptionEventListItem(
                    mContext.getString(R.string.fragment_subscription_option_adapter_title)));
            SubscriptionEventListItem item = new SubscriptionEventListItem(allEvent);
            item.setGroupByEvent(true);
            mEventListItems.add(SECTION_TITLE_POSITION, item);
        }
        // This placeholder is the item getView maps to the shared header view.
        mEventListItems.add(OPTION_SETTING_POSITION, new SubscriptionEventListItem(""));
    }

    private View getSubscriptionOptionHeaderRow() {
        // The single header view is reused, so it is refilled with the current option and switch
        // state each time it is shown.
        mSubscriptionOptionHeader.setContents(mOption, mOptionSettingOn);
        return mSubscriptionOptionHeader;
    }

    private View getSectionTitleView(SubscriptionEventListItem item, View convertView) {
        SectionTitleRow row;
        if(convertView instanceof SectionTitleRow) {
            row = (SectionTitleRow)convertView;
        } else {
            row = new SectionTitleRow(mContext);
        }
        row.setContent(item);
        return row;
    }

    /**
     * Builds a new row on every call without using convertView. For the all-events position it
     * first copies mIsAllEventsSelected onto the item, so the row reflects the flag.
     */
    private View getSwitchEventDateRow(SubscriptionEventListItem item, int position, View convertView) {
        SwitchEventDateRow row = SwitchEventDateRow_.build(mContext);
        if (position == ALL_EVENTS_POSITION) {
            item.setChecked(mIsAllEventsSelected);
        }
        row.setContents(item, position);
        row.setView(this);
        return row;
    }

    @Override
    public int getCount() {
        // With filtering off only position 0 is shown. Rows 1 onward stay in the list with their
        // check states and reappear when filtering is switched back on.
        return mOptionSettingOn ? mEventListItems.size() : 1;
    }

    @Override
    public SubscriptionEventListItem getItem(int position) {
        return mEventListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        SubscriptionEventListItem item = getItem(position);
        // An empty section title gives the header, any other section title gives a title row, and
        // everything else, the all-events item included, gives a switch row.
        return
        (item.isSectionTitle() && item.getSectionTitle().equals(""))
                ? getSubscriptionOptionHeaderRow()
                : (item.isSectionTitle())
                ? getSectionTitleView(item, view) : getSwitchEventDateRow(item, position, view);
    }

    @Override
    public void checkedSubscribeSwitch(boolean isChecked) {
        if (!isChecked) {
            List<Fragment> fragments = ((BaseActivity)mContext).getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (fragment instanceof NewTicketOptionsFragment) {
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.dialog_title_confirmation)
                            .setMessage(R.string.subscription_option_header_row_un_subscribe_alert)
                            .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> {
                                ((NewTicketOptionsFragment) fragment).unSubscribedCategory();
                            })
                            .setNegativeButton(R.string.button_no, (dialogInterface, i) -> mSubscriptionOptionHeader.resetSubscriptionSwitch()).create();
                    DialogFragmentManager.showAlertDialog(dialog, (FragmentActivity) mContext);
                } else if (fragment instanceof TicketListFragment) {
                    AlertDialog dialog = new AlertDialog.Builder(mContext)
                            .setTitle(R.string.dialog_title_confirmation)
                            .setMessage(R.string.subscription_option_header_row_un_subscribe_alert)
                            .setPositiveButton(R.string.button_yes, (dialogInterface, i) -> {
                                ((TicketListFragment) fragment).unSubscribedCategory(mCategoryId);
                            })
                            .setNegativeButton(R.string.button_no, (dialogInterface, i) -> mSubscriptionOptionHeader.resetSubscriptionSwitch()).create();
                    DialogFragmentManager.showAlertDialog(dialog, (FragmentActivity) mContext);
                }
            }
        }
    }

    @Override
    public void checkedSubscribeOptionSwitch(boolean isChecked) {
        mOptionSettingOn = isChecked;
        // With no saved event ids the button follows the switch; when a saved filter exists the
        // button stays enabled either way.
        if (mInitial) {
            setButtonState(isChecked);
        } else {
            setButtonState(true);
        }
        notifyDataSetChanged();
    }

    @Override
    public void checkedAll(int position, boolean isChecked) {
        mIsAllEventsSelected = isChecked;
        // Checks or unchecks every item, the header and title placeholders included. The items are
        // changed in place, and the rebuilt list holds the same objects in the same order.
        mEventListItems = Observable.from(mEventListItems).map(item -> {
            item.setChecked(isChecked);
            return item;
        }).toList().toBlocking().single();

        notifyDataSetChanged();
    }

    @Override
    public void checkedDate(int position, boolean isChecked) {
        // position indexes mEventListItems directly. Unchecking any event clears the all-events
        // flag, and checking sets it only once no event from position 3 on is left unchecked.
        SubscriptionEventListItem item = mEventListItems.get(position);
        item.setChecked(isChecked);
        if (isChecked) {
            if (isAllEventListItemChecked()) {
                mIsAllEventsSelected = true;
            }
        } else {
            mIsAllEventsSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onChangeOptionState(int position, CompactCategorySubscriptionOptionEntity option) {
        // Only stores the option without refreshing the list; getCurrentOption reads it later.
        mOption = option;
    }

    /**
     * Keeps the unchecked items from position 3 onward and returns true only when none remain.
     * With no events the skipped stream is empty, so the result is true.
     */
    private boolean isAllEventListItemChecked() {
        List<SubscriptionEventListItem> list =
                Observable.from(mEventListItems)
                        .skip(EVENT_LIST_START_POSITION)
                        .filter(item -> item.isChecked() == false)
                        .toList().toBlocking().single();
        // 一件もない場合だけ選択済み
        return list.size() == 0;
    }

    private List<SubscriptionEventListItem> createEventListItem(List<Event> eventList, final List<Long> selectedEventIds) {
        // Wraps each event in an item, keeping eventList order, and pre-checks the items whose
        // event id appears in selectedEventIds.
        return Observable.from(eventList).map(e -> new SubscriptionEventListItem(e)).map(e -> {
            if (selectedEventIds.contains(e.getEvent().id)) {
                e.setChecked(true);
            }
            return e;
        }).toList().toBlocking().single();
    }

    private List<SubscriptionEventListItem> createEventListItem(List<Event> eventList) {
        return Observable.from(eventList).map(e -> new SubscriptionEventListItem(e)).toList()
                .toBlocking().single();
    }

    /**
     * フィルター画面の初期の状態を設定する
     */
    public void setSelectedEventIds(List<Long> eventIds) {
        // Checks every item that has an event whose id matches one in eventIds. Unmatched ids are
        // ignored, and items that are already checked stay checked.
        for (SubscriptionEventListItem item : mEventListItems) {
            if (item.getEvent() != null) {
                for (Long id : eventIds) {
                    if (item.getEvent().id == id) {
                        item.setChecked(true);
                    }
                }
            }
        }
        // The flag is only raised here, never cleared.
        if (isAllEventListItemChecked()) {
            mIsAllEventsSelected = true;
        }
        notifyDataSetChanged();
        // Enables the button once the initial selection has been applied.
        setButtonState(true);
    }

    public List<SubscriptionEventListItem> getItems() {
        // Returns the adapter's own list, header and placeholders included, so changes made
        // through it affect the rows.
        return mEventListItems;
    }

    public CompactCategorySubscriptionOptionEntity getCurrentOption() {
        // Builds a new entity instead of editing mOption.
        CompactCategorySubscriptionOptionEntity option =
                new CompactCategorySubscriptionOptionEntity();
        // With filtering off the entity carries only an empty event-id list, and its other fields
        // keep their defaults.
        if (!mOptionSettingOn) {
            // 絞り込み設定がオフの場合は空のリストにする
            option.setEventIds(new ArrayList<>());
        } else {
            // Takes the ids of checked items from position 3 on that have an event. The price
            // limits, count, query and origin are copied from mOption, which must be non-null at
            // this point.
            List<Long> tempEventIds =
                    Observable.from(mEventListItems)
                            .skip(EVENT_LIST_START_POSITION)
                            .filter(item -> (item.isChecked() && item.getEvent() != null))
                            .map(item -> item.getEvent().id).toList().toBlocking().single();
            option.setEventIds(tempEventIds);
            option.setPriceLowerLimit(mOption.getPriceLowerLimit());
            option.setPriceUpperLimit(mOption.getPriceUpperLimit());
            option.setCount(mOption.getCount());
            option.setQuery(mOption.getQuery());
            option.setOrigin(mOption.getOrigin());
        }
        return option;
    }

    public boolean isOptionSettingOn() {
        return mOptionSettingOn;
    }

    @Override
    public void setView(SubscriptionOptionButtonClickListener.SubscriptionOptionButtonView view) {
        mSubscriptionOptionButtonView = view;
    }

    private void setButtonState(boolean state) {
        // Calls are dropped until setView provides a view, so the call made while the constructor
        // builds the list has no effect.
        if (mSubscriptionOptionButtonView != null) {
            mSubscriptionOptionButtonView.setButtonState(state);
        }
    }

    public boolean isAllEventsSelected() {
        // Holds the value last set by checkedAll, checkedDate or setSelectedEventIds.
        return mIsAllEventsSelected;
    }
}
