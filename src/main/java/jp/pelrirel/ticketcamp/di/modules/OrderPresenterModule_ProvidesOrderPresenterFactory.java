/*
 * Adapts the order presenter method to a Dagger Factory with two inputs: an OrderRepository
 * provider, stored as repositoryProvider, and a TicketRepository provider. Each get resolves both
 * repositories in that order and passes them to the module. It throws a NullPointerException if
 * the presenter comes back null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.OrderPresenter;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;

public final class OrderPresenterModule_ProvidesOrderPresenterFactory implements Factory<OrderPresenter> {
  private final OrderPresenterModule module;
  private final Provider<OrderRepository> repositoryProvider;
  private final Provider<TicketRepository> ticketRepositoryProvider;

  public OrderPresenterModule_ProvidesOrderPresenterFactory(
      OrderPresenterModule module,
      Provider<OrderRepository> repositoryProvider,
      Provider<TicketRepository> ticketRepositoryProvider) {
    // These checks are active only with assertions enabled. They catch a missing module or
    // provider when the factory is made.
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert ticketRepositoryProvider != null;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
  }

  @Override
  public OrderPresenter get() {
    return Preconditions.checkNotNull(
        module.providesOrderPresenter(repositoryProvider.get(), ticketRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrderPresenter> create(
      OrderPresenterModule module,
      Provider<OrderRepository> repositoryProvider,
      Provider<TicketRepository> ticketRepositoryProvider) {
    return new OrderPresenterModule_ProvidesOrderPresenterFactory(module, repositoryProvider, ticketRepositoryProvider);
  }

  /**
   * Calls the module with repositories the caller already holds, skipping the providers and the
   * null check.
   */
  public static OrderPresenter proxyProvidesOrderPresenter(
      OrderPresenterModule instance,
      OrderRepository repository,
      TicketRepository ticketRepository) {
    return instance.providesOrderPresenter(repository, ticketRepository);
  }
}
