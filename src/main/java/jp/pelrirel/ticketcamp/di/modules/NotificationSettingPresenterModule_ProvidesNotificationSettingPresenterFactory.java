/*
 * Adapts the notification setting presenter method to a Dagger Factory holding the module and an
 * AccountAPIService provider. Each get resolves the service, has the module build a presenter and
 * rejects a null result.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.NotificationSettingPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

public final class NotificationSettingPresenterModule_ProvidesNotificationSettingPresenterFactory implements Factory<NotificationSettingPresenter> {
  private final NotificationSettingPresenterModule module;
  private final Provider<AccountAPIService> serviceProvider;

  /**
   * The module method is package-private, so this factory must stay in the same package as the
   * module to be able to call it.
   */
  public NotificationSettingPresenterModule_ProvidesNotificationSettingPresenterFactory(NotificationSettingPresenterModule module, Provider<AccountAPIService> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public NotificationSettingPresenter get() {
    return Preconditions.checkNotNull(
        module.providesNotificationSettingPresenter(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NotificationSettingPresenter> create(NotificationSettingPresenterModule module, Provider<AccountAPIService> serviceProvider) {
    return new NotificationSettingPresenterModule_ProvidesNotificationSettingPresenterFactory(module, serviceProvider);
  }

  /**
   * Builds the presenter the same way as get, but from a ready service and with no null check.
   */
  public static NotificationSettingPresenter proxyProvidesNotificationSettingPresenter(NotificationSettingPresenterModule instance, AccountAPIService service) {
    return instance.providesNotificationSettingPresenter(service);
  }
}
