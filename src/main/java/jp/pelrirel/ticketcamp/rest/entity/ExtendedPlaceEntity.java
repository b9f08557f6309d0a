/*
 * Holds venue details beyond those in PlaceEntity, such as seating capacity, postal address,
 * access notes, coordinates, distance, parking, phone and description; Lombok generates accessors
 * and an equality check that also compares the parent's fields.
 */
package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ExtendedPlaceEntity extends PlaceEntity implements Serializable {

    private static final long serialVersionUID = -6231538067286456029L;

    int capacity;

    @Nullable
    String postalCode, address, access;

    @Nullable
    Double latitude, longitude, distance;

    @Nullable
    String distanceDisplay, parking, phone, description;

    public int getCapacity() {
        return capacity;
    }

}
