/*
 * Wraps RestModule's listing provider method as a Dagger Factory so ListingAPIService can be
 * obtained on demand. Both collaborators are final and set once in the constructor.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.ListingAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

/**
 * Supplies ListingAPIService by handing a TicketCampServiceFactory to
 * RestModule.providesListingAPIService. Nothing is cached, so each get() asks both providers again.
 */
public final class RestModule_ProvidesListingAPIServiceFactory implements Factory<ListingAPIService> {
  private final RestModule module;

  private final Provider<TicketCampServiceFactory> factoryProvider;

  public RestModule_ProvidesListingAPIServiceFactory(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    // Assertions are off unless enabled at JVM start; with them off, null arguments are stored and
    // only fail, as NullPointerException, inside get().
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ListingAPIService get() {
    // Checks the module's result and throws NullPointerException with this message if it is null.
    return
        Preconditions.checkNotNull(
            module.providesListingAPIService(factoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListingAPIService> create(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    return new RestModule_ProvidesListingAPIServiceFactory(module, factoryProvider);
  }
}
