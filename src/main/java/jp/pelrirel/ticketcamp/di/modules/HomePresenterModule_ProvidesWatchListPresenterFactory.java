/*
 * Adapts the module's watch list presenter method to a Dagger Factory backed by a
 * WatchListRepository provider. Each get resolves the repository and builds a presenter through
 * the module. It fails with a NullPointerException if that presenter is null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.WatchListPresenter;
import jp.pelrirel.ticketcamp.repository.WatchListRepository;

public final class HomePresenterModule_ProvidesWatchListPresenterFactory implements Factory<WatchListPresenter> {
  private final HomePresenterModule module;
  private final Provider<WatchListRepository> repositoryProvider;

  public HomePresenterModule_ProvidesWatchListPresenterFactory(HomePresenterModule module, Provider<WatchListRepository> repositoryProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public WatchListPresenter get() {
    return Preconditions.checkNotNull(
        module.providesWatchListPresenter(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point used in place of the constructor. It returns the factory typed only as
   * Factory<WatchListPresenter>.
   */
  public static Factory<WatchListPresenter> create(HomePresenterModule module, Provider<WatchListRepository> repositoryProvider) {
    return new HomePresenterModule_ProvidesWatchListPresenterFactory(module, repositoryProvider);
  }

  /**
   * Bypasses the provider and the null check by taking the repository directly.
   */
  public static WatchListPresenter proxyProvidesWatchListPresenter(HomePresenterModule instance, WatchListRepository repository) {
    return instance.providesWatchListPresenter(repository);
  }
}
