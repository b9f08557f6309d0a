/*
 * Holds one entry of the grouped event list: an event, an event group, a country area, a section
 * title or a campaign banner slot, with its ticket and request totals. The entry's kind follows
 * from which field is non-null or which flag is set, and the adapter checks these to pick a row
 * view. The count fields are public and are summed in place while entries are merged, and the
 * checked flag is rewritten each time the entry is bound.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import java.beans.ConstructorProperties;

import jp.pelrirel.ticketcamp.model.Campaign;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.model.EventGroup;
import lombok.Data;

public class EventListItem {
    public int ticketCount;
    public int requestCount;
    public Event event;
    public EventGroup group;
    public EventCategory category;
    public CountryArea countryArea;
    public String sectionTitle;
    private boolean isChecked = false;
    private boolean isNormalCampaign = false;
    private boolean isPointCampaign = false;
    private Campaign campaign;
    private boolean groupByEvent;

    public EventListItem() {}

    EventListItem(Event event, int ticketCount, int requestCount) {
        this.event = event;
        this.ticketCount = ticketCount;
        this.requestCount = requestCount;
    }

    EventListItem(EventGroup eventGroup, int ticketCount, int requestCount, EventCategory category) {
        this.group= eventGroup;
        this.ticketCount = ticketCount;
        this.requestCount = requestCount;
        this.category = category;
    }

    EventListItem(CountryArea countryArea, int ticketCount, int requestCount) {
        this.countryArea= countryArea;
        this.ticketCount = ticketCount;
        this.requestCount = requestCount;
    }

    /**
     * A non-null sectionTitle by itself marks the entry as a header, as isSectionTitle checks.
     */
    EventListItem(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    /**
     * A point campaign slot carries nothing but its flag, so the adapter only learns where the
     * banner goes.
     */
    static EventListItem pointCampaignItem() {
        EventListItem item = new EventListItem();
        item.isPointCampaign = true;
        return item;
    }

    /**
     * A normal campaign slot keeps the campaign so its banner HTML can be shown.
     */
    static EventListItem normalCampaignItem(Campaign campaign) {
        EventListItem item = new EventListItem();
        item.campaign = campaign;
        item.isNormalCampaign = true;
        return item;
    }

    static EventListItem sectionTitleItem(String title) {
        return new EventListItem(title);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isNormalCampaign() {
        return isNormalCampaign;
    }

    public boolean isPointCampaign() {
        return isPointCampaign;
    }

    public boolean isSectionTitle() {
        return sectionTitle != null;
    }

    public boolean isGroupByEvent() {
        return groupByEvent;
    }

    public void setGroupByEvent(boolean groupByEvent) {
        this.groupByEvent = groupByEvent;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /**
     * Chooses the count for the list's mode: true gives ticketCount, false gives requestCount.
     */
    public int getCount(boolean isTicketCount) {
        return isTicketCount? ticketCount:requestCount;
    }

    @Data
    public static final class CountryArea {
        private final String code;
        private final String name;
        private final String shortName;

        /**
         * Records the parameter names so java.beans tooling can match constructor arguments to the
         * properties.
         */
        @ConstructorProperties({"code", "name", "shortName"})
        public CountryArea(String code, String name, String shortName) {
            this.code = code;
            this.name = name;
            this.shortName = shortName;
        }
    }
}
