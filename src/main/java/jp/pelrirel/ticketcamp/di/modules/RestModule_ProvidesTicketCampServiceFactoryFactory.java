/*
 * Supplies a TicketCampServiceFactory by calling RestModule.providesTicketCampServiceFactory with
 * no inputs, and stores nothing, so every get() goes back to the module.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

public final class RestModule_ProvidesTicketCampServiceFactoryFactory
    implements Factory<TicketCampServiceFactory> {
  private final RestModule module;

  public RestModule_ProvidesTicketCampServiceFactoryFactory(RestModule module) {
    // Java asserts run only when assertions are enabled, so otherwise a null module is stored and
    // fails later, at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public TicketCampServiceFactory get() {
    return
        Preconditions.checkNotNull(
            module.providesTicketCampServiceFactory(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TicketCampServiceFactory> create(RestModule module) {
    return new RestModule_ProvidesTicketCampServiceFactoryFactory(module);
  }
}
