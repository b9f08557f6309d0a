/*
 * Builds NotificationSettingPresenterImpl instances for Dagger. Each get() takes an
 * AccountAPIService from the provider, constructs a new presenter with it, then passes that
 * presenter through the members injector. Both dependencies are checked at construction and kept
 * for every later get().
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;

public final class NotificationSettingPresenterImpl_Factory implements Factory<NotificationSettingPresenterImpl> {
  private final MembersInjector<NotificationSettingPresenterImpl> notificationSettingPresenterImplMembersInjector;
  private final Provider<AccountAPIService> serviceProvider;

  public NotificationSettingPresenterImpl_Factory(MembersInjector<NotificationSettingPresenterImpl> notificationSettingPresenterImplMembersInjector, Provider<AccountAPIService> serviceProvider) {  
    // These asserts only run when Java assertions are enabled; otherwise a null is stored and
    // surfaces later, in get().
    assert notificationSettingPresenterImplMembersInjector != null;
    this.notificationSettingPresenterImplMembersInjector = notificationSettingPresenterImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public NotificationSettingPresenterImpl get() {
    // Constructor injection comes first, and member injection then runs on the fully built
    // presenter.
    return MembersInjectors.injectMembers(notificationSettingPresenterImplMembersInjector, new NotificationSettingPresenterImpl(serviceProvider.get()));
  }

  /**
   * Static entry point that only wraps the constructor, with the same assertions.
   */
  public static Factory<NotificationSettingPresenterImpl> create(MembersInjector<NotificationSettingPresenterImpl> notificationSettingPresenterImplMembersInjector, Provider<AccountAPIService> serviceProvider) {    return new NotificationSettingPresenterImpl_Factory(notificationSettingPresenterImplMembersInjector, serviceProvider);  }
}
