/*
 * Adapts providesEventRepository to a Factory of EventRepository, combining an EventAPIService
 * provider with a provider of the LruCache that keys entries by string. Each get() pulls the
 * service and then the cache, hands both to the module and fails on a null result. The static
 * proxy does the build from arguments given directly.
 */
package jp.pelrirel.ticketcamp.di.modules;

import android.util.LruCache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.rest.EventAPIService;

public final class RepositoryModule_ProvidesEventRepositoryFactory implements Factory<EventRepository> {
  private final RepositoryModule module;
  private final Provider<EventAPIService> serviceProvider;
  private final Provider<LruCache<String, Object>> cacheProvider;

  public RepositoryModule_ProvidesEventRepositoryFactory(RepositoryModule module, Provider<EventAPIService> serviceProvider, Provider<LruCache<String, Object>> cacheProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public EventRepository get() {  
    // Both providers are called on every get(), so whether repeated calls see the same cache
    // depends on the cache provider.
    return Preconditions.checkNotNull(module.providesEventRepository(serviceProvider.get(), cacheProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EventRepository> create(RepositoryModule module, Provider<EventAPIService> serviceProvider, Provider<LruCache<String, Object>> cacheProvider) {  
    return new RepositoryModule_ProvidesEventRepositoryFactory(module, serviceProvider, cacheProvider);
  }

  public static EventRepository proxyProvidesEventRepository(RepositoryModule instance, EventAPIService service, LruCache<String, Object> cache) {
    return instance.providesEventRepository(service, cache);
  }
}
