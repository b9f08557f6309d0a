/*
 * Fills a MainActivity's dependency fields from five providers that are stored at construction and
 * reused for every injection. injectMembers writes all five fields, fetching four values
 * immediately and wrapping the event repository provider with DoubleCheck.lazy so that repository
 * is only resolved when the activity first asks for it. The static inject methods each set a
 * single field from a provider passed in, using the same fetch-or-wrap choice as injectMembers.
 */
package jp.pelrirel.ticketcamp;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.SiteRepository;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<RxBus> mBusProvider;

  private final Provider<AccountRepository> mAccountRepositoryProvider;

  private final Provider<SiteRepository> mSiteRepositoryProvider;

  private final Provider<EventRepository> mEventRepositoryProvider;

  private final Provider<SiteNotificationPresenter> mSiteNotificationPresenterProvider;

  public MainActivity_MembersInjector(
      Provider<RxBus> mBusProvider,
      Provider<AccountRepository> mAccountRepositoryProvider,
      Provider<SiteRepository> mSiteRepositoryProvider,
      Provider<EventRepository> mEventRepositoryProvider,
      Provider<SiteNotificationPresenter> mSiteNotificationPresenterProvider) {  
    // Assertions only run when enabled; otherwise a null provider is stored and only fails as a
    // NullPointerException when injectMembers calls get() on it.
    assert mBusProvider != null;
    this.mBusProvider = mBusProvider;
    assert mAccountRepositoryProvider != null;
    this.mAccountRepositoryProvider = mAccountRepositoryProvider;
    assert mSiteRepositoryProvider != null;
    this.mSiteRepositoryProvider = mSiteRepositoryProvider;
    assert mEventRepositoryProvider != null;
    this.mEventRepositoryProvider = mEventRepositoryProvider;
    assert mSiteNotificationPresenterProvider != null;
    this.mSiteNotificationPresenterProvider = mSiteNotificationPresenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<RxBus> mBusProvider,
      Provider<AccountRepository> mAccountRepositoryProvider,
      Provider<SiteRepository> mSiteRepositoryProvider,
      Provider<EventRepository> mEventRepositoryProvider,
      Provider<SiteNotificationPresenter> mSiteNotificationPresenterProvider) {  
      return new MainActivity_MembersInjector(
      mBusProvider,
      mAccountRepositoryProvider,
      mSiteRepositoryProvider,
      mEventRepositoryProvider,
      mSiteNotificationPresenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Failing here gives a clear message instead of a bare NullPointerException on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mBus = mBusProvider.get();
    instance.mAccountRepository = mAccountRepositoryProvider.get();
    instance.mSiteRepository = mSiteRepositoryProvider.get();
    // The Lazy returned calls the provider at most once and caches the result, so EventRepository
    // is not built until the activity calls get() on it.
    instance.mEventRepository = DoubleCheck.lazy(mEventRepositoryProvider);
    instance.mSiteNotificationPresenter = mSiteNotificationPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers do not check for a null instance.
   */
  public static void injectMBus(MainActivity instance, Provider<RxBus> mBusProvider) {
    instance.mBus = mBusProvider.get();
  }

  public static void injectMAccountRepository(MainActivity instance, Provider<AccountRepository> mAccountRepositoryProvider) {
    instance.mAccountRepository = mAccountRepositoryProvider.get();
  }

  public static void injectMSiteRepository(MainActivity instance, Provider<SiteRepository> mSiteRepositoryProvider) {
    instance.mSiteRepository = mSiteRepositoryProvider.get();
  }

  public static void injectMEventRepository(MainActivity instance, Provider<EventRepository> mEventRepositoryProvider) {
    // Each call creates a new Lazy wrapper, so a value cached by an earlier wrapper is not carried
    // over.
    instance.mEventRepository = DoubleCheck.lazy(mEventRepositoryProvider);
  }

  public static void injectMSiteNotificationPresenter(MainActivity instance, Provider<SiteNotificationPresenter> mSiteNotificationPresenterProvider) {
    instance.mSiteNotificationPresenter = mSiteNotificationPresenterProvider.get();
  }
}
