/*
 * A category of an event, with an id, a name, a priority and an optional campaign. Parceler
 * serializes its public fields, and equals and hashCode compare all four.
 */
package jp.pelrirel.ticketcamp.model;

import org.parceler.Parcel;

@Parcel public class EventCategory {
    public long id;
    public String name;
    public int priority;
    public Campaign campaign;

    /**
     * Fixes priority at 1 and leaves campaign null.
     */
    public static EventCategory newInstance(long id, final String name) {
        EventCategory category = new EventCategory();
        category.id = id;
        category.name = name;
        category.priority = 1;
        return category;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EventCategory category = (EventCategory) o;

        if (id != category.id) return false;
        if (priority != category.priority) return false;
        if (name != null ? !name.equals(category.name) : category.name != null) return false;
        return campaign != null ? campaign.equals(category.campaign) : category.campaign == null;
    }

    @Override
    public int hashCode() {
        // Starts from the id folded to 32 bits, then mixes in each field that equals checks with
        // factor 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + priority;
        result = 31 * result + (campaign != null ? campaign.hashCode() : 0);
        return result;
    }
}
