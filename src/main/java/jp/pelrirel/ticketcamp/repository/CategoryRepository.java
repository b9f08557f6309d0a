package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryRankingEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;

import rx.Observable;

public interface CategoryRepository {

    /**
     * Lists categories under parentId.
     */
    Observable<List<CategoryEntity>> getCategories(long parentId);

    /**
     * filter is CategoryFilter.ALL or ACTIVE; paging by page and limit.
     */
    Observable<List<CategoryEntity>> getCategories(long parentId, String filter, int page, int limit);

    Observable<CategoryEntity> getCategoryDetail(long id);

    /**
     * Ratings for categoryId, paged with page and limit.
     */
    Observable<List<AnonymousRatingEntity>> getCategoryRating(long categoryId, int page, int limit);

    Observable<List<CategoryEntity>> getNodeCategories();

    Observable<List<EventGroupEntity>> getEventGroups(long id);

    Observable<List<CategoryRankingEntity>> getRankings(long id);

}
