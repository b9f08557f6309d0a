/*
 * Dagger Factory that builds an OrderPresenterImpl. Each get() takes an OrderRepository and a
 * TicketRepository from their providers and passes them to the constructor. The new instance is
 * then run through the members injector before it is returned.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;

public final class OrderPresenterImpl_Factory implements Factory<OrderPresenterImpl> {
  private final MembersInjector<OrderPresenterImpl> orderPresenterImplMembersInjector;
  private final Provider<OrderRepository> repositoryProvider;
  private final Provider<TicketRepository> ticketRepositoryProvider;

  public OrderPresenterImpl_Factory(
      MembersInjector<OrderPresenterImpl> orderPresenterImplMembersInjector,
      Provider<OrderRepository> repositoryProvider,
      Provider<TicketRepository> ticketRepositoryProvider) {
    // These are plain Java asserts, so the null checks run only when assertions are enabled.
    assert orderPresenterImplMembersInjector != null;
    this.orderPresenterImplMembersInjector = orderPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert ticketRepositoryProvider != null;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
  }

  @Override
  public OrderPresenterImpl get() {
    // Injection runs after construction, so injected members are not yet set while the constructor
    // runs.
    return MembersInjectors.injectMembers(
        orderPresenterImplMembersInjector,
        new OrderPresenterImpl(repositoryProvider.get(), ticketRepositoryProvider.get()));
  }

  /**
   * Static entry point that simply wraps the three collaborators in a new factory.
   */
  public static Factory<OrderPresenterImpl> create(
      MembersInjector<OrderPresenterImpl> orderPresenterImplMembersInjector,
      Provider<OrderRepository> repositoryProvider,
      Provider<TicketRepository> ticketRepositoryProvider) {
    return new OrderPresenterImpl_Factory(
        orderPresenterImplMembersInjector, repositoryProvider, ticketRepositoryProvider);
  }
}
