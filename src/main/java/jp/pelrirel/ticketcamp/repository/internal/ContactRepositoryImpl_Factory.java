/*
 * Dagger factory that builds a new ContactRepositoryImpl on each get() from the service provider,
 * with no members injector. The static create method only wraps the constructor.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.ContactAPIService;

public final class ContactRepositoryImpl_Factory implements Factory<ContactRepositoryImpl> {
  private final Provider<ContactAPIService> serviceProvider;

  public ContactRepositoryImpl_Factory(Provider<ContactAPIService> serviceProvider) {
    // This check only runs when assertions are enabled.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ContactRepositoryImpl get() {
    // Each call yields a separate repository instance.
    return new ContactRepositoryImpl(serviceProvider.get());
  }

  public static Factory<ContactRepositoryImpl> create(Provider<ContactAPIService> serviceProvider) {
    return new ContactRepositoryImpl_Factory(serviceProvider);
  }
}
