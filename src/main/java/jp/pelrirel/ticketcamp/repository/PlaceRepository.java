package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;

import rx.Observable;

public interface PlaceRepository {

    Observable<ExtendedPlaceEntity> getExtendedPlace(long id);

    /**
     * limit caps how many places are returned.
     */
    Observable<List<PlaceEntity>> getPlaces(String keyword, int limit);

}
