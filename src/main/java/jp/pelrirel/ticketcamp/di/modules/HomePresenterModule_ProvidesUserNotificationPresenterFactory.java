/*
 * Adapts the module's user notification presenter method to a Dagger Factory that needs two
 * inputs, an AccountAPIService and a PointAPIService, each drawn from its own provider. The
 * constructor and create store the module and both providers. get resolves both services and hands
 * them to the module.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.UserNotificationPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.PointAPIService;

public final class HomePresenterModule_ProvidesUserNotificationPresenterFactory implements Factory<UserNotificationPresenter> {
  private final HomePresenterModule module;
  private final Provider<AccountAPIService> accountServiceProvider;
  private final Provider<PointAPIService> pointServiceProvider;

  public HomePresenterModule_ProvidesUserNotificationPresenterFactory(
      HomePresenterModule module,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<PointAPIService> pointServiceProvider) {
    // When assertions are enabled, these reject a null module or provider at construction rather
    // than at the first get.
    assert module != null;
    this.module = module;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
    assert pointServiceProvider != null;
    this.pointServiceProvider = pointServiceProvider;
  }

  @Override
  public UserNotificationPresenter get() {
    return Preconditions.checkNotNull(
        module.providesUserNotificationPresenter(accountServiceProvider.get(), pointServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserNotificationPresenter> create(
      HomePresenterModule module,
      Provider<AccountAPIService> accountServiceProvider,
      Provider<PointAPIService> pointServiceProvider) {
    return new HomePresenterModule_ProvidesUserNotificationPresenterFactory(module, accountServiceProvider, pointServiceProvider);
  }

  /**
   * Passes the services straight to the module with no null check on the result.
   */
  public static UserNotificationPresenter proxyProvidesUserNotificationPresenter(
      HomePresenterModule instance,
      AccountAPIService accountService,
      PointAPIService pointService) {
    return instance.providesUserNotificationPresenter(accountService, pointService);
  }
}
