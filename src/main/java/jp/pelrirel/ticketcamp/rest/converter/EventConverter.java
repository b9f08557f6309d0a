/*
 * Builds an Event model from a REST event entity by copying its scalar fields and handing the
 * nested place, categories and point campaigns to the sibling converters. Each optional nested
 * entity is null-checked, so an event without a place, group or campaign still converts. The group
 * is rebuilt inline rather than through a separate converter. The only value computed here is the
 * formatted start date string.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.EventGroup;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;
import jp.pelrirel.ticketcamp.rest.entity.PointCampaignEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

public class EventConverter {

    public static Event convert(EventEntity entity) {
        Event event = new Event();
        event.id = entity.getId();
        event.name = entity.getName();

        PlaceEntity pe = entity.getPlace();
        if (pe != null) {
            event.place = PlaceConverter.convert(pe);
        }

        event.canceled = entity.isCanceled();
        event.allDay = entity.isAllDay();
        event.ticketCount = entity.getTicketCount();
        event.requestCount = entity.getRequestCount();
        event.ticketMinPrice = entity.getTicketMinPrice();
        event.ticketMaxPrice = entity.getTicketMaxPrice();
        event.requestMinPrice = entity.getRequestMinPrice();
        event.requestMaxPrice = entity.getRequestMaxPrice();
        event.startDatetime = entity.getStartDateTime();
        // Must come after startDatetime is assigned, because it formats that field using the
        // shared long date pattern from Formatter.
        event.startDateStr = Formatter.getLongDateFormat().format(event.startDatetime);
        event.endDatetime = entity.getEndDateTime();
        event.ticketReceiptStartDatetime = entity.getTicketReceiptStartDateTime();

        List<EventCategoryEntity> lce = entity.getCategories();
        if (lce != null) {
            event.categories = EventCategoryConverter.convertList(lce);
        } else {
            event.categories = new ArrayList<>();
        }

        EventGroupEntity ge = entity.getGroup();
        // The group's id and name are copied here, and its own point campaign is converted
        // independently of the event-level campaign handled below.
        if (ge != null) {
            EventGroup group = new EventGroup();
            group.id = ge.getId();
            group.name = ge.getName();

            PointCampaignEntity gpce = ge.getPointCampaign();
            if (gpce != null) {
                group.pointCampaign = PointCampaignConverter.convert(gpce);
            }

            event.group = group;
        }

        PointCampaignEntity pce = entity.getPointCampaign();
        if (pce != null) {
            event.pointCampaign = PointCampaignConverter.convert(pce);
        }

        event.regularPriceProhibited = entity.isRegularPriceProhibited();
        return event;
    }

}
