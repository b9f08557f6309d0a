/*
 * Fills the three @Inject fields of an AccountDataManager from Dagger Providers. The constructor
 * keeps the providers; its asserts check them for null only when assertions are enabled.
 * injectMembers, which AccountDataManager reaches through ApplicationComponent.inject in its
 * constructor, asks each provider for a value. Each static inject method sets a single field from
 * the provider it is given.
 */
package jp.pelrirel.ticketcamp.rest;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.repository.WatchListRepository;

public final class AccountDataManager_MembersInjector implements MembersInjector<AccountDataManager> {
  private final Provider<RxBus> mBusProvider;

  private final Provider<AccountAPIService> mServiceProvider;

  private final Provider<WatchListRepository> mWatchListRepositoryProvider;

  public AccountDataManager_MembersInjector(
      Provider<RxBus> mBusProvider,
      Provider<AccountAPIService> mServiceProvider,
      Provider<WatchListRepository> mWatchListRepositoryProvider) {
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
    assert mWatchListRepositoryProvider != null;
    this.mWatchListRepositoryProvider = mWatchListRepositoryProvider;
  }

  public static MembersInjector<AccountDataManager> create(
      Provider<RxBus> mBusProvider,
      Provider<AccountAPIService> mServiceProvider,
      Provider<WatchListRepository> mWatchListRepositoryProvider) {
    return new AccountDataManager_MembersInjector(
        mBusProvider, mServiceProvider, mWatchListRepositoryProvider);
  }

  @Override
  public void injectMembers(AccountDataManager instance) {
    // Rejects a null target with NullPointerException before any provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on each provider for every injection; whether repeated calls return the same
    // object depends on the provider.
    instance.mBus = mBusProvider.get();
    instance.mService = mServiceProvider.get();
    instance.mWatchListRepository = mWatchListRepositoryProvider.get();
  }

  public static void injectMBus(
      AccountDataManager instance, Provider<RxBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMService(
      AccountDataManager instance, Provider<AccountAPIService> mServiceProvider) {
    instance.mService = mServiceProvider.get();
  }

  public static void injectMWatchListRepository(
      AccountDataManager instance, Provider<WatchListRepository> mWatchListRepositoryProvider) {
    instance.mWatchListRepository = mWatchListRepositoryProvider.get();
  }
}
