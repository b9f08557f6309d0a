/*
 * Produces OfferPresenter instances by resolving a TicketRepository from its provider and passing
 * it to TicketDetailPresenterModule.providesOfferPresenter. The factory stores only the module and
 * that provider. create() builds the factory, and get() repeats the resolution on each call. The
 * static proxy method lets callers supply the repository themselves.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.OfferPresenter;
import jp.pelrirel.ticketcamp.repository.TicketRepository;

public final class TicketDetailPresenterModule_ProvidesOfferPresenterFactory
    implements Factory<OfferPresenter> {
  private final TicketDetailPresenterModule module;

  private final Provider<TicketRepository> ticketRepositoryProvider;

  public TicketDetailPresenterModule_ProvidesOfferPresenterFactory(
      TicketDetailPresenterModule module,
      Provider<TicketRepository> ticketRepositoryProvider) {
    assert module != null;
    this.module = module;
    assert ticketRepositoryProvider != null;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
  }

  @Override
  public OfferPresenter get() {
    // A null from the module is turned into a NullPointerException with the message given here.
    return
        Preconditions.checkNotNull(
            module.providesOfferPresenter(ticketRepositoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OfferPresenter> create(
      TicketDetailPresenterModule module,
      Provider<TicketRepository> ticketRepositoryProvider) {
    return new TicketDetailPresenterModule_ProvidesOfferPresenterFactory(
        module, ticketRepositoryProvider);
  }

  /**
   * Skips the null check that get() makes.
   */
  public static OfferPresenter proxyProvidesOfferPresenter(
      TicketDetailPresenterModule instance, TicketRepository ticketRepository) {
    return instance.providesOfferPresenter(ticketRepository);
  }
}
