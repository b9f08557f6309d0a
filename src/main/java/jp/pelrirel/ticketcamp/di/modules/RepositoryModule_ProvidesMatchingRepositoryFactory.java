/*
 * Supplies a MatchingRepository from three inputs: a TicketCampServiceFactory, a
 * FileDownloadService and an LruCache keyed by String. get() pulls one value from each provider
 * and passes them to RepositoryModule.providesMatchingRepository. Any scoping or reuse of those
 * values therefore lives in the providers, not here. create() wraps the providers into a factory.
 * The static proxy skips the providers when the caller already has all three values.
 */
package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.MatchingRepository;
import jp.pelrirel.ticketcamp.rest.FileDownloadService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;

public final class RepositoryModule_ProvidesMatchingRepositoryFactory implements Factory<MatchingRepository> {
  private final RepositoryModule module;
  private final Provider<TicketCampServiceFactory> factoryProvider;
  private final Provider<FileDownloadService> serviceProvider;
  private final Provider<LruCache<String, Object>> cacheProvider;

  public RepositoryModule_ProvidesMatchingRepositoryFactory(RepositoryModule module,
      Provider<TicketCampServiceFactory> factoryProvider,
      Provider<FileDownloadService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    assert module != null;
    this.module = module;
    assert factoryProvider != null;
    this.factoryProvider = factoryProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public MatchingRepository get() {
    // Java evaluates arguments left to right, so the factory is requested first, then the download
    // service, then the cache. A null return from the module throws a NullPointerException
    // carrying the message below.
    return Preconditions.checkNotNull(
        module.providesMatchingRepository(factoryProvider.get(), serviceProvider.get(), cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MatchingRepository> create(RepositoryModule module,
      Provider<TicketCampServiceFactory> factoryProvider,
      Provider<FileDownloadService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    return new RepositoryModule_ProvidesMatchingRepositoryFactory(module, factoryProvider, serviceProvider, cacheProvider);
  }

  public static MatchingRepository proxyProvidesMatchingRepository(RepositoryModule instance, TicketCampServiceFactory factory, FileDownloadService service, LruCache<String, Object> cache) {
    return instance.providesMatchingRepository(factory, service, cache);
  }
}
