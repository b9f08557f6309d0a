/*
 * Dagger factory for EventRepositoryImpl. Each get() takes a service and a cache from the
 * providers and constructs a new repository. It then runs the members injector on the repository
 * and returns it. The static create method only wraps the constructor.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.util.LruCache;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.EventAPIService;

public final class EventRepositoryImpl_Factory implements Factory<EventRepositoryImpl> {
  /**
   * Applied to each repository after construction.
   */
  private final MembersInjector<EventRepositoryImpl> eventRepositoryImplMembersInjector;
  private final Provider<EventAPIService> serviceProvider;
  private final Provider<LruCache<String, Object>> cacheProvider;

  public EventRepositoryImpl_Factory(
      MembersInjector<EventRepositoryImpl> eventRepositoryImplMembersInjector,
      Provider<EventAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    // These checks only run when assertions are enabled. Without them, a null provider fails
    // later, at the first get().
    assert eventRepositoryImplMembersInjector != null;
    this.eventRepositoryImplMembersInjector = eventRepositoryImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public EventRepositoryImpl get() {
    // injectMembers returns the same instance it was given, after filling its injected members.
    return MembersInjectors.injectMembers(
        eventRepositoryImplMembersInjector,
        new EventRepositoryImpl(serviceProvider.get(), cacheProvider.get()));
  }

  public static Factory<EventRepositoryImpl> create(
      MembersInjector<EventRepositoryImpl> eventRepositoryImplMembersInjector,
      Provider<EventAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    return new EventRepositoryImpl_Factory(
        eventRepositoryImplMembersInjector, serviceProvider, cacheProvider);
  }
}
