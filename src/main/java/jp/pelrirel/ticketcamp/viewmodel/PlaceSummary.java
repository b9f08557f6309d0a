/*
 * Copies a place entity into public display strings once, at construction, replacing each missing
 * text field with "-" and formatting the capacity with a unit. The fields are plain values and
 * keep no link to the entity.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;

public class PlaceSummary {
    public String name;
    public String postalCode;
    public String address;
    public String access;
    public String parking;
    public String phone;
    public String capacity;
    public String description;

    public PlaceSummary(Context context, ExtendedPlaceEntity place) {
        this.name = getInformationString(place.getName());
        this.postalCode = getInformationString(place.getPostalCode());
        this.address = getInformationString(place.getAddress());
        this.access = getInformationString(place.getAccess());
        this.parking = getInformationString(place.getParking());
        this.phone = getInformationString(place.getPhone());
        this.capacity = getFormattedCapacity(context, place.getCapacity());
        this.description = getInformationString(place.getDescription());
    }

    private static String getInformationString(String str) {
        // Only null becomes "-"; an empty string is kept as it is.
        return str == null ? "-" : str;
    }

    private static String getFormattedCapacity(Context context, int capacity) {
        // Capacity is an int and cannot be null, so 0 is shown as "-"; e.g. 1500 gives "1,500"
        // followed by the unit string.
        return capacity == 0 ? "-" :
                NumberFormat.getNumberInstance().format(capacity) +
                        context.getString(R.string.unit_place_capacity);
    }
}
