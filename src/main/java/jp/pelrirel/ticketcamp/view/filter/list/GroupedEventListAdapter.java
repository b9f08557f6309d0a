/*
 * Builds the entries for a filter list from a list of events and serves them as views. The
 * constructor builds one flat list of EventListItem, and getView maps each entry to a campaign
 * banner, a section header, an EventRow or an EventGroupRow. The four static factories decide
 * which sections appear, whether check icons, campaign banners and the leading "all" entry show,
 * and which event or group starts selected. The selection is held as two ids, with -1 meaning
 * unset. getView rewrites each item's checked flag from those ids on every bind, so a change made
 * through the setters shows only once the rows are bound again.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Campaign;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.PointCampaign;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.widget.NormalCampaignView;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;

import rx.Observable;

public class GroupedEventListAdapter extends BaseAdapter {
    private Context mContext;
    private List<EventListItem> mItems;
    /**
     * The selected event id; -1 means none. The setters keep at most one of the two ids set.
     */
    private long mSelectedEventId;
    private long mSelectedEventGroupId;
    private boolean mShowChecked;
    /**
     * Totals over all events, summed in the constructor for the leading "all" entry.
     */
    private int mAllEventTicketCount;
    private int mAllEventRequestCount;
    /**
     * Also passed to the rows as showCount, so counts and zero-dimming appear only when the "all"
     * entry does.
     */
    private boolean mShowAll;
    /**
     * True when the ticket type is "ticket"; rows then show ticket counts, otherwise request
     * counts.
     */
    private boolean mIsTicket;

    /**
     * Full event list: group, country-area and per-event sections, campaigns and the "all" entry,
     * with no check icons and nothing preselected.
     */
    public static GroupedEventListAdapter forEventList(Activity context, String categoryName,
            String ticketType, @NonNull List<Event> events,
            @Nullable List<EventGroupEntity> eventGroups, long categoryId) {
        return new GroupedEventListAdapter(context, categoryName, ticketType, events, eventGroups,
                categoryId,
                -1L, -1L, true, true, true, false, true, true);
    }

    /**
     * Event-group and per-event sections only, counted as tickets, with no check icons, campaigns,
     * counts or "all" entry.
     */
    public static GroupedEventListAdapter forListing(Activity context, @NonNull List<Event> events,
            long categoryId) {
        return new GroupedEventListAdapter(context, "", "ticket", events, null,
                categoryId,
                -1L, -1L, true, false, true, false, false, false);
    }

    /**
     * Group picker: only the event-group section plus the "all" entry, with check icons on and
     * query.eventGroupId preselected.
     */
    public static GroupedEventListAdapter forEventGroupFilter(Activity context,
            TicketListQuery query, @NonNull List<Event> events,
            @Nullable List<EventGroupEntity> eventGroups) {
        return new GroupedEventListAdapter(context, "", query.ticketType, events, eventGroups,
                query.categoryId,
                -1L, query.eventGroupId, true, false, false, true, false, true);
    }

    /**
     * Event picker: only the per-event section plus the "all" entry, with check icons on and
     * query.eventId preselected.
     */
    public static GroupedEventListAdapter forEventFilter(Activity context, TicketListQuery query,
            @NonNull List<Event> events) {
        return new GroupedEventListAdapter(context, "", query.ticketType, events, null,
                query.categoryId,
                query.eventId, -1L, false, false, true, true, false, true);
    }

    private GroupedEventListAdapter(Activity context, String categoryName,
            String ticketType, @NonNull List<Event> events,
            @Nullable List<EventGroupEntity> eventGroups, long categoryId, long eventId,
            long eventGroupId, boolean isGroupByEventGroup, boolean isGroupByCountryArea,
            boolean isGroupByEventAt,
            boolean showChecked, boolean showCampaign, boolean showAll) {
        mContext = context;
        mShowAll = showAll;
        // ticketType must be non-null, since equals is called on it.
        mIsTicket = ticketType.equals("ticket");

        for (Event event : events) {
            mAllEventTicketCount += event.ticketCount;
            mAllEventRequestCount += event.requestCount;
        }

        List<EventListItem> countryAreaItems;
        if(isGroupByCountryArea) {
            countryAreaItems = getCountryAreaItems(events);
        } else {
            countryAreaItems = Collections.emptyList();
        }

        List<EventListItem> eventGroupItems;
        if(isGroupByEventGroup) {
            eventGroupItems = getEventGroupItems(events, eventGroups);
        } else {
            eventGroupItems = Collections.emptyList();
        }

        List<EventListItem> eventItems;
        if(isGroupByEventAt) {
            eventItems = getEventItems(events);
        } else {
            eventItems = Collections.emptyList();
        }
        mItems = new ArrayList<>();
        // The group and country-area sections appear only with at least two entries. The per-event
        // header is added whenever that grouping is on, even for an empty event list.
        if (eventGroupItems.size() >= 2) {
            mItems.add(EventListItem.sectionTitleItem(
                    mContext.getString(R.string.ticket_list_search_from_event_name)));
            mItems.addAll(eventGroupItems);
        }
        if (countryAreaItems.size() >= 2) {
            mItems.add(EventListItem.sectionTitleItem(
                    mContext.getString(R.string.ticket_list_search_from_country_area)));
            mItems.addAll(countryAreaItems);
        }
        if (isGroupByEventAt) {
            mItems.add(EventListItem.sectionTitleItem(
                    mContext.getString(R.string.ticket_list_search_from_event_at)));
        }
        mItems.addAll(eventItems);

        mSelectedEventId = eventId;
        mSelectedEventGroupId = eventGroupId;

        List<EventCategory> categories = new ArrayList<>();
        categories.add(EventCategory.newInstance(categoryId, categoryName));
        // The "all" entry is a synthetic event holding the totals and the given category. Its
        // header and item go to positions 0 and 1, ahead of every section.
        if (showAll) {
            Event event = Event.newInstance(categories, mAllEventTicketCount, mAllEventRequestCount);
            mItems.add(0, new EventListItem(mContext.getString(R.string.ticket_list_search_from_event_all)));
            EventListItem item = new EventListItem(event, event.ticketCount, event.requestCount);
            // Marks the "all" entry so EventGroupRow gives it the date-grouped label and getView
            // checks it against the event id instead of the group id.
            if (isGroupByEventAt) {
                item.setGroupByEvent(true);
            }
            mItems.add(1, item);
        }

        // Campaign slots are inserted at 0 after everything else, so the list reads: point
        // campaign, normal campaign, "all" header, "all" entry, then the sections. E.g.
        // forEventList with 3 events in 2 groups and 2 areas and both campaigns gives 2 + 2 + 3 +
        // 3 + 4 = 14 items.
        Campaign campaign = showCampaign ? findCampaign(events) : null;
        if (campaign != null) {
            mItems.add(0, EventListItem.normalCampaignItem(campaign));
        }
        PointCampaign pointCampaign = showCampaign ? findPointCampaign(events) : null;
        if (pointCampaign != null) {
            mItems.add(0, EventListItem.pointCampaignItem());
        }
        mShowChecked = showChecked;
    }

    private List<EventListItem> getEventItems(List<Event> events) {
        List<EventListItem> items = new ArrayList<>();
        for (Event event : events) {
            items.add(new EventListItem(event, event.ticketCount, event.requestCount));
        }
        return items;
    }

    /**
     * Merges events by group id and sums their counts into the first item seen for each id, which
     * also takes its category from that first event. Events without a group are skipped. When
     * eventGroups is given, the result follows its order and drops groups it lacks; otherwise it
     * follows first appearance. E.g. events in groups 5, 7, 5 with 1, 2 and 4 tickets give group 5
     * with 5 tickets and group 7 with 2.
     */
    private List<EventListItem> getEventGroupItems(List<Event> events,
            @Nullable List<EventGroupEntity> eventGroups) {
        LinkedHashMap<Long, EventListItem> map = new LinkedHashMap<>();
        for (Event event : events) {
            if (event.group != null) {
                Long eventGroupId = event.group.id;
                if (map.containsKey(eventGroupId)) {
                    EventListItem item = map.get(eventGroupId);
                    item.ticketCount += event.ticketCount;
                    item.requestCount += event.requestCount;
                    continue;
                }
                EventListItem item =
                        new EventListItem(event.group, event.ticketCount, event.requestCount,
                                event.getPrimaryCategory());
                map.put(eventGroupId, item);
            }
        }

        List<EventListItem> items = new ArrayList<>();
        if (eventGroups != null) {
            for (EventGroupEntity eventGroup : eventGroups) {
                EventListItem item = map.get(eventGroup.getId());
                if (item != null) {
                    items.add(item);
                }
            }
        } else {
            items.addAll(map.values());
        }
        return items;
    }

    /**
     * Merges events by country-area code the same way and names each area after the first event's
     * prefecture. Events without a place or an area are skipped. The output follows the order of
     * the country_area_code resource array, and codes that are not in it are dropped.
     */
    private List<EventListItem> getCountryAreaItems(List<Event> events) {
        LinkedHashMap<String, EventListItem> map = new LinkedHashMap<>();
        for (Event event : events) {
            if (event.place == null || event.place.countryArea == null) {
                continue;
            }
            String countryArea = event.place.countryArea;
            if (map.containsKey(countryArea)) {
                EventListItem item = map.get(countryArea);
                item.ticketCount += event.ticketCount;
                item.requestCount += event.requestCount;
                continue;
            }
            EventListItem.CountryArea countryAreaValue =
                    new EventListItem.CountryArea(countryArea, event.place.prefecture,
                            event.place.shortPrefecture);
            EventListItem item =
                    new EventListItem(countryAreaValue, event.ticketCount, event.requestCount);
            map.put(countryArea, item);
        }

        List<EventListItem> items = new ArrayList<>();
        String[] countryAreaCodes =
                mContext.getResources().getStringArray(R.array.country_area_code);
        for (String code : countryAreaCodes) {
            if (map.containsKey(code)) {
                EventListItem item = map.get(code);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Reuses the recycled view only when it has the matching type; the point campaign view gets no
     * content, since the item holds none.
     */
    private View getPointCampaignView(View convertView) {
        PointCampaignView view;
        if (convertView instanceof PointCampaignView) {
            view = (PointCampaignView) convertView;
        }
        else {
            view = PointCampaignView.newInstance(mContext);
        }
        return view;
    }

    /**
     * Relies on the item's campaign, which normalCampaignItem always sets, and fills the banner
     * from its HTML.
     */
    private View getNormalCampaignView(EventListItem item, View convertView) {
        NormalCampaignView view;
        if (convertView instanceof NormalCampaignView) {
            view = (NormalCampaignView) convertView;
        } else {
            view = new NormalCampaignView(mContext);
        }
        view.setContent(item.getCampaign().bannerHtml);
        return view;
    }

    private View getSectionTitleView(EventListItem item, View convertView) {
        SectionTitleRow view;
        if (convertView instanceof SectionTitleRow) {
            view = (SectionTitleRow) convertView;
        } else {
            view = new SectionTitleRow(mContext);
        }
        view.setContent(item);
        return view;
    }

    /**
     * Rows get mShowAll as their showCount flag, so counts appear only in lists that have the
     * "all" entry.
     */
    private View getEventRow(EventListItem item, View convertView) {
        EventRow view;
        if (convertView instanceof EventRow) {
            view = (EventRow) convertView;
        } else {
            view = new EventRow(mContext);
        }
        view.showChecked(mShowChecked);
        view.setContent(item, mShowAll, mIsTicket);
        return view;
    }

    private View getEventGroupRow(EventListItem item, View convertView) {
        EventGroupRow view;
        if (convertView instanceof EventGroupRow) {
            view = (EventGroupRow) convertView;
        } else {
            view = new EventGroupRow(mContext);
        }
        view.showChecked(mShowChecked);
        view.setContent(item, mShowAll, mIsTicket);
        return view;
    }

    /**
     * An event id takes priority over a group id, and the first matching item wins. Returns 0 when
     * nothing matches or nothing is selected, and position 0 may hold a campaign or a header
     * rather than a selectable row.
     */
    public int getSelectedItemPosition() {
        int position = 0;
        for (EventListItem item : mItems) {
            if (mSelectedEventId != -1L) {
                if (item.event != null && item.event.id == mSelectedEventId) {
                    return position;
                }
            } else if (mSelectedEventGroupId != -1L) {
                if (item.group != null && item.group.id == mSelectedEventGroupId) {
                    return position;
                }
            }
            position++;
        }
        return 0;
    }

    /**
     * Selecting an event clears the group selection, and the next method does the reverse; neither
     * rebinds the rows.
     */
    public void setSelectedEventId(long id) {
        mSelectedEventId = id;
        mSelectedEventGroupId = -1L;
    }

    public void setSelectedEventGroupId(long eventGroupId) {
        mSelectedEventId = -1L;
        mSelectedEventGroupId = eventGroupId;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EventListItem item = getItem(position);
        if (item.isPointCampaign()) {
            view = getPointCampaignView(view);
        } else if (item.isNormalCampaign()) {
            view = getNormalCampaignView(item, view);
        } else if (item.isSectionTitle()) {
            view = getSectionTitleView(item, view);
        } else if (item.event != null && item.event.name != null) {
            item.setChecked(item.event.id == mSelectedEventId);
            view = getEventRow(item, view);
        } else {
            // In this fallback, the date-grouped "all" entry is checked when the event id is 0,
            // other items without a group, such as country areas, when the group id is 0, and
            // groups by their exact id.
            if (item.isGroupByEvent()) {
                item.setChecked(mSelectedEventId == 0);
            } else {
                if (item.group == null) {
                    item.setChecked(mSelectedEventGroupId == 0);
                } else {
                    item.setChecked(item.group.id == mSelectedEventGroupId);
                }
            }
            view = getEventGroupRow(item, view);
        }
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public EventListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isEnabled(int position) {
        EventListItem item = getItem(position);
        return item.event != null || item.group != null || item.countryArea != null;
    }

    /**
     * Returns the campaign of the first event whose campaign has banner HTML, or null.
     * firstOrDefault(null) turns no match into null, so single() does not throw.
     */
    @Nullable
    private Campaign findCampaign(List<Event> events) {
        Event event = Observable.from(events)
                .filter(e -> {
                    Campaign campaign = e.getCampaign();
                    return campaign != null && campaign.bannerHtml != null;
                })
                .firstOrDefault(null).toBlocking().single();
        return event != null? event.getCampaign(): null;
    }

    /**
     * Returns the point campaign of the first event that reports one, or null.
     */
    @Nullable
    private PointCampaign findPointCampaign(List<Event> events) {
        Event event = Observable.from(events)
                .filter(e -> e.hasPointCampaign())
                .firstOrDefault(null).toBlocking().single();
        return event != null? event.getPointCampaign(): null;
    }
}
