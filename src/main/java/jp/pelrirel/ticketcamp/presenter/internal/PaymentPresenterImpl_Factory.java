/*
 * Builds a PaymentPresenterImpl on demand for Dagger. Each get() pulls an OrderRepository from the
 * provider, constructs a new presenter with it, and runs the members injector over that instance
 * before returning it.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.OrderRepository;

public final class PaymentPresenterImpl_Factory implements Factory<PaymentPresenterImpl> {
  private final MembersInjector<PaymentPresenterImpl> paymentPresenterImplMembersInjector;
  private final Provider<OrderRepository> repositoryProvider;

  public PaymentPresenterImpl_Factory(
      MembersInjector<PaymentPresenterImpl> paymentPresenterImplMembersInjector,
      Provider<OrderRepository> repositoryProvider) {
    // These null checks run only when JVM assertions are enabled; otherwise a null is stored
    // without complaint.
    assert paymentPresenterImplMembersInjector != null;
    this.paymentPresenterImplMembersInjector = paymentPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PaymentPresenterImpl get() {
    return MembersInjectors.injectMembers(
        paymentPresenterImplMembersInjector, new PaymentPresenterImpl(repositoryProvider.get()));
  }

  /**
   * Static wrapper over the constructor, taking the same two arguments.
   */
  public static Factory<PaymentPresenterImpl> create(
      MembersInjector<PaymentPresenterImpl> paymentPresenterImplMembersInjector,
      Provider<OrderRepository> repositoryProvider) {
    return new PaymentPresenterImpl_Factory(
        paymentPresenterImplMembersInjector, repositoryProvider);
  }
}
