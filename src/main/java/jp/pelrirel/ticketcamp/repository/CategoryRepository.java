package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryRankingEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;

import rx.Observable;

public interface CategoryRepository {

    /**
     * Lists categories under parent_id.
     */
    Observable<List<CategoryEntity>> getCategories(long parent_id);

    /**
     * Adds a free-text filter and paging through page and per_page.
     */
    Observable<List<CategoryEntity>> getCategories(long parent_id, String free_text_search, int page, int per_page);

    Observable<CategoryEntity> getCategoryDetail(long id);

    /**
     * Ratings for category id, paged with page and per_page.
     */
    Observable<List<AnonymousRatingEntity>> getCategoryRating(long id, int page, int per_page);

    Observable<List<CategoryEntity>> getNodeCategories();

    Observable<List<EventGroupEntity>> getEventGroups(long id);

    Observable<List<CategoryRankingEntity>> getRankings(long id);

}
