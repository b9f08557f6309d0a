/*
 * Supplies a SectionRepository by passing a SectionAPIService, fetched from serviceProvider on
 * each get() call, into RepositoryModule.providesSectionRepository. The factory keeps no result,
 * so each call builds through the module again. A null from the module fails with a
 * NullPointerException. create() wraps the module and the provider, and the static proxy calls the
 * module with a service the caller supplies.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.SectionRepository;
import jp.pelrirel.ticketcamp.rest.SectionAPIService;

public final class RepositoryModule_ProvidesSectionRepositoryFactory implements Factory<SectionRepository> {
  private final RepositoryModule module;
  private final Provider<SectionAPIService> serviceProvider;

  public RepositoryModule_ProvidesSectionRepositoryFactory(RepositoryModule module,
      Provider<SectionAPIService> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SectionRepository get() {
    // The provider is queried before the module method runs, so a failure while obtaining the
    // service surfaces from this call.
    return Preconditions.checkNotNull(
        module.providesSectionRepository(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SectionRepository> create(RepositoryModule module,
      Provider<SectionAPIService> serviceProvider) {
    return new RepositoryModule_ProvidesSectionRepositoryFactory(module, serviceProvider);
  }

  public static SectionRepository proxyProvidesSectionRepository(RepositoryModule instance, SectionAPIService service) {
    return instance.providesSectionRepository(service);
  }
}
