/*
 * Dagger factory that builds a new ListingRepositoryImpl on each get() from the service provider,
 * with no members injector. The static create method only wraps the constructor.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.ListingAPIService;

public final class ListingRepositoryImpl_Factory implements Factory<ListingRepositoryImpl> {
  private final Provider<ListingAPIService> listingAPIServiceProvider;

  public ListingRepositoryImpl_Factory(Provider<ListingAPIService> listingAPIServiceProvider) {
    // This check only runs when assertions are enabled. Without it, a null provider fails at the
    // first get().
    assert listingAPIServiceProvider != null;
    this.listingAPIServiceProvider = listingAPIServiceProvider;
  }

  @Override
  public ListingRepositoryImpl get() {
    return new ListingRepositoryImpl(listingAPIServiceProvider.get());
  }

  public static Factory<ListingRepositoryImpl> create(
      Provider<ListingAPIService> listingAPIServiceProvider) {
    return new ListingRepositoryImpl_Factory(listingAPIServiceProvider);
  }
}
