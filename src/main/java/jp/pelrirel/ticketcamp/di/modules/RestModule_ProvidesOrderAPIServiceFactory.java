/*
 * Adapts RestModule's order provider method to the Factory interface used by Dagger. create and
 * the constructor only store references, and get() does the work on each call.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

/**
 * Supplies OrderAPIService by handing a TicketCampServiceFactory to
 * RestModule.providesOrderAPIService. Nothing is cached, so each get() asks both providers again.
 */
public final class RestModule_ProvidesOrderAPIServiceFactory implements Factory<OrderAPIService> {
  private final RestModule module;

  private final Provider<TicketCampServiceFactory> factoryProvider;

  public RestModule_ProvidesOrderAPIServiceFactory(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    // These guards do nothing without assertions enabled, leaving a null module or provider to
    // fail as a NullPointerException at get().
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public OrderAPIService get() {
    // Null results are turned into a NullPointerException with this message.
    return
        Preconditions.checkNotNull(
            module.providesOrderAPIService(factoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrderAPIService> create(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    return new RestModule_ProvidesOrderAPIServiceFactory(module, factoryProvider);
  }
}
