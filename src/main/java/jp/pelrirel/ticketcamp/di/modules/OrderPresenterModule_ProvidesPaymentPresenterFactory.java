/*
 * Adapts the payment presenter method to a Dagger Factory backed by an OrderRepository provider.
 * Each get resolves a repository and asks the module for a new payment presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.PaymentPresenter;
import jp.pelrirel.ticketcamp.repository.OrderRepository;

public final class OrderPresenterModule_ProvidesPaymentPresenterFactory implements Factory<PaymentPresenter> {
  private final OrderPresenterModule module;
  private final Provider<OrderRepository> repositoryProvider;

  public OrderPresenterModule_ProvidesPaymentPresenterFactory(OrderPresenterModule module, Provider<OrderRepository> repositoryProvider) {
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PaymentPresenter get() {
    // A null presenter from the module becomes a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.providesPaymentPresenter(repositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PaymentPresenter> create(OrderPresenterModule module, Provider<OrderRepository> repositoryProvider) {
    return new OrderPresenterModule_ProvidesPaymentPresenterFactory(module, repositoryProvider);
  }

  /**
   * Calls the module directly, with no provider and no null check.
   */
  public static PaymentPresenter proxyProvidesPaymentPresenter(OrderPresenterModule instance, OrderRepository repository) {
    return instance.providesPaymentPresenter(repository);
  }
}
