package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.GroupedSectionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SectionEntity;

import rx.Observable;

public interface SectionRepository {

    Observable<List<SectionEntity>> getSectionsForEvent(long eventId);

    Observable<List<GroupedSectionEntity>> getSectionGroupsByEventId(long eventId);

    /**
     * The date goes as a string together with the event group id.
     */
    Observable<List<GroupedSectionEntity>> getSectionGroupsByEventGroupId(long eventGroupId, String dateString);

    /**
     * shapeType narrows the groups for a category.
     */
    Observable<List<GroupedSectionEntity>> getSectionGroupsByCategoryId(long categoryId, String shapeType);
}
