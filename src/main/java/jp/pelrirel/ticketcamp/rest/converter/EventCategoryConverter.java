/*
 * Turns REST event-category entities into EventCategory models, one at a time or as a list,
 * handing any attached campaign to CampaignConverter.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.EventCategory;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;

public class EventCategoryConverter {

    public static EventCategory convert(EventCategoryEntity entity) {
        EventCategory category = new EventCategory();
        category.id = entity.getId();
        category.name = entity.getName();
        category.priority = entity.getPriority();
        // A missing campaign leaves category.campaign unset; passing null on would fail when
        // CampaignConverter reads from it.
        if (entity.getCampaignEntity() != null) {
            category.campaign = CampaignConverter.convert(entity.getCampaignEntity());
        }
        return category;
    }

    /**
     * Builds a new ArrayList in input order; an empty input gives an empty list, and a null list
     * throws NullPointerException in the loop.
     */
    public static List<EventCategory> convertList(List<EventCategoryEntity> entities) {
        ArrayList<EventCategory> categories = new ArrayList<>();
        for (EventCategoryEntity e : entities) {
            categories.add(convert(e));
        }
        return categories;
    }

}
