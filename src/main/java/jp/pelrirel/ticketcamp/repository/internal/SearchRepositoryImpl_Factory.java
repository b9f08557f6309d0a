/*
 * Supplies SearchRepositoryImpl to the dependency graph, building a fresh repository from the
 * provider's current service on each get call; create is a static shortcut for the constructor.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.SearchAPIService;

public final class SearchRepositoryImpl_Factory implements Factory<SearchRepositoryImpl> {
  private final Provider<SearchAPIService> serviceProvider;

  public SearchRepositoryImpl_Factory(Provider<SearchAPIService> serviceProvider) {
    // Checked only when assertions are enabled.
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public SearchRepositoryImpl get() {
    return new SearchRepositoryImpl(serviceProvider.get());
  }

  public static Factory<SearchRepositoryImpl> create(Provider<SearchAPIService> serviceProvider) {
    return new SearchRepositoryImpl_Factory(serviceProvider);
  }
}
