/*
 * Venue detail combining an extended place record with the event groups held there; on
 * serialization, each non-null nested value must also be serializable.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class VenueEntity implements Serializable {

    private static final long serialVersionUID = 7800173120767388657L;

    ExtendedPlaceEntity place;

    List<EventGroupEntity> eventGroups;

    public ExtendedPlaceEntity getPlace() {
        return place;
    }

    public List<EventGroupEntity> getEventGroups() {
        return eventGroups;
    }
}
