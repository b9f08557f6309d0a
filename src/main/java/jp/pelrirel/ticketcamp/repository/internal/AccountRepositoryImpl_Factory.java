/*
 * A Dagger-style factory that builds a new AccountRepositoryImpl on every get call, pulling the
 * service and tracker from their providers at that moment rather than when the factory is
 * constructed.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

public final class AccountRepositoryImpl_Factory implements Factory<AccountRepositoryImpl> {
  private final Provider<AccountAPIService> serviceProvider;
  private final Provider<CompositeTracker> trackerProvider;

  public AccountRepositoryImpl_Factory(
      Provider<AccountAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise no null check happens
    // here.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AccountRepositoryImpl get() {
    return new AccountRepositoryImpl(serviceProvider.get(), trackerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor, returning the factory typed as
   * Factory.
   */
  public static Factory<AccountRepositoryImpl> create(
      Provider<AccountAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {
    return new AccountRepositoryImpl_Factory(serviceProvider, trackerProvider);
  }
}
