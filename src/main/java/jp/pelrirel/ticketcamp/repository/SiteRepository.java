/*
 * Declares site-wide reads as RxJava Observables: stats, notices, offer rankings, region-selected
 * banners, an Android version check and launch messages. None of them takes a user or ticket
 * argument.
 */
package jp.pelrirel.ticketcamp.repository;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.LaunchMessageEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteNotificationEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteStatsEntity;
import jp.pelrirel.ticketcamp.rest.entity.VersionCheckResultEntity;

import rx.Observable;

public interface SiteRepository {

    Observable<SiteStatsEntity> getStats();

    Observable<List<SiteNotificationEntity>> getSiteNotifications();

    /**
     * Offer rankings arrive as a list of CategoryEntity, not as a ranking entity.
     */
    Observable<List<CategoryEntity>> getOfferRankings();

    /**
     * Banners are selected by a region string.
     */
    Observable<List<BannerEntity>> getBanners(String region);

    Observable<VersionCheckResultEntity> checkAndroidAppVersion();

    Observable<List<LaunchMessageEntity>> getLaunchMessages();
}
