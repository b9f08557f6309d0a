/*
 * Supplies a WatchListRepository built from the account and ticket REST services. get() requests
 * the AccountAPIService first and the TicketAPIService second, matching the parameter order of
 * RepositoryModule.providesWatchListRepository. It returns the result after a null check that
 * throws a NullPointerException. No instance is stored here, so each call reaches the module
 * again. The static proxy takes both services directly, skipping both the providers and the null
 * check.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.WatchListRepository;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;

public final class RepositoryModule_ProvidesWatchListRepositoryFactory implements Factory<WatchListRepository> {
  private final RepositoryModule module;
  private final Provider<AccountAPIService> accountServiceProvider;
  private final Provider<TicketAPIService> ticketServiceProvider;

  public RepositoryModule_ProvidesWatchListRepositoryFactory(RepositoryModule module,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TicketAPIService> ticketServiceProvider) {
    // The asserts stop null arguments only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert ticketServiceProvider != null;
    this.ticketServiceProvider = ticketServiceProvider;
  }

  @Override
  public WatchListRepository get() {
    return Preconditions.checkNotNull(
        module.providesWatchListRepository(accountServiceProvider.get(), ticketServiceProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<WatchListRepository> create(RepositoryModule module,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<TicketAPIService> ticketServiceProvider) {
    return new RepositoryModule_ProvidesWatchListRepositoryFactory(module, accountServiceProvider, ticketServiceProvider);
  }

  public static WatchListRepository proxyProvidesWatchListRepository(RepositoryModule instance, AccountAPIService accountService, TicketAPIService ticketService) {
    return instance.providesWatchListRepository(accountService, ticketService);
  }
}
