/*
 * Contract for the home screen's three independent loads: site stats, offer rankings and top
 * carousel banners. Each has its own show callback, and all three share showError for failures.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.BannerEntity;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;
import jp.pelrirel.ticketcamp.rest.entity.SiteStatsEntity;

public interface HomePresenter extends Presenter {

    interface HomeView {
        void showStats(SiteStatsEntity stats);

        void showOfferRankings(List<CategoryEntity> rankings);

        void showTopCarouselBanners(List<BannerEntity> banners);

        void showError(Throwable e);
    }

    void setView(HomeView view);

    void getStats();

    void getOfferRankings();

    void getTopCarouselBanners();
}
