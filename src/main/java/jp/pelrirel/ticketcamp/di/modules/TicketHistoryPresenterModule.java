/*
 * Binds TicketHistoryPresenter to a TicketHistoryPresenterImpl that works from the
 * TicketAPIService and the TicketListResponseParser rather than from a repository. The method is
 * protected and unscoped, so each request yields a new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import javax.inject.Singleton;

import jp.pelrirel.ticketcamp.presenter.TicketHistoryPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.TicketHistoryPresenterImpl;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

@dagger.Module
@Singleton
public class TicketHistoryPresenterModule {
    @Provides
    protected TicketHistoryPresenter providesTicketHistoryPresenter(
            final TicketAPIService ticketAPIService,
            final TicketListResponseParser parser) {
        return new TicketHistoryPresenterImpl(ticketAPIService, parser);
    }
}
