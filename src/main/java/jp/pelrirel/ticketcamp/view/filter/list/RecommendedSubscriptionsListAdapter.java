/*
 * Turns one category's events into list rows: a shared header view at position 0, a title row at
 * 1, an all-events switch at 2, then one switch row per event. Event ids from the option, or later
 * from setSelectedEventIds, pre-check matching rows. The SubscribeCheckView callbacks checkedAll
 * and checkedDate update the items' checked flags and mIsAllEventsSelected, then redraw. getView
 * copies that flag into the all-events row. selectedEvents and the header getters read the final
 * choice back.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.rest.entity.CompactCategorySubscriptionOptionEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;

import rx.Observable;

public class RecommendedSubscriptionsListAdapter extends BaseAdapter implements
        SubscribeSwitchClickListener.SubscribeCheckView,
        SubscriptionOptionButtonClickListener {
    private static final String TAG = RecommendedSubscriptionsListAdapter.class.getSimpleName();
    /**
     * Index of the all-events switch, after the header at 0 and the title at 1. These fixed
     * positions exist only when at least one event does, since otherwise the list is empty.
     */
    private static final int ALL_EVENTS_POSITION = 2;
    /**
     * First event row, so skip(EVENT_LIST_START_POSITION) drops the header, title and all-events
     * rows.
     */
    private static final int EVENT_LIST_START_POSITION = 3;

    /**
     * Copied into the all-events row each time position 2 is drawn; only checkedAll, checkedDate
     * and setSelectedEventIds change it.
     */
    private boolean mIsAllEventsSelected = false;

    private Context mContext;
    private List<Event> mOriginalEventList;
    private List<SubscriptionEventListItem> mEventListItems;
    /**
     * Its event ids pre-check rows; when it is null or has no ids, no row is pre-checked.
     */
    private CompactCategorySubscriptionOptionEntity mOption;
    private String mCategoryName;
    private long mCategoryId;
    private TicketListQuery mQuery;
    private String mFreeword;
    private SubscriptionDialogHeader mSubscriptionDialogHeader;
    /**
     * Stays null until setView registers one, and until then setButtonState does nothing.
     */
    private SubscriptionOptionButtonView mSubscriptionOptionButtonView;

    public RecommendedSubscriptionsListAdapter(Context context, String categoryName, List<Event> events,
                                               CompactCategorySubscriptionOptionEntity option, long categoryId,
                                               TicketListQuery query, String mFreeword) {
        this.mContext = context;
        this.mCategoryName = categoryName;
        this.mOriginalEventList = events;
        this.mOption = option;
        this.mCategoryId = categoryId;
        this.mQuery = query;
        this.mFreeword = mFreeword;

        // Built once; the same instance is returned for row 0 on every draw, and the price, count,
        // origin and query getters read its state.
        mSubscriptionDialogHeader = SubscriptionDialogHeader_.build(mContext);
        setupEventListItem();
    }

    /**
     * Rebuilds mEventListItems from mOriginalEventList, using the pre-checking variant only when
     * the option carries at least one event id.
     */
    private void setupEventListItem() {
        mEventListItems = new ArrayList<>();

        List<SubscriptionEventListItem> subscriptionEventListItems;
        if (mOption != null && mOption.getEventIds() != null && mOption.getEventIds().size() > 0) {
            subscriptionEventListItems = createEventListItem(mOriginalEventList, mOption.getEventIds());
        } else {
            subscriptionEventListItems = createEventListItem(mOriginalEventList);
        }
        mEventListItems.addAll(subscriptionEventListItems);

        if (subscriptionEventListItems.size() > 0) {
            // Rows before the events: option header, section title, "all events" switch
            mEventListItems.add(0, new SubscriptionEventListItem(""));

            List<EventCategory> categories = new ArrayList<>();
            categories.add(EventCategory.newInstance(mCategoryId, mCategoryName));
            // Synthetic event holding only this category, used as the data of the all-events row.
            Event allEvent = new Event();
            allEvent.categories = categories;

            mEventListItems.add(1, new SubscriptionEventListItem(mContext.getString(R.string.fragment_subscription_option_adapter_title)));
            SubscriptionEventListItem allEventsItem = new SubscriptionEventListItem(allEvent);
            allEventsItem.setGroupByEvent(true);
            mEventListItems.add(ALL_EVENTS_POSITION, allEventsItem);
        }
    }

    private View getSubscriptionOptionHeaderRow() {
        mSubscriptionDialogHeader.setContents(mQuery, mFreeword);
        return mSubscriptionDialogHeader;
    }

    private View getSectionTitleView(SubscriptionEventListItem item, View convertView) {
        SectionTitleRow sectionTitleRow;
        if (convertView instanceof SectionTitleRow) {
            sectionTitleRow = (SectionTitleRow) convertView;
        } else {
            sectionTitleRow = new SectionTitleRow(mContext);
        }
        sectionTitleRow.setContent(item);

        return sectionTitleRow;
    }

    private View getSwitchEventDateRow(SubscriptionEventListItem item, int position, View convertView) {

        // A new row is built on every call. At position 2 the item's flag is first overwritten
        // from mIsAllEventsSelected, so the all-events switch follows changes made through
        // checkedDate.
        SwitchEventDateRow eventDateRow = SwitchEventDateRow_.build(mContext);

        if (position == ALL_EVENTS_POSITION) {
            item.setChecked(mIsAllEventsSelected);
        }
        eventDateRow.setContents(item, position);
        eventDateRow.setView(this);
        return eventDateRow;
    }

    @Override
    public void setView(SubscriptionOptionButtonView view) {
        this.mSubscriptionOptionButtonView = view;
    }

    private void setButtonState(boolean buttonState) {
        if (mSubscriptionOptionButtonView != null) {
            mSubscriptionOptionButtonView.setButtonState(buttonState);
        }
    }

    /**
     * Checks every row whose event id matches one of ids and never unchecks any. For events 10,
     * 11, 12 and ids [10, 12], rows 10 and 12 become checked, and the flag is set only if row 11
     * was already checked. The flag is never cleared here.
     */
    public void setSelectedEventIds(List<Long> ids) {
        for (SubscriptionEventListItem item : mEventListItems) {
            if (item.getEvent() != null) {
                for (Long id : ids) {
                    if (item.getEvent().id == id) {
                        item.setChecked(true);
                    }
                }
            }
        }
        if (isAllEventListItemChecked()) {
            mIsAllEventsSelected = true;
        }

        notifyDataSetChanged();
        setButtonState(true);
    }

    // True when no event row (after the leading fixed rows) is left unchecked
    private boolean isAllEventListItemChecked() {
        // Looks only at rows from position 3; with no events the list is empty, so the result is
        // true.
        List<SubscriptionEventListItem> notCheckedItem = Observable.from(mEventListItems).skip(EVENT_LIST_START_POSITION).filter(item -> !item.isChecked()).toList().toBlocking().single();
        return notCheckedItem.size() == 0;
    }

    @Override
    public int getCount() {
        return mEventListItems.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        SubscriptionEventListItem item = getItem(position);

        // An empty-titled section item gets the header, any other section item a title row, and
        // everything else a switch row.
        return item.isSectionTitle() && item.getSectionTitle().equals("") ? getSubscriptionOptionHeaderRow()
                : item.isSectionTitle() ? getSectionTitleView(item, convertView)
                : getSwitchEventDateRow(item, position, convertView);

    }

    private List<SubscriptionEventListItem> createEventListItem(List<Event> events) {
        return Observable.from(events)
                .map(event -> new SubscriptionEventListItem(event))
                .toList()
                .toBlocking().single();
    }

    /**
     * Checks items whose event id appears in selectedEventIds; for ids [7] only the row for event
     * 7 starts checked.
     */
    private List<SubscriptionEventListItem> createEventListItem(List<Event> events, List<Long> selectedEventIds) {
        return Observable.from(events)
                .map(event -> new SubscriptionEventListItem(event))
                .map(item -> {
                    if (selectedEventIds.contains(item.getEvent().id)) {
                        item.setChecked(true);
                    }
                    return item;
                })
                .toList()
                .toBlocking().single();
    }

    /**
     * Ids of checked event rows in list order; the fixed rows are skipped, so the all-events row's
     * own flag never enters the result.
     */
    public List<Long> selectedEvents() {
        return Observable.from(mEventListItems)
                .skip(EVENT_LIST_START_POSITION)
                .filter(item -> item.isChecked() && item.getEvent() != null)
                .map(item -> item.getEvent().id)
                .toList()
                .toBlocking().single();
    }

    /**
     * Price, ticket count, origin and query all come from the shared header view, not from the
     * list items.
     */
    public int getPriceLowerLimit() {
        return mSubscriptionDialogHeader.getPriceLowerLimit();
    }

    public int getPriceUpperLimit() {
        return mSubscriptionDialogHeader.getPriceUpperLimit();
    }

    public int getTicketCount() {
        return mSubscriptionDialogHeader.getTicketCount();
    }

    public int getOrigin() {
        return mSubscriptionDialogHeader.getOrigin();
    }

    public String getQuery() {
        return mSubscriptionDialogHeader.getQuery();
    }

    @Override
    public void checkedAll(int position, boolean isChecked) {
        // Sets every item, fixed rows included, to isChecked and ignores position. selectedEvents
        // skips the fixed rows, so their flags do not matter. The result is a new list holding the
        // same item objects.
        mIsAllEventsSelected = isChecked;
        mEventListItems = Observable.from(mEventListItems)
                .map(item -> {
                    item.setChecked(isChecked);
                    return item;
                })
                .toList()
                .toBlocking().single();

        notifyDataSetChanged();
    }

    @Override
    public void checkedDate(int position, boolean isChecked) {
        // position indexes mEventListItems directly. Unchecking any row clears the all flag at
        // once. Checking sets the flag only when no event row is left unchecked: with three events
        // and two checked, checking the third turns the all-events switch on at the next redraw.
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
    public void checkedSubscribeSwitch(boolean isChecked) {
        Log.v(TAG, "checkedSubscribeSwitch");
    }

    @Override
    public void checkedSubscribeOptionSwitch(boolean isChecked) {
        Log.v(TAG, "checkedSubscribeOptionSwitch");
    }

    @Override
    public void onChangeOptionState(int position, CompactCategorySubscriptionOptionEntity option) {
        Log.v(TAG, "onChangeOptionState");
    }
}
