/*
 * Reads an event's sections and grouped sections. Three methods share the search/section-groups
 * path and differ only in which id they send.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.GroupedSectionEntity;
import jp.pelrirel.ticketcamp.rest.entity.SectionEntity;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface SectionAPIService {
    @GET("events/{id}/sections")
    Observable<List<SectionEntity>> getSectionsForEvent(@Path("id") long id);

    /**
     * A null countryArea leaves country_area out; the id is a primitive and is always sent.
     */
    @GET("search/section-groups")
    Observable<List<GroupedSectionEntity>> getSectionGroupsByEventGroupId(@Query("event_group_id") long eventGroupId,
                                                                          @Query("country_area") String countryArea);

    @GET("search/section-groups")
    Observable<List<GroupedSectionEntity>> getSectionGroupsByCategoryId(@Query("category_id") long categoryId,
                                                                        @Query("country_area") String countryArea);

    /**
     * This variant sends only event_id, with no country_area.
     */
    @GET("search/section-groups")
    Observable<List<GroupedSectionEntity>> getSectionGroupsByEventId(@Query("event_id") long eventId);
}
