/*
 * Adapts the payment history list presenter method to a Dagger Factory holding the module and an
 * AccountAPIService provider. Each get resolves the service, builds a presenter through the module
 * and rejects null.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.PaymentHistoryListPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

public final class PaymentHistoryListPresenterModule_ProvidesPaymentHistoryListPresenterFactory implements Factory<PaymentHistoryListPresenter> {
  private final PaymentHistoryListPresenterModule module;
  private final Provider<AccountAPIService> serviceProvider;

  public PaymentHistoryListPresenterModule_ProvidesPaymentHistoryListPresenterFactory(PaymentHistoryListPresenterModule module, Provider<AccountAPIService> serviceProvider) {
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public PaymentHistoryListPresenter get() {
    return Preconditions.checkNotNull(
        module.providesPaymentHistoryListPresenter(serviceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only create builds this factory from outside. Unlike the other factories here, it has no
   * static method that calls the module directly.
   */
  public static Factory<PaymentHistoryListPresenter> create(PaymentHistoryListPresenterModule module, Provider<AccountAPIService> serviceProvider) {
    return new PaymentHistoryListPresenterModule_ProvidesPaymentHistoryListPresenterFactory(module, serviceProvider);
  }
}
