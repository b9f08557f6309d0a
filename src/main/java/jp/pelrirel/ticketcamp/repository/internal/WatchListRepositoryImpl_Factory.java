/*
 * Dagger factory that builds a WatchListRepositoryImpl from providers of the account and ticket
 * services. It has no members-injection step, so get() returns the constructed object directly.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import dagger.internal.Factory;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;

public final class WatchListRepositoryImpl_Factory implements Factory<WatchListRepositoryImpl> {
  private final Provider<AccountAPIService> accountServiceProvider;
  private final Provider<TicketAPIService> ticketServiceProvider;

  public WatchListRepositoryImpl_Factory(
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TicketAPIService> ticketServiceProvider) {
    // Effective only with assertions enabled; otherwise a null provider fails at get().
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert ticketServiceProvider != null;
    this.ticketServiceProvider = ticketServiceProvider;
  }

  @Override
  public WatchListRepositoryImpl get() {
    // Each call asks both providers again and constructs a new repository.
    return new WatchListRepositoryImpl(accountServiceProvider.get(), ticketServiceProvider.get());
  }

  public static Factory<WatchListRepositoryImpl> create(
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TicketAPIService> ticketServiceProvider) {
    return new WatchListRepositoryImpl_Factory(accountServiceProvider, ticketServiceProvider);
  }
}
