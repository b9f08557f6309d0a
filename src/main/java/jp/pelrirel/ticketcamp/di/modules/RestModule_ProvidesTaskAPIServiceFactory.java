/*
 * Adapts RestModule's Task API method to Dagger's Provider contract: the constructor or create()
 * keeps the module and a provider of the service factory, and get() resolves that provider, hands
 * its result to the module and refuses a null service.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.TaskAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

/**
 * Supplies TaskAPIService by handing a TicketCampServiceFactory to
 * RestModule.providesTaskAPIService. Nothing is cached, so each get() asks both providers again.
 */
public final class RestModule_ProvidesTaskAPIServiceFactory implements Factory<TaskAPIService> {
  private final RestModule module;

  private final Provider<TicketCampServiceFactory> factoryProvider;

  public RestModule_ProvidesTaskAPIServiceFactory(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    // These asserts run only with assertions enabled; otherwise a null argument fails on the first
    // get() instead.
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public TaskAPIService get() {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null.
    return
        Preconditions.checkNotNull(
            module.providesTaskAPIService(factoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TaskAPIService> create(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    return new RestModule_ProvidesTaskAPIServiceFactory(module, factoryProvider);
  }
}
