/*
 * Adapts the point expiration presenter method to a Dagger Factory that keeps the module and a
 * PointAPIService provider. Each get resolves the service and asks the module for a presenter. It
 * throws a NullPointerException carrying the message below if the result is null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.PointExpirationPresenter;
import jp.pelrirel.ticketcamp.rest.PointAPIService;

public final class PointPresenterModule_ProvidesPointExpirationPresenterFactory implements Factory<PointExpirationPresenter> {
  private final PointPresenterModule module;
  private final Provider<PointAPIService> pointAPIServiceProvider;

  public PointPresenterModule_ProvidesPointExpirationPresenterFactory(PointPresenterModule module, Provider<PointAPIService> pointAPIServiceProvider) {
    // These assertions run only when enabled in the JVM. Otherwise a null argument passes silently
    // until get is called.
    assert module != null;
    this.module = module;
    assert pointAPIServiceProvider != null;
    this.pointAPIServiceProvider = pointAPIServiceProvider;
  }

  @Override
  public PointExpirationPresenter get() {
    return Preconditions.checkNotNull(
        module.providesPointExpirationPresenter(pointAPIServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PointExpirationPresenter> create(PointPresenterModule module, Provider<PointAPIService> pointAPIServiceProvider) {
    return new PointPresenterModule_ProvidesPointExpirationPresenterFactory(module, pointAPIServiceProvider);
  }

  /**
   * Takes an already resolved service and returns the module's result unchecked.
   */
  public static PointExpirationPresenter proxyProvidesPointExpirationPresenter(PointPresenterModule instance, PointAPIService pointAPIService) {
    return instance.providesPointExpirationPresenter(pointAPIService);
  }
}
