/*
 * Row model for a subscription event list. A row built with a title is a section header; a row
 * built with an event is an event row and carries a check flag and a group-by-event flag that
 * callers set.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import jp.pelrirel.ticketcamp.model.Event;

public class SubscriptionEventListItem {
    private Event event;
    private boolean groupByEvent;
    private String sectionTitle;
    private boolean isChecked = false;
    /**
     * Package-private constructor for header rows; event stays null.
     */
    SubscriptionEventListItem(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public SubscriptionEventListItem(Event event) {
        this.event = event;
    }

    public boolean isGroupByEvent() {
        return groupByEvent;
    }

    public void setGroupByEvent(boolean groupByEvent) {
        this.groupByEvent = groupByEvent;
    }

    /**
     * A row is a header exactly when its title is non-null, so setSectionTitle(null) turns it into
     * an event row.
     */
    public boolean isSectionTitle() {
        return sectionTitle != null;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
