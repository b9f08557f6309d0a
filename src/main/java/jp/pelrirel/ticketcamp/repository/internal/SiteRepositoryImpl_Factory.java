/*
 * Dagger factory for SiteRepositoryImpl. Each get() pulls a service and the LruCache from their
 * providers, constructs the repository, then runs the members injector on it before returning it.
 * The static create() builds the factory from the same three dependencies.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.util.LruCache;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.SiteAPIService;

public final class SiteRepositoryImpl_Factory implements Factory<SiteRepositoryImpl> {
  private final MembersInjector<SiteRepositoryImpl> siteRepositoryImplMembersInjector;
  private final Provider<SiteAPIService> serviceProvider;
  private final Provider<LruCache<String, Object>> cacheProvider;

  public SiteRepositoryImpl_Factory(
      MembersInjector<SiteRepositoryImpl> siteRepositoryImplMembersInjector,
      Provider<SiteAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    // These asserts run only when Java assertions are enabled, so in a normal run a null
    // dependency surfaces later, when get() uses it.
    assert siteRepositoryImplMembersInjector != null;
    this.siteRepositoryImplMembersInjector = siteRepositoryImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public SiteRepositoryImpl get() {
    // injectMembers applies the injector to the new instance and returns that same instance, so
    // member injection happens after the constructor has run.
    return MembersInjectors.injectMembers(
        siteRepositoryImplMembersInjector,
        new SiteRepositoryImpl(serviceProvider.get(), cacheProvider.get()));
  }

  public static Factory<SiteRepositoryImpl> create(
      MembersInjector<SiteRepositoryImpl> siteRepositoryImplMembersInjector,
      Provider<SiteAPIService> serviceProvider,
      Provider<LruCache<String, Object>> cacheProvider) {
    return new SiteRepositoryImpl_Factory(
        siteRepositoryImplMembersInjector, serviceProvider, cacheProvider);
  }
}
