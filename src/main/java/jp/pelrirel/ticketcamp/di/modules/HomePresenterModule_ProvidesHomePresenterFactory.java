/*
 * Wraps HomePresenterModule's home presenter method as a Dagger Factory. On every call, get
 * resolves a SiteRepository from its provider, passes it to the module and rejects a null result.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.HomePresenter;
import jp.pelrirel.ticketcamp.repository.SiteRepository;

public final class HomePresenterModule_ProvidesHomePresenterFactory implements Factory<HomePresenter> {
  private final HomePresenterModule module;
  private final Provider<SiteRepository> repositoryProvider;

  public HomePresenterModule_ProvidesHomePresenterFactory(HomePresenterModule module, Provider<SiteRepository> repositoryProvider) {
    // These asserts only run when Java assertions are enabled. Otherwise a null argument is stored
    // and fails later, in get.
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HomePresenter get() {
    return Preconditions.checkNotNull(
        module.providesHomePresenter(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HomePresenter> create(HomePresenterModule module, Provider<SiteRepository> repositoryProvider) {
    return new HomePresenterModule_ProvidesHomePresenterFactory(module, repositoryProvider);
  }

  /**
   * Calls the module directly with an already resolved repository, skipping both the provider and
   * the null check done in get.
   */
  public static HomePresenter proxyProvidesHomePresenter(HomePresenterModule instance, SiteRepository repository) {
    return instance.providesHomePresenter(repository);
  }
}
