/*
 * Creates OfferPresenterImpl instances for Dagger. get() builds a presenter from the
 * TicketRepository the provider returns at that moment, then runs the members injector over it.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.TicketRepository;

public final class OfferPresenterImpl_Factory implements Factory<OfferPresenterImpl> {
  private final MembersInjector<OfferPresenterImpl> offerPresenterImplMembersInjector;
  private final Provider<TicketRepository> repositoryProvider;

  public OfferPresenterImpl_Factory(MembersInjector<OfferPresenterImpl> offerPresenterImplMembersInjector, Provider<TicketRepository> repositoryProvider) {  
    assert offerPresenterImplMembersInjector != null;
    this.offerPresenterImplMembersInjector = offerPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public OfferPresenterImpl get() {
    // The provider is asked once per presenter, so whether presenters share a repository depends
    // on the provider's binding.
    return MembersInjectors.injectMembers(offerPresenterImplMembersInjector, new OfferPresenterImpl(repositoryProvider.get()));
  }

  /**
   * Static shortcut for the constructor, with the same non-null assertions.
   */
  public static Factory<OfferPresenterImpl> create(MembersInjector<OfferPresenterImpl> offerPresenterImplMembersInjector, Provider<TicketRepository> repositoryProvider) {    return new OfferPresenterImpl_Factory(offerPresenterImplMembersInjector, repositoryProvider);  }
}
