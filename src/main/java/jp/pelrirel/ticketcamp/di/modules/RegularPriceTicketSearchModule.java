/*
 * Binds the RegularPriceTicketSearchPresenter interface to RegularPriceTicketSearchPresenterImpl,
 * and every call to its one method builds a new implementation from the search and ticket API
 * services passed in.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.RegularPriceTicketSearchPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.RegularPriceTicketSearchPresenterImpl;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;

@dagger.Module
public class RegularPriceTicketSearchModule {

  @Provides
  RegularPriceTicketSearchPresenter providesRegularPriceTicketSearchPresenterImpl(SearchAPIService searchService, TicketAPIService ticketService) {
    return new RegularPriceTicketSearchPresenterImpl(searchService, ticketService);
  }
}
