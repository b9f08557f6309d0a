package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.GroupedSectionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SectionEntity;

import rx.Observable;

public interface SectionRepository {

    Observable<List<SectionEntity>> getSectionsForEvent(long eventId);

    Observable<List<GroupedSectionEntity>> getSectionGroupsByEventId(long eventId);

    /**
     * countryArea narrows the groups to a region.
     */
    Observable<List<GroupedSectionEntity>> getSectionGroupsByEventGroupId(long eventGroupId, String countryArea);

    /**
     * countryArea narrows the groups to a region.
     */
    Observable<List<GroupedSectionEntity>> getSectionGroupsByCategoryId(long categoryId, String countryArea);
}
