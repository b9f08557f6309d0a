/*
 * Wraps the module's providesPointSummaryPresenter as a Factory of PointSummaryPresenter, keeping
 * the module and a PointAPIService provider from construction. Every get() fetches a service from
 * the provider, lets the module build the presenter and throws if the module hands back null.
 * create() is a static shortcut for the constructor, and the proxy method invokes the module
 * directly with a service the caller supplies.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.PointSummaryPresenter;
import jp.pelrirel.ticketcamp.rest.PointAPIService;

public final class PointPresenterModule_ProvidesPointSummaryPresenterFactory implements Factory<PointSummaryPresenter> {
  private final PointPresenterModule module;
  private final Provider<PointAPIService> pointAPIServiceProvider;

  public PointPresenterModule_ProvidesPointSummaryPresenterFactory(PointPresenterModule module, Provider<PointAPIService> pointAPIServiceProvider) {  
    assert module != null;
    this.module = module;
    assert pointAPIServiceProvider != null;
    this.pointAPIServiceProvider = pointAPIServiceProvider;
  }

  @Override
  public PointSummaryPresenter get() {  
    return Preconditions.checkNotNull(module.providesPointSummaryPresenter(pointAPIServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PointSummaryPresenter> create(PointPresenterModule module, Provider<PointAPIService> pointAPIServiceProvider) {  
    return new PointPresenterModule_ProvidesPointSummaryPresenterFactory(module, pointAPIServiceProvider);
  }

  /**
   * Bypasses both the provider and the null check, so a null from the module reaches the caller.
   */
  public static PointSummaryPresenter proxyProvidesPointSummaryPresenter(PointPresenterModule instance, PointAPIService pointAPIService) {
    return instance.providesPointSummaryPresenter(pointAPIService);
  }
}
