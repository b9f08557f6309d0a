/*
 * Dagger factory for HomePresenterImpl. Each get() builds a new presenter through its injected
 * constructor, using a repository taken from the provider, and then runs member injection on that
 * instance. The static create() only wraps the constructor.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.SiteRepository;

public final class HomePresenterImpl_Factory implements Factory<HomePresenterImpl> {
  private final MembersInjector<HomePresenterImpl> homePresenterImplMembersInjector;
  private final Provider<SiteRepository> repositoryProvider;

  public HomePresenterImpl_Factory(
      MembersInjector<HomePresenterImpl> homePresenterImplMembersInjector,
      Provider<SiteRepository> repositoryProvider) {
    // These asserts run only when JVM assertions are enabled; otherwise a null argument is stored
    // without complaint.
    assert homePresenterImplMembersInjector != null;
    this.homePresenterImplMembersInjector = homePresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public HomePresenterImpl get() {
    // The provider is asked on every call. Whether presenters share one repository therefore
    // depends on how that provider is scoped.
    return MembersInjectors.injectMembers(
        homePresenterImplMembersInjector, new HomePresenterImpl(repositoryProvider.get()));
  }

  public static Factory<HomePresenterImpl> create(
      MembersInjector<HomePresenterImpl> homePresenterImplMembersInjector,
      Provider<SiteRepository> repositoryProvider) {
    return new HomePresenterImpl_Factory(homePresenterImplMembersInjector, repositoryProvider);
  }
}
