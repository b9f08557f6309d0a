/*
 * Dagger factory that builds a SectionRepositoryImpl from a provider of its single service
 * dependency.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.SectionAPIService;

public final class SectionRepositoryImpl_Factory implements Factory<SectionRepositoryImpl> {
  private final Provider<SectionAPIService> serviceProvider;

  public SectionRepositoryImpl_Factory(Provider<SectionAPIService> serviceProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, inside
    // get().
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SectionRepositoryImpl get() {
    // Asks the provider again and constructs a new repository on every call.
    return new SectionRepositoryImpl(serviceProvider.get());
  }

  public static Factory<SectionRepositoryImpl> create(Provider<SectionAPIService> serviceProvider) {
    return new SectionRepositoryImpl_Factory(serviceProvider);
  }
}
