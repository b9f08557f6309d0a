/*
 * Supplies a SearchRepository by handing a SearchAPIService from serviceProvider to
 * RepositoryModule.providesSearchRepository each time get() runs. A null result is rejected with a
 * NullPointerException. Nothing is cached in the factory, so two get() calls invoke the module
 * method twice. create() builds the factory from a module and a provider, and the static proxy
 * takes a ready service and skips the provider.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;

public final class RepositoryModule_ProvidesSearchRepositoryFactory implements Factory<SearchRepository> {
  private final RepositoryModule module;
  private final Provider<SearchAPIService> serviceProvider;

  public RepositoryModule_ProvidesSearchRepositoryFactory(RepositoryModule module,
      Provider<SearchAPIService> serviceProvider) {
    // These checks run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SearchRepository get() {
    return Preconditions.checkNotNull(
        module.providesSearchRepository(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchRepository> create(RepositoryModule module,
      Provider<SearchAPIService> serviceProvider) {
    return new RepositoryModule_ProvidesSearchRepositoryFactory(module, serviceProvider);
  }

  public static SearchRepository proxyProvidesSearchRepository(RepositoryModule instance, SearchAPIService service) {
    return instance.providesSearchRepository(service);
  }
}
