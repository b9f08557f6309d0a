/*
 * Supplies CategoryRepository objects through the module's providesCategoryRepository, fed by a
 * CategoryAPIService provider and a provider of the string-keyed LruCache. get() reads both
 * providers on each call, service then cache, and throws if the module returns null. The proxy
 * method does the same build with arguments already obtained and no check.
 */
package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.rest.CategoryAPIService;

public final class RepositoryModule_ProvidesCategoryRepositoryFactory implements Factory<CategoryRepository> {
  private final RepositoryModule module;
  private final Provider<CategoryAPIService> serviceProvider;
  /**
   * The qualifier on the module parameter does not appear on this field; the cache is whatever
   * provider the constructor receives.
   */
  private final Provider<LruCache<String, Object>> cacheProvider;

  public RepositoryModule_ProvidesCategoryRepositoryFactory(RepositoryModule module, Provider<CategoryAPIService> serviceProvider, Provider<LruCache<String, Object>> cacheProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public CategoryRepository get() {  
    return Preconditions.checkNotNull(module.providesCategoryRepository(serviceProvider.get(), cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CategoryRepository> create(RepositoryModule module, Provider<CategoryAPIService> serviceProvider, Provider<LruCache<String, Object>> cacheProvider) {  
    return new RepositoryModule_ProvidesCategoryRepositoryFactory(module, serviceProvider, cacheProvider);
  }

  public static CategoryRepository proxyProvidesCategoryRepository(RepositoryModule instance, CategoryAPIService service, LruCache<String, Object> cache) {
    return instance.providesCategoryRepository(service, cache);
  }
}
