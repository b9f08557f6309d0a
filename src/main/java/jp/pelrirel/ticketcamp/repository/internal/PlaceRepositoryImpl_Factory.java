/*
 * Supplies PlaceRepositoryImpl to the dependency graph, building a new instance from the
 * provider's current service on every get call, while create is a static shortcut for the
 * constructor.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.PlaceAPIService;

public final class PlaceRepositoryImpl_Factory implements Factory<PlaceRepositoryImpl> {
  private final Provider<PlaceAPIService> serviceProvider;

  public PlaceRepositoryImpl_Factory(Provider<PlaceAPIService> serviceProvider) {
    // Checked only when assertions are enabled.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PlaceRepositoryImpl get() {
    return new PlaceRepositoryImpl(serviceProvider.get());
  }

  public static Factory<PlaceRepositoryImpl> create(Provider<PlaceAPIService> serviceProvider) {
    return new PlaceRepositoryImpl_Factory(serviceProvider);
  }
}
