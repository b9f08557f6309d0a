/*
 * Adapts the module's providesPointHistoryPresenter method to the Factory interface. The module
 * and a PointAPIService provider are fixed at construction. Each get() asks the provider for a
 * service, passes it to the module and returns what the module builds, throwing if that is null.
 * The static proxy calls the same module method with a service already in hand.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.PointHistoryPresenter;
import jp.pelrirel.ticketcamp.rest.PointAPIService;

public final class PointPresenterModule_ProvidesPointHistoryPresenterFactory implements Factory<PointHistoryPresenter> {
  private final PointPresenterModule module;
  private final Provider<PointAPIService> pointAPIServiceProvider;

  public PointPresenterModule_ProvidesPointHistoryPresenterFactory(PointPresenterModule module, Provider<PointAPIService> pointAPIServiceProvider) {  
    // Java asserts run only when assertions are enabled, so without them a null module or provider
    // is stored and first fails when get() uses it.
    assert module != null;
    this.module = module;
    assert pointAPIServiceProvider != null;
    this.pointAPIServiceProvider = pointAPIServiceProvider;
  }

  @Override
  public PointHistoryPresenter get() {  
    return Preconditions.checkNotNull(module.providesPointHistoryPresenter(pointAPIServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PointHistoryPresenter> create(PointPresenterModule module, Provider<PointAPIService> pointAPIServiceProvider) {  
    return new PointPresenterModule_ProvidesPointHistoryPresenterFactory(module, pointAPIServiceProvider);
  }

  public static PointHistoryPresenter proxyProvidesPointHistoryPresenter(PointPresenterModule instance, PointAPIService pointAPIService) {
    return instance.providesPointHistoryPresenter(pointAPIService);
  }
}
