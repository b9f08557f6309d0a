/*
 * Turns RestModule's contact provider method into a Dagger Factory. get() combines the stored
 * module with a TicketCampServiceFactory fetched at call time and returns the module's result
 * after a null check.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.ContactAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

/**
 * Supplies ContactAPIService by handing a TicketCampServiceFactory to
 * RestModule.providesContactAPIService. Nothing is cached, so each get() asks both providers again.
 */
public final class RestModule_ProvidesContactAPIServiceFactory implements Factory<ContactAPIService> {
  /**
   * Module instance whose providesContactAPIService builds each returned service.
   */
  private final RestModule module;

  private final Provider<TicketCampServiceFactory> factoryProvider;

  public RestModule_ProvidesContactAPIServiceFactory(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ContactAPIService get() {
    // A null from the module is rejected here as a NullPointerException with the message below; a
    // non-null result is returned as is.
    return
        Preconditions.checkNotNull(
            module.providesContactAPIService(factoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ContactAPIService> create(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    return new RestModule_ProvidesContactAPIServiceFactory(module, factoryProvider);
  }
}
