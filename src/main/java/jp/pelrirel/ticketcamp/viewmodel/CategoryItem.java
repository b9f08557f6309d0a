/*
 * Serializable, mutable category view model built either from a category entity or from an event
 * item, with Lombok @Data generating its accessors, equals and hashCode.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import java.io.Serializable;

import jp.pelrirel.ticketcamp.rest.entity.CampaignEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import lombok.Data;

@Data
public class CategoryItem implements Serializable {
    private static final long serialVersionUID = -3680009670343932232L;
    public long id;
    public String name;
    public boolean leaf;
    public int ticketCount;
    public int requestCount;
    public int upcomingEventCount;
    public CategoryGroup group;
    public int subscriberCount;
    public CampaignEntity campaignEntity;

    public static CategoryItem with(CategoryEntity entity, CategoryGroup group) {
        CategoryItem item = new CategoryItem();
        item.id = entity.getId();
        item.name = entity.getName();
        item.leaf = entity.isLeaf();
        item.ticketCount = entity.getTicketCount();
        item.requestCount = entity.getRequestCount();
        item.upcomingEventCount = entity.getUpcomingEventCount();
        item.group = group;
        item.subscriberCount = entity.getSubscriberCount();
        item.campaignEntity = entity.getCampaign();
        return item;
    }

    /**
     * Copies only id, name, ticket count and group; leaf stays false, the other counts stay 0 and
     * campaignEntity stays null.
     */
    public static CategoryItem convert(EventItem eventItem) {
        CategoryItem item = new CategoryItem();
        item.id = eventItem.getId();
        item.name = eventItem.getName();
        item.ticketCount = eventItem.getTicketCount();
        item.group = eventItem.getGroup();
        return item;
    }

    public boolean hasTickets() {
        // True when there are any tickets or any requests; 0 tickets with 2 requests still returns
        // true.
        return ticketCount > 0 || requestCount > 0;
    }

    public String getTotalTicketCountDisplay() {
        // Sums both counts, so 3 tickets and 2 requests display as "5".
        return String.valueOf(ticketCount + requestCount);
    }
}
