/*
 * Adapts the module's site notification presenter method to Dagger's Factory interface, holding
 * the module and a SiteRepository provider from construction.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.repository.SiteRepository;

public final class HomePresenterModule_ProvidesSiteNotificationPresenterFactory implements Factory<SiteNotificationPresenter> {
  private final HomePresenterModule module;
  private final Provider<SiteRepository> repositoryProvider;

  public HomePresenterModule_ProvidesSiteNotificationPresenterFactory(HomePresenterModule module, Provider<SiteRepository> repositoryProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SiteNotificationPresenter get() {
    // Resolves a fresh repository from the provider on each call. If the module returns null, it
    // throws a NullPointerException carrying this message, so a null presenter never reaches an
    // injection site.
    return Preconditions.checkNotNull(
        module.providesSiteNotificationPresenter(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SiteNotificationPresenter> create(HomePresenterModule module, Provider<SiteRepository> repositoryProvider) {
    return new HomePresenterModule_ProvidesSiteNotificationPresenterFactory(module, repositoryProvider);
  }

  /**
   * Unlike get, returns whatever the module yields, null included.
   */
  public static SiteNotificationPresenter proxyProvidesSiteNotificationPresenter(HomePresenterModule instance, SiteRepository repository) {
    return instance.providesSiteNotificationPresenter(repository);
  }
}
