/*
 * Declares reads of a user's profile and paged ratings, both keyed by userId, as RxJava
 * Observables.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.Observable;

public interface ProfileRepository {

    Observable<List<CompactRatingEntity>> getRatings(long userId, int page);

    Observable<ProfileEntity> getProfile(long userId);

}
