/*
 * Supplies a PlaceRepository by fetching a PlaceAPIService from serviceProvider and passing it to
 * RepositoryModule.providesPlaceRepository on each get() call. No result is cached here, and a
 * null from the module raises a NullPointerException. The static proxy makes the same module call
 * with a service the caller already has, bypassing the provider.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.PlaceRepository;
import jp.pelrirel.ticketcamp.rest.PlaceAPIService;

public final class RepositoryModule_ProvidesPlaceRepositoryFactory implements Factory<PlaceRepository> {
  private final RepositoryModule module;
  private final Provider<PlaceAPIService> serviceProvider;

  public RepositoryModule_ProvidesPlaceRepositoryFactory(RepositoryModule module,
      Provider<PlaceAPIService> serviceProvider) {
    // These null checks run only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PlaceRepository get() {
    return Preconditions.checkNotNull(
        module.providesPlaceRepository(serviceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PlaceRepository> create(RepositoryModule module,
      Provider<PlaceAPIService> serviceProvider) {
    return new RepositoryModule_ProvidesPlaceRepositoryFactory(module, serviceProvider);
  }

  public static PlaceRepository proxyProvidesPlaceRepository(RepositoryModule instance, PlaceAPIService service) {
    return instance.providesPlaceRepository(service);
  }
}
