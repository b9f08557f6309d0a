/*
 * Supplies a ListingRepository by asking listingAPIServiceProvider for a ListingAPIService and
 * passing it to RepositoryModule.providesListingRepository. get() does this on every call and
 * stores no instance itself, so each call reaches the module method again. It rejects a null
 * result with a NullPointerException. create() builds the factory, and the static proxy makes the
 * same module call with a service the caller already holds.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.ListingRepository;
import jp.pelrirel.ticketcamp.rest.ListingAPIService;

public final class RepositoryModule_ProvidesListingRepositoryFactory implements Factory<ListingRepository> {
  private final RepositoryModule module;
  private final Provider<ListingAPIService> listingAPIServiceProvider;

  public RepositoryModule_ProvidesListingRepositoryFactory(RepositoryModule module,
      Provider<ListingAPIService> listingAPIServiceProvider) {
    // These asserts reject a null module or provider only when the JVM runs with assertions
    // enabled.
    assert module != null;
    this.module = module;
    assert listingAPIServiceProvider != null;
    this.listingAPIServiceProvider = listingAPIServiceProvider;
  }

  @Override
  public ListingRepository get() {
    return Preconditions.checkNotNull(
        module.providesListingRepository(listingAPIServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ListingRepository> create(RepositoryModule module,
      Provider<ListingAPIService> listingAPIServiceProvider) {
    return new RepositoryModule_ProvidesListingRepositoryFactory(module, listingAPIServiceProvider);
  }

  public static ListingRepository proxyProvidesListingRepository(RepositoryModule instance, ListingAPIService listingAPIService) {
    return instance.providesListingRepository(listingAPIService);
  }
}
