/*
 * Declares how the home screen's four presenters are built for the Dagger object graph. Each one
 * wraps a concrete implementation around the repositories or API services that the graph supplies.
 * None of the provider methods carries a scope annotation, so the graph calls them afresh for each
 * injection and callers get a new presenter every time.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.HomePresenter;
import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.presenter.UserNotificationPresenter;
import jp.pelrirel.ticketcamp.presenter.WatchListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.HomePresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.SiteNotificationPresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.UserNotificationPresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.WatchListPresenterImpl;
import jp.pelrirel.ticketcamp.repository.SiteRepository;
import jp.pelrirel.ticketcamp.repository.WatchListRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.PointAPIService;

@Module
public class HomePresenterModule {

    @Provides
    protected HomePresenter providesHomePresenter(final SiteRepository siteRepository) {
        return new HomePresenterImpl(siteRepository);
    }

    @Provides
    protected UserNotificationPresenter providesUserNotificationPresenter(
            final AccountAPIService accountAPIService, final PointAPIService pointAPIService) {
        return new UserNotificationPresenterImpl(accountAPIService, pointAPIService);
    }

    /**
     * Shares the SiteRepository binding with the home presenter. Whether both presenters receive
     * the same repository instance depends on how that binding is scoped elsewhere in the graph.
     */
    @Provides
    protected SiteNotificationPresenter providesSiteNotificationPresenter(final SiteRepository siteRepository) {
        return new SiteNotificationPresenterImpl(siteRepository);
    }

    @Provides
    protected WatchListPresenter providesWatchListPresenter(final WatchListRepository watchListRepository) {
        return new WatchListPresenterImpl(watchListRepository);
    }

}
