/*
 * Exposes a user's profile and a paged list of that user's ratings as Rx streams. Arguments pass
 * straight to the profile service, and each request is subscribed on the io scheduler, so it runs
 * only when subscribed and off the caller's thread.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.rest.ProfileAPIService;
import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ProfileRepositoryImpl implements ProfileRepository {
    private ProfileAPIService mService;

    @Inject
    public ProfileRepositoryImpl(ProfileAPIService service) {
        mService = service;
    }

    @Override
    public Observable<ProfileEntity> getProfile(long id) {
        return mService.getProfile(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<CompactRatingEntity>> getRatings(long userId, int page) {
        return mService.getRatings(userId, page).subscribeOn(Schedulers.io());
    }
}
