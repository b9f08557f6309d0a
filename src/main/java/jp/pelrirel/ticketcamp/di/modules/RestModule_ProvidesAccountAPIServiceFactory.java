/*
 * Adapts RestModule's account provider method to Dagger's Factory interface. create builds the
 * adapter from the module and a provider, and each get() pulls a TicketCampServiceFactory and
 * passes it to the module.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

/**
 * Supplies AccountAPIService by handing a TicketCampServiceFactory to
 * RestModule.providesAccountAPIService. Nothing is cached, so each get() asks both providers again.
 */
public final class RestModule_ProvidesAccountAPIServiceFactory implements Factory<AccountAPIService> {
  private final RestModule module;

  private final Provider<TicketCampServiceFactory> factoryProvider;

  public RestModule_ProvidesAccountAPIServiceFactory(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    // Assertions run only when enabled, so otherwise a null module or provider passes here and
    // fails with NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public AccountAPIService get() {
    // Any null from the module becomes a NullPointerException carrying this message.
    return
        Preconditions.checkNotNull(
            module.providesAccountAPIService(factoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountAPIService> create(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    return new RestModule_ProvidesAccountAPIServiceFactory(module, factoryProvider);
  }
}
