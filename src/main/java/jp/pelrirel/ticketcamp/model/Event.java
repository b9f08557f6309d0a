/*
 * Holds one event's data as public fields that Parceler serializes directly: place, group,
 * categories, counts, price ranges, dates and point campaign. One factory method builds an event
 * from bare category and count values; the other copies every field from an EventItem. Date
 * display strings are delegated to Formatter. Campaign lookups go through the first category, and
 * the point campaign falls back from the event to its group. equals and hashCode cover the same
 * fields, so events can be matched by value in collections.
 */
package jp.pelrirel.ticketcamp.model;

import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.viewmodel.EventItem;

import org.parceler.Parcel;

@Parcel public class Event {
    public long id;
    public String name;
    public Place place;
    public EventGroup group;
    public boolean canceled;
    public boolean allDay;
    public int ticketCount;
    public int requestCount;
    public int requestMaxPrice;
    public int requestMinPrice;
    public int ticketMaxPrice;
    public int ticketMinPrice;
    public Date startDatetime;
    public String startDateStr;
    public Date endDatetime;
    public Date ticketReceiptStartDatetime;
    public List<EventCategory> categories;
    public PointCampaign pointCampaign;
    public boolean regularPriceProhibited;

    /**
     * Sets only categories and the two counts. The id and all prices stay 0, the booleans false
     * and every other reference null.
     */
    public static Event newInstance(final List<EventCategory> categories, int ticketCount, int requestCount) {
        Event event = new Event();
        event.categories = categories;
        event.ticketCount = ticketCount;
        event.requestCount = requestCount;
        return event;
    }

    /**
     * Copies field references, so the categories list and the nested objects are shared with the
     * EventItem, not duplicated.
     */
    public static Event newInstance(final EventItem eventItem) {
        Event event = new Event();
        event.id = eventItem.id;
        event.name = eventItem.name;
        event.place = eventItem.place;
        event.canceled = eventItem.canceled;
        event.allDay = eventItem.allDay;
        event.ticketCount = eventItem.ticketCount;
        event.requestCount = eventItem.requestCount;
        event.ticketMinPrice = eventItem.ticketMinPrice;
        event.ticketMaxPrice = eventItem.ticketMaxPrice;
        event.requestMinPrice = eventItem.requestMinPrice;
        event.requestMaxPrice = eventItem.requestMaxPrice;
        event.startDatetime = eventItem.startDatetime;
        event.startDateStr = eventItem.startDateStr;
        event.endDatetime = eventItem.endDatetime;
        event.ticketReceiptStartDatetime = eventItem.ticketReceiptStartDatetime;
        event.categories = eventItem.categories;
        event.group = eventItem.eventGroup;
        event.pointCampaign = eventItem.pointCampaign;
        event.regularPriceProhibited = eventItem.regularPriceProhibited;
        return event;
    }

    public String getEventAt() {
        return Formatter.formatEventAt(this);
    }

    public String getEventAtWithoutTime() {
        return Formatter.formatEventAtWithoutTime(this);
    }

    public String getEventAtWithoutDatetime() {
        return Formatter.formatEventAtWithoutDateTime(this);
    }

    /**
     * Takes the first list element, not the one with the highest priority. An empty list throws
     * IndexOutOfBoundsException and a null list throws NullPointerException.
     */
    public EventCategory getPrimaryCategory() {
        return categories.get(0);
    }

    /**
     * イベント開始までの残り時間（hours）を取得
     *
     * @return イベント開始までの残り時間（hours）
     */
    public int getRemainingHoursToStart() {
        long oneHourTime = 60 * 60 * 1000;
        // Needs a non-null startDatetime. The division truncates toward zero: 90 minutes ahead
        // gives 1, 30 minutes ahead gives 0, and 90 minutes past gives -1.
        long timeInterval = startDatetime.getTime() - new Date().getTime();
        return (int) (timeInterval / oneHourTime);
    }

    /**
     * Relies on getPrimaryCategory, so it throws instead of returning false when categories is
     * null or empty.
     */
    public boolean hasCampaign() {
        return null != getCampaign();
    }

    @Nullable
    public Campaign getCampaign() {
        final EventCategory primaryCategory = getPrimaryCategory();
        return primaryCategory.campaign;
    }

    public boolean hasPointCampaign() {
        return null != getPointCampaign();
    }

    @Nullable
    public PointCampaign getPointCampaign() {
        // The event's own point campaign wins, then the group's. The result is null when neither
        // exists or when group is null.
        return (null != pointCampaign) ? pointCampaign :
                (group != null && group.pointCampaign != null) ? group.pointCampaign : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Event event = (Event) o;

        // Primitive fields are compared first, then the nullable references, where two nulls count
        // as equal.
        if (id != event.id) return false;
        if (canceled != event.canceled) return false;
        if (allDay != event.allDay) return false;
        if (ticketCount != event.ticketCount) return false;
        if (requestCount != event.requestCount) return false;
        if (ticketMinPrice != event.ticketMinPrice) return false;
        if (ticketMaxPrice != event.ticketMaxPrice) return false;
        if (requestMinPrice != event.requestMinPrice) return false;
        if (requestMaxPrice != event.requestMaxPrice) return false;
        if (regularPriceProhibited != event.regularPriceProhibited) return false;
        if (name != null ? !name.equals(event.name) : event.name != null) return false;
        if (place != null ? !place.equals(event.place) : event.place != null) return false;
        if (startDatetime != null ? !startDatetime.equals(event.startDatetime) : event.startDatetime != null)
            return false;
        if (startDateStr != null ? !startDateStr.equals(event.startDateStr) : event.startDateStr != null)
            return false;
        if (endDatetime != null ? !endDatetime.equals(event.endDatetime) : event.endDatetime != null)
            return false;
        if (ticketReceiptStartDatetime != null ? !ticketReceiptStartDatetime.equals(event.ticketReceiptStartDatetime)
                : event.ticketReceiptStartDatetime != null) return false;
        if (categories != null ? !categories.equals(event.categories) : event.categories != null) return false;
        if (group != null ? !group.equals(event.group) : event.group != null) return false;
        return pointCampaign != null ? pointCampaign.equals(event.pointCampaign) : event.pointCampaign == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its two halves. Each field that equals checks
        // is then mixed in with factor 31, so equal events always get equal hashes.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (place != null ? place.hashCode() : 0);
        result = 31 * result + (canceled ? 1 : 0);
        result = 31 * result + (allDay ? 1 : 0);
        result = 31 * result + ticketCount;
        result = 31 * result + requestCount;
        result = 31 * result + ticketMinPrice;
        result = 31 * result + ticketMaxPrice;
        result = 31 * result + requestMinPrice;
        result = 31 * result + requestMaxPrice;
        result = 31 * result + (startDatetime != null ? startDatetime.hashCode() : 0);
        result = 31 * result + (startDateStr != null ? startDateStr.hashCode() : 0);
        result = 31 * result + (endDatetime != null ? endDatetime.hashCode() : 0);
        result = 31 * result + (ticketReceiptStartDatetime != null ? ticketReceiptStartDatetime.hashCode() : 0);
        result = 31 * result + (categories != null ? categories.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + (pointCampaign != null ? pointCampaign.hashCode() : 0);
        result = 31 * result + (regularPriceProhibited ? 1 : 0);
        return result;
    }
}
