/*
 * Supplies SiteNotificationPresenterImpl instances. Each get call pulls a repository from its
 * provider, constructs a new presenter with it, runs the members injector on that presenter and
 * returns it, so no presenter is shared between calls.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.SiteRepository;

public final class SiteNotificationPresenterImpl_Factory
    implements Factory<SiteNotificationPresenterImpl> {
  private final MembersInjector<SiteNotificationPresenterImpl>
      siteNotificationPresenterImplMembersInjector;

  private final Provider<SiteRepository> repositoryProvider;

  public SiteNotificationPresenterImpl_Factory(
      MembersInjector<SiteNotificationPresenterImpl> siteNotificationPresenterImplMembersInjector,
      Provider<SiteRepository> repositoryProvider) {
    // These asserts guard against null arguments only when assertion checking is enabled at
    // runtime.
    assert siteNotificationPresenterImplMembersInjector != null;
    this.siteNotificationPresenterImplMembersInjector =
        siteNotificationPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SiteNotificationPresenterImpl get() {
    return MembersInjectors.injectMembers(
        siteNotificationPresenterImplMembersInjector,
        new SiteNotificationPresenterImpl(repositoryProvider.get()));
  }

  public static Factory<SiteNotificationPresenterImpl> create(
      MembersInjector<SiteNotificationPresenterImpl> siteNotificationPresenterImplMembersInjector,
      Provider<SiteRepository> repositoryProvider) {
    // Same as the public constructor; both take the injector and the provider in the same order.
    return new SiteNotificationPresenterImpl_Factory(
        siteNotificationPresenterImplMembersInjector, repositoryProvider);
  }
}
