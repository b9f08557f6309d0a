/*
 * Exposes the place endpoints as Rx streams: one pages through places by area, the other fetches a
 * single place in detail. Each request is subscribed on the io scheduler, so it starts only on
 * subscription and runs off the caller's thread.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.PlaceRepository;
import jp.pelrirel.ticketcamp.rest.PlaceAPIService;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedPlaceEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PlaceRepositoryImpl implements PlaceRepository {
    private PlaceAPIService mService;

    @Inject
    public PlaceRepositoryImpl(PlaceAPIService service) {
        mService = service;
    }

    @Override
    public Observable<List<PlaceEntity>> getPlaces(String countryArea, int page) {
        return mService.getPlaces(countryArea, page).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<ExtendedPlaceEntity> getExtendedPlace(long id) {
        return mService.getExtendedPlace(id).subscribeOn(Schedulers.io());
    }
}
