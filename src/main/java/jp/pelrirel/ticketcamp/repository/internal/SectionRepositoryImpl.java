/*
 * Exposes section lists and grouped sections from the injected SectionAPIService as RxJava
 * observables, one method per lookup. Each method forwards its arguments unchanged and only adds
 * subscribeOn(Schedulers.io()), so the call's work starts on the io scheduler instead of the
 * subscriber's thread. Results and errors pass through as the service emits them.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.SectionRepository;
import jp.pelrirel.ticketcamp.rest.SectionAPIService;
import jp.pelrirel.ticketcamp.rest.entity.GroupedSectionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SectionEntity;

import rx.schedulers.Schedulers;

public class SectionRepositoryImpl implements SectionRepository {
    /**
     * Set once by the injected constructor and shared by every method; nothing here checks it for
     * null.
     */
    private SectionAPIService mService;

    @Inject
    public SectionRepositoryImpl(SectionAPIService service) {
        mService = service;
    }

    @Override
    public rx.Observable<List<SectionEntity>> getSectionsForEvent(long eventId) {
        return mService.getSectionsForEvent(eventId)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public rx.Observable<List<GroupedSectionEntity>> getSectionGroupsByCategoryId(long categoryId, String country) {
        return mService.getSectionGroupsByCategoryId(categoryId, country)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public rx.Observable<List<GroupedSectionEntity>> getSectionGroupsByEventGroupId(long eventGroupId, String country) {
        return mService.getSectionGroupsByEventGroupId(eventGroupId, country)
                .subscribeOn(Schedulers.io());
    }

    @Override
    public rx.Observable<List<GroupedSectionEntity>> getSectionGroupsByEventId(long eventId) {
        return mService.getSectionGroupsByEventId(eventId)
                .subscribeOn(Schedulers.io());
    }
}
