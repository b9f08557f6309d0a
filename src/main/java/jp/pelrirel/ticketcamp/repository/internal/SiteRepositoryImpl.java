/*
 * Serves site-wide data from SiteAPIService as observables: stats, a version check, offer
 * rankings, banners, notifications and launch messages. Stats, rankings and banners build an
 * interval-based key with CacheKey and hand the key and the service observable to
 * cachingObservable, inherited from CachingRepository together with the LruCache given to the
 * constructor. The remaining calls only move subscription onto the io scheduler.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.util.LruCache;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.SiteRepository;
import jp.pelrirel.ticketcamp.rest.SiteAPIService;
import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.LaunchMessageEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteNotificationEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteStatsEntity;
import jp.pelrirel.ticketcamp.rest.entity.VersionCheckResultEntity;
import jp.pelrirel.ticketcamp.util.CacheKey;

import rx.schedulers.Schedulers;

public class SiteRepositoryImpl extends CachingRepository implements SiteRepository {
    private SiteAPIService mService;

    @Inject
    public SiteRepositoryImpl(SiteAPIService service, LruCache<String, Object> cache) {
        // The LruCache is handed to the superclass; this class never reads it directly.
        super(cache);
        mService = service;
    }

    @Override
    public rx.Observable<SiteStatsEntity> getStats() {
        int cacheTtl = 3600; // 1hour
        String cacheKey = CacheKey.cacheKeyByInterval("/site/stats", cacheTtl);
        return cachingObservable(cacheKey, mService.getStats());
    }

    @Override
    public rx.Observable<VersionCheckResultEntity> checkAndroidAppVersion() {
        return mService.checkAndroidAppVersion()
                .subscribeOn(Schedulers.io());
    }

    @Override
    public rx.Observable<List<CategoryEntity>> getOfferRankings() {
        // Half the stats interval; CacheKey gets both the path and this interval, so the key
        // depends on each.
        int cacheTtl = 1800;
        String cacheKey = CacheKey.cacheKeyByInterval("/rankings/offers", cacheTtl);
        return cachingObservable(cacheKey, mService.getOfferRankings());
    }

    @Override
    public rx.Observable<List<BannerEntity>> getBanners(String region) {
        int cacheTtl = 300;
        // The region becomes part of the key path, so regions get separate keys, e.g. region
        // "kanto" passes "/site/banners?category=kanto"; a null region appends "null".
        String cacheKey = CacheKey.cacheKeyByInterval("/site/banners?category=" + region, cacheTtl);
        return cachingObservable(cacheKey, mService.getBanners(region));
    }

    @Override
    public rx.Observable<List<SiteNotificationEntity>> getSiteNotifications() {
        // The platform string "android" is fixed here, so callers cannot request another
        // platform's notifications.
        return mService.getSiteNotifications("android")
                .subscribeOn(Schedulers.io());
    }

    @Override
    public rx.Observable<List<LaunchMessageEntity>> getLaunchMessages() {
        return mService.getAndroidLaunchMessages()
                .subscribeOn(Schedulers.io());
    }
}
