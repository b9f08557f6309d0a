/*
 * Fetches single events and event lists through EventAPIService, scheduling each service call on
 * the IO scheduler. Only lists go through cachingObservable. Their key is built from every query
 * entry, so each distinct query has its own entry. The one-argument list call builds a default
 * query and delegates to the map-based call.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.util.CacheKey;

import rx.Observable;
import rx.schedulers.Schedulers;

public class EventRepositoryImpl extends CachingRepository implements EventRepository {

    private EventAPIService mService;

    @Inject
    public EventRepositoryImpl(EventAPIService service, LruCache<String, Object> cache) {
        super(cache);
        mService = service;
    }

    @Override
    public Observable<EventEntity> getEvent(long eventId) {
        // Single events bypass the cache, so every call goes to the service.
        return mService.getEvent(eventId).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<EventEntity>> getEvents(long categoryId) {
        // The from-date is the time of this call, and whatever text toQueryMap makes of it becomes
        // part of the cache key.
        return getEvents(new EventListQueryBuilder()
                .setCategoryId(categoryId)
                .setLimit(Defaults.EVENT_LIST_LIMIT)
                .setFromDate(new Date())
                .toQueryMap());
    }

    @Override
    public Observable<List<EventEntity>> getEvents(Map<String, String> queryMap) {
        // subscribeOn is applied to the service observable before cachingObservable wraps it.
        return cachingObservable(
                eventListCacheKey(queryMap),
                mService.getEvents(queryMap).subscribeOn(Schedulers.io())
        );
    }

    private String eventListCacheKey(Map<String, String> queryMap) {
        StringBuilder sb = new StringBuilder("/events");
        // Keys are sorted so maps with the same entries in a different iteration order give the
        // same key. For example, {limit=20, category_id=3} gives "/events/category_id=3/limit=20".
        // A null value appears as "null", and a null map throws here.
        List<String> keys = new ArrayList<>(queryMap.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            sb.append(String.format("/%s=%s", key, queryMap.get(key)));
        }
        // The joined string is passed with 600 to cacheKeyByInterval, like the category lists.
        return CacheKey.cacheKeyByInterval(sb.toString(), 600L);
    }
}
