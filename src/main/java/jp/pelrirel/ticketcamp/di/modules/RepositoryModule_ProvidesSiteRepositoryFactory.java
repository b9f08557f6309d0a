/*
 * Supplies a SiteRepository from a SiteAPIService and an LruCache of String keys to Object values.
 * get() requests the service first and then the cache, matching the argument order, and passes
 * both to RepositoryModule.providesSiteRepository. It throws a NullPointerException if the module
 * returns null. create() builds the factory, and the static proxy accepts both values directly.
 */
package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.SiteRepository;
import jp.pelrirel.ticketcamp.rest.SiteAPIService;

public final class RepositoryModule_ProvidesSiteRepositoryFactory implements Factory<SiteRepository> {
  private final RepositoryModule module;
  private final Provider<SiteAPIService> serviceProvider;
  private final Provider<LruCache<String, Object>> cacheProvider;

  public RepositoryModule_ProvidesSiteRepositoryFactory(RepositoryModule module,
      Provider<SiteAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    // The asserts run only with assertions enabled; without them, a null provider would surface
    // later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public SiteRepository get() {
    return Preconditions.checkNotNull(
        module.providesSiteRepository(serviceProvider.get(), cacheProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SiteRepository> create(RepositoryModule module,
      Provider<SiteAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    return new RepositoryModule_ProvidesSiteRepositoryFactory(module, serviceProvider, cacheProvider);
  }

  public static SiteRepository proxyProvidesSiteRepository(RepositoryModule instance, SiteAPIService service, LruCache<String, Object> cache) {
    return instance.providesSiteRepository(service, cache);
  }
}
