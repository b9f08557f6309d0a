/*
 * Reads site-wide data: statistics, notifications, Android launch messages, the app version check,
 * banners and three rankings. All are GET calls returning lazy Retrofit Observables.
 */
package jp.pelrirel.ticketcamp.rest;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.LaunchMessageEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteNotificationEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteStatsEntity;
import jp.pelrirel.ticketcamp.rest.entity.VersionCheckResultEntity;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SiteAPIService {
    @GET("site/stats")
    Observable<SiteStatsEntity> getStats();

    /**
     * platform and region are plain query values; passing null omits them from the URL.
     */
    @GET("site/notifications")
    Observable<List<SiteNotificationEntity>> getSiteNotifications(@Query("platform") String platform);

    @GET("site/android-launch-messages")
    Observable<List<LaunchMessageEntity>> getAndroidLaunchMessages();

    @GET("site/android-app-version")
    Observable<VersionCheckResultEntity> checkAndroidAppVersion();

    @GET("site/banners")
    Observable<List<BannerEntity>> getBanners(@Query("region") String region);

    /**
     * The three rankings use the rankings path, not site, and all decode into CategoryEntity
     * lists.
     */
    @GET("rankings/requests")
    Observable<List<CategoryEntity>> getRequestRankings();

    @GET("rankings/offers")
    Observable<List<CategoryEntity>> getOfferRankings();

    @GET("rankings/tickets")
    Observable<List<CategoryEntity>> getTicketRankings();
}
