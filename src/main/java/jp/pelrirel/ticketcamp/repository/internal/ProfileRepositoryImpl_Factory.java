/*
 * Supplies ProfileRepositoryImpl to the dependency graph: get builds a new repository from the
 * provider's current service each time, and the static create method just wraps a provider in a
 * new factory.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.ProfileAPIService;

public final class ProfileRepositoryImpl_Factory implements Factory<ProfileRepositoryImpl> {
  private final Provider<ProfileAPIService> serviceProvider;

  public ProfileRepositoryImpl_Factory(Provider<ProfileAPIService> serviceProvider) {
    // Active only when assertions are enabled.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ProfileRepositoryImpl get() {
    return new ProfileRepositoryImpl(serviceProvider.get());
  }

  public static Factory<ProfileRepositoryImpl> create(
      Provider<ProfileAPIService> serviceProvider) {
    return new ProfileRepositoryImpl_Factory(serviceProvider);
  }
}
