/*
 * Declares venue reads as RxJava Observables: one extended place by id, or a paged list filtered
 * by a countryArea string.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;

import rx.Observable;

public interface PlaceRepository {

    Observable<ExtendedPlaceEntity> getExtendedPlace(long id);

    /**
     * page is the API's page number.
     */
    Observable<List<PlaceEntity>> getPlaces(String countryArea, int page);

}
