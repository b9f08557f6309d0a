/*
 * Base class that keeps results in a shared Android LruCache keyed by string, so subclasses can
 * serve a cached value instead of running an Observable again. cachingObservable checks the cache
 * when it is called and, on a miss, wraps the source so that each emitted value is stored under
 * the key. Reads go through getCachedObject, which removes an entry whose cast fails.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.support.annotation.Nullable;
import android.util.LruCache;

import rx.Observable;
import rx.schedulers.Schedulers;

abstract class CachingRepository {
    private LruCache<String, Object> mCache;

    CachingRepository(LruCache<String, Object> cache) {
        mCache = cache;
    }

    public Object cacheObject(String key, Object obj) {
        return mCache.put(key, obj);
    }

    public <T> Observable<T> cachingObservable(String key, Observable<T> observable) {
        // The lookup happens now, not at subscription, so a value cached after this call is not
        // seen by the returned Observable; on a miss, the subscription runs on io, while storing
        // and emission move to the computation scheduler.
        return getCachedObservableOrDefault(
                key,
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.computation())
                        .map(t -> {
                            cacheObject(key, t);
                            return t;
                        }));
    }

    public <T> Observable<T> getCachedObservableOrDefault(String key, Observable<T> subs) {
        T cached = getCachedObject(key);
        if (cached != null) {
            // A hit emits the cached value on the subscriber's thread and never subscribes to
            // subs.
            return Observable.just(cached);
        } else {
            return subs;
        }
    }

    @Nullable
    public <T> T getCachedObject(String key) {
        Object object = mCache.get(key);
        T obj = null;
        if (object != null) {
            try {
                obj = castObject(object);
            } catch (ClassCastException e) {
                mCache.remove(key);
            }
        }
        return obj;
    }

    @SuppressWarnings("unchecked")
    private <T> T castObject(Object object) {
        return (T) object;
    }
}
