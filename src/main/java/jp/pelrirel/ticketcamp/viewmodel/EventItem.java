/*
 * Flat event view model: the private constructor assigns each field from an Event once, and the
 * static factory with() adds the category group that the caller supplies. Because the fields are
 * assigned only once, reassigning a field of the event afterwards does not change this item.
 * Reference fields such as place and categories still point to the same objects. The getters serve
 * callers such as CategoryItem.convert.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.EventGroup;
import jp.pelrirel.ticketcamp.model.Place;
import jp.pelrirel.ticketcamp.model.PointCampaign;

public class EventItem {
    public long id;
    public String name;
    public Date startDatetime;
    public int ticketCount;
    public Place place;
    public boolean canceled;
    public boolean allDay;
    public int requestCount;
    public int ticketMaxPrice;
    public int ticketMinPrice;
    public int requestMaxPrice;
    public int requestMinPrice;
    public String startDateStr;
    public Date endDatetime;
    public Date ticketReceiptStartDatetime;
    public List<EventCategory> categories;
    public PointCampaign pointCampaign;
    public boolean regularPriceProhibited;
    public EventGroup eventGroup;
    /**
     * The caller's category group, separate from eventGroup, which comes from the event's own
     * group field.
     */
    public CategoryGroup group;

    public static EventItem with(Event event, CategoryGroup group) {
        EventItem eventItem = new EventItem(event);
        eventItem.group = group;
        return eventItem;
    }

    /**
     * Private, so instances come only from with(), which sets group right after construction.
     */
    private EventItem(Event event) {
        this.id = event.id;
        this.name = event.name;
        this.startDatetime = event.startDatetime;
        this.ticketCount = event.ticketCount;
        this.place = event.place;
        this.canceled = event.canceled;
        this.allDay = event.allDay;
        this.requestCount = event.requestCount;
        this.ticketMaxPrice = event.ticketMaxPrice;
        this.ticketMinPrice = event.ticketMinPrice;
        this.requestMaxPrice = event.requestMaxPrice;
        this.requestMinPrice = event.requestMinPrice;
        this.startDateStr = event.startDateStr;
        this.endDatetime = event.endDatetime;
        this.ticketReceiptStartDatetime = event.ticketReceiptStartDatetime;
        this.categories = event.categories;
        this.pointCampaign = event.pointCampaign;
        this.regularPriceProhibited = event.regularPriceProhibited;
        this.eventGroup = event.group;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CategoryGroup getGroup() {
        return group;
    }

    public int getTicketCount() {
        return ticketCount;
    }
}
