/*
 * A Dagger-style factory that builds a new AuthenticationRepositoryImpl on every get call, taking
 * the service and tracker from their providers at call time, so scoping is left to those
 * providers.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AuthenticationAPIService;
import jp.pelrirel.ticketcamp.util.CompositeTracker;

public final class AuthenticationRepositoryImpl_Factory implements Factory<AuthenticationRepositoryImpl> {
  private final Provider<AuthenticationAPIService> serviceProvider;
  private final Provider<CompositeTracker> trackerProvider;

  public AuthenticationRepositoryImpl_Factory(
      Provider<AuthenticationAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {
    // These asserts are checked only when assertions are enabled; without them, the providers are
    // stored unchecked.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public AuthenticationRepositoryImpl get() {
    return new AuthenticationRepositoryImpl(serviceProvider.get(), trackerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<AuthenticationRepositoryImpl> create(
      Provider<AuthenticationAPIService> serviceProvider, Provider<CompositeTracker> trackerProvider) {
    return new AuthenticationRepositoryImpl_Factory(serviceProvider, trackerProvider);
  }
}
