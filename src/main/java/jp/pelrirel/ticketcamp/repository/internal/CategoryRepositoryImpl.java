/*
 * Wraps CategoryAPIService calls for category details, child lists, node categories, event groups,
 * rankings and ratings, each through cachingObservable from CachingRepository under a string key.
 * Each public getter builds its key with a matching package-visible key method, then passes that
 * key and the service observable to cachingObservable. Every key starts from a path-like string
 * holding the call's arguments. Some keys go through CacheKey.cacheKeyByInterval with 600, and the
 * rest go through CacheKey.hourlyCacheKey.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.support.annotation.VisibleForTesting;
import android.util.LruCache;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;
import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryRankingEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventGroupEntity;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.util.CacheKey;
import jp.pelrirel.ticketcamp.util.L10n;

import rx.Observable;

public class CategoryRepositoryImpl extends CachingRepository implements CategoryRepository {

    /**
     * Set once in the constructor and used by every getter to build the source observable.
     */
    private CategoryAPIService mService;

    @Inject
    public CategoryRepositoryImpl(
            CategoryAPIService service,
            LruCache<String, Object> cache
    )
    {
        super(cache);
        mService = service;
    }

    @Override
    public Observable<CategoryEntity> getCategoryDetail(long categoryId) {
        // The service observable is created on every call, before cachingObservable sees the key,
        // whatever the cache already holds.
        final String key = categoryDetailKey(categoryId);
        return cachingObservable(key, mService.getCategoryDetail(categoryId));
    }

    @VisibleForTesting
    String categoryDetailKey(long categoryId) {
        // Formatting uses the locale from L10n.posixLocale instead of the default one, so the id's
        // digits in the key don't depend on device locale settings. Category 12 gives
        // "/categories/12", which is then passed with 600 to cacheKeyByInterval.
        return CacheKey.cacheKeyByInterval(
                String.format(L10n.posixLocale(), "/categories/%d", categoryId),
                600L
        );
    }

    @Override
    public Observable<List<CategoryEntity>> getCategories(long parentId) {
        // Default page: filter all, page 1 (not 0) and up to 200 items.
        return getCategories(parentId, "all", 1, Defaults.CATEGORY_LIST_LIMIT);
    }

    @Override
    public Observable<List<CategoryEntity>> getCategories(long parentId, String filter, int page, int limit)
    {
        String key = categoryListKey(parentId, filter, page, limit);
        return cachingObservable(key, mService.getCategories(parentId, filter, page, limit));
    }

    @VisibleForTesting
    String categoryListKey(long parentId, String filter, int page, int limit)
    {
        // All four arguments go into the key so different filters or pages never share an entry. For
        // example, parent 5, "all", 1 and 200 give "/categories/5,all:1:200" before the interval
        // is applied.
        return CacheKey.cacheKeyByInterval(
                String.format(L10n.posixLocale(), "/categories/%d,%s:%d:%d", parentId, filter, page, limit),
                600L
        );
    }

    @Override
    public Observable<List<CategoryEntity>> getNodeCategories() {
        // The key takes no arguments, so one key covers every node-category list.
        String key = nodeCategoryListKey();
        return cachingObservable(key, mService.getNodeCategories());
    }

    @VisibleForTesting
    String nodeCategoryListKey() {
        // Uses hourlyCacheKey rather than the 600 interval used for details and child lists.
        return CacheKey.hourlyCacheKey("/categories/nodes");
    }

    @Override
    public Observable<List<EventGroupEntity>> getEventGroups(long categoryId) {
        String key = eventGroupListKey(categoryId);
        // The limit is fixed at 50 here and is not part of the key from eventGroupListKey, so all
        // requests for one category share an entry.
        return cachingObservable(key, mService.getEventGroups(categoryId, 50));
    }

    @VisibleForTesting
    String eventGroupListKey(long categoryId) {
        return CacheKey.cacheKeyByInterval(
                String.format(L10n.posixLocale(), "/categories/%d/event-groups", categoryId),
                600L
        );
    }

    @Override
    public Observable<List<CategoryRankingEntity>> getRankings(long parentId) {
        String key = rankingListKey(parentId);
        return cachingObservable(key, mService.getRankings(parentId));
    }

    @VisibleForTesting
    String rankingListKey(long parentId) {
        // Parent 7 gives "/categories/7/rankings" before hourlyCacheKey is applied.
        String baseKey = String.format(L10n.posixLocale(), "/categories/%d/rankings", parentId);
        return CacheKey.hourlyCacheKey(baseKey);
    }

    @Override
    public Observable<List<AnonymousRatingEntity>> getCategoryRating(long categoryId, int page, int limit)
    {
        String key = ratingListKey(categoryId, page, limit);
        return cachingObservable(key, mService.getCategoryRating(categoryId, page, limit));
    }

    @VisibleForTesting
    String ratingListKey(long categoryId, int page, int limit)
    {
        // Page and limit are part of the key, so each page of ratings is cached on its own.
        String baseKey = String.format(L10n.posixLocale(), "/categories/%d/ratings:%d:%d", categoryId, page, limit);
        return CacheKey.hourlyCacheKey(baseKey);
    }
}
