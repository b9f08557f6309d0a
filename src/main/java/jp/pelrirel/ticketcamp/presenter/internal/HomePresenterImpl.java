/*
 * Loads the three parts of the home screen (stats, offer rankings and the top-carousel banners)
 * from the site repository and passes each result or error to the attached view on the Android
 * main thread. Each fetch adds its subscription to the inherited mSubscription. Every callback
 * checks the view for null, so results that arrive while no view is attached are dropped.
 * onDestroy clears the view before it hands over to the parent class.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.presenter.HomePresenter;
import jp.pelrirel.ticketcamp.repository.SiteRepository;

import rx.android.schedulers.AndroidSchedulers;

public class HomePresenterImpl extends SubscribingPresenter implements HomePresenter {
    /**
     * Null until setView is called and again after onDestroy, which is why every callback below
     * checks it before use.
     */
    private HomeView mView;
    private final SiteRepository mRepository;

    @Inject
    public HomePresenterImpl(SiteRepository repository) {
        mRepository = repository;
    }

    @Override
    public void onDestroy() {
        // Once the view is cleared, any result that arrives later is ignored by the null checks in
        // the callbacks.
        setView(null);
        super.onDestroy();
    }

    @Override
    public void setView(HomeView view) {
        mView = view;
    }

    @Override
    public void getStats() {
        // observeOn moves delivery to the main thread, so the view methods and the preference
        // write run there.
        mSubscription.add(mRepository.getStats()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(stats -> {
                    // The count is saved before the view check, so it is stored even when no view
                    // is attached.
                    TicketCampApplication.getInstance().getPrefManager()
                            .saveRegularPriceTicketCount(stats.getRegularPriceTicketCount());

                    if (mView != null) {
                        mView.showStats(stats);
                    }
                }, e -> {
                    if (mView != null) {
                        mView.showError(e);
                    }
                })
        );
    }

    @Override
    public void getOfferRankings() {
        mSubscription.add(mRepository.getOfferRankings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(categories -> {
                    if (mView != null) {
                        mView.showOfferRankings(categories);
                    }
                }, e -> {
                    if (mView != null) {
                        mView.showError(e);
                    }
                })
        );
    }

    @Override
    public void getTopCarouselBanners() {
        mSubscription.add(mRepository.getBanners("top-carousel")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(banners -> {
                    if (mView != null) {
                        mView.showTopCarouselBanners(banners);
                    }
                }, e -> {
                    if (mView != null) {
                        mView.showError(e);
                    }
                })
        );
    }
}
