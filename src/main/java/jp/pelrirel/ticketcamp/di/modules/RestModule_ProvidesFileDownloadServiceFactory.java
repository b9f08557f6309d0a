/*
 * Connects RestModule's file download provider method to Dagger through the Factory interface.
 * create builds an instance, and each get() hands the module whatever TicketCampServiceFactory the
 * provider gives at that moment.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.FileDownloadService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

/**
 * Supplies FileDownloadService by handing a TicketCampServiceFactory to
 * RestModule.providesFileDownloadService. Nothing is cached, so each get() asks both providers again.
 */
public final class RestModule_ProvidesFileDownloadServiceFactory implements Factory<FileDownloadService> {
  private final RestModule module;

  /**
   * Read on every get() and never at construction, so the factory it yields may differ between
   * calls.
   */
  private final Provider<TicketCampServiceFactory> factoryProvider;

  public RestModule_ProvidesFileDownloadServiceFactory(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
  }

  @Override
  public FileDownloadService get() {
    // A null from the module ends here in a NullPointerException with this message instead of
    // being returned.
    return
        Preconditions.checkNotNull(
            module.providesFileDownloadService(factoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FileDownloadService> create(
      RestModule module, Provider<TicketCampServiceFactory> factoryProvider) {
    return new RestModule_ProvidesFileDownloadServiceFactory(module, factoryProvider);
  }
}
