/*
 * Copies a place entity's id, name, country area, prefecture and short prefecture into a new Place
 * model; a null entity throws NullPointerException.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import jp.pelrirel.ticketcamp.model.Place;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;

public class PlaceConverter {

    public static Place convert(PlaceEntity entity) {
        Place place = new Place();
        place.id = entity.getId();
        place.name = entity.getName();
        place.countryArea = entity.getCountryArea();
        place.prefecture = entity.getPrefecture();
        place.shortPrefecture = entity.getShortPrefecture();
        return place;
    }

}
