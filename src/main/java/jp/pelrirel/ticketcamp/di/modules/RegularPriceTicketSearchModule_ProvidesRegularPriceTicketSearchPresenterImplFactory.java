/*
 * Exposes the module's RegularPriceTicketSearchPresenter construction as a Factory. It holds the
 * module plus one provider per API service. get() draws a SearchAPIService and a TicketAPIService
 * from those providers, has the module build the presenter from them and refuses a null result.
 * The static proxy method builds through the module with services the caller already has.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.RegularPriceTicketSearchPresenter;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;

public final class RegularPriceTicketSearchModule_ProvidesRegularPriceTicketSearchPresenterImplFactory implements Factory<RegularPriceTicketSearchPresenter> {
  private final RegularPriceTicketSearchModule module;
  private final Provider<SearchAPIService> searchAPIServiceProvider;
  private final Provider<TicketAPIService> ticketAPIServiceProvider;

  public RegularPriceTicketSearchModule_ProvidesRegularPriceTicketSearchPresenterImplFactory(RegularPriceTicketSearchModule module, Provider<SearchAPIService> searchAPIServiceProvider, Provider<TicketAPIService> ticketAPIServiceProvider) {  
    // These asserts apply only when the JVM runs with assertions enabled; otherwise null arguments
    // are stored as given.
    assert module != null;
    this.module = module;
    assert searchAPIServiceProvider != null;
    this.searchAPIServiceProvider = searchAPIServiceProvider;
    assert ticketAPIServiceProvider != null;
    this.ticketAPIServiceProvider = ticketAPIServiceProvider;
  }

  @Override
  public RegularPriceTicketSearchPresenter get() {  
    // The search provider is asked before the ticket provider, matching the module method's
    // parameter order, and both are asked again on every call.
    return Preconditions.checkNotNull(module.providesRegularPriceTicketSearchPresenterImpl(searchAPIServiceProvider.get(), ticketAPIServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RegularPriceTicketSearchPresenter> create(RegularPriceTicketSearchModule module, Provider<SearchAPIService> searchAPIServiceProvider, Provider<TicketAPIService> ticketAPIServiceProvider) {  
    return new RegularPriceTicketSearchModule_ProvidesRegularPriceTicketSearchPresenterImplFactory(module, searchAPIServiceProvider, ticketAPIServiceProvider);
  }

  public static RegularPriceTicketSearchPresenter proxyProvidesRegularPriceTicketSearchPresenterImpl(RegularPriceTicketSearchModule instance, SearchAPIService searchAPIService, TicketAPIService ticketAPIService) {
    return instance.providesRegularPriceTicketSearchPresenterImpl(searchAPIService, ticketAPIService);
  }
}
