/*
 * Supplies three point-related presenters (history, expiration and summary), each wrapping the
 * same PointAPIService binding from the Dagger graph. The Singleton annotation sits on the module
 * class. The three provider methods have no scope of their own, so each request builds a new
 * presenter around whatever service instance the graph returns.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.PointExpirationPresenter;
import jp.pelrirel.ticketcamp.presenter.PointHistoryPresenter;
import jp.pelrirel.ticketcamp.presenter.PointSummaryPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.PointExpirationPresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.PointHistoryPresenterImpl;
import jp.pelrirel.ticketcamp.presenter.internal.PointSummaryPresenterImpl;
import jp.pelrirel.ticketcamp.rest.PointAPIService;

@Module
@Singleton
public class PointPresenterModule {


    @Provides
    protected PointHistoryPresenter providesPointHistoryPresenter(final PointAPIService pointAPIService) {
        return new PointHistoryPresenterImpl(pointAPIService);
    }

    @Provides
    protected PointExpirationPresenter providesPointExpirationPresenter(final PointAPIService pointAPIService) {
        return new PointExpirationPresenterImpl(pointAPIService);
    }

    @Provides
    protected PointSummaryPresenter providesPointSummaryPresenter(final PointAPIService pointAPIService) {
        return new PointSummaryPresenterImpl(pointAPIService);
    }
}
