/*
 * Builds CreditCardListPresenterImpl instances for Dagger. On each get() it takes an
 * AccountAPIService from the provider and passes it to the constructor. It then applies the
 * members injector to the new presenter and returns it. The static create method only pairs the
 * injector and the provider in a new factory.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.AccountAPIService;

public final class CreditCardListPresenterImpl_Factory implements Factory<CreditCardListPresenterImpl> {
  private final MembersInjector<CreditCardListPresenterImpl> creditCardListPresenterImplMembersInjector;
  private final Provider<AccountAPIService> serviceProvider;

  public CreditCardListPresenterImpl_Factory(
      MembersInjector<CreditCardListPresenterImpl> creditCardListPresenterImplMembersInjector,
      Provider<AccountAPIService> serviceProvider) {
    assert creditCardListPresenterImplMembersInjector != null;
    this.creditCardListPresenterImplMembersInjector = creditCardListPresenterImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CreditCardListPresenterImpl get() {
    // The constructor runs before member injection, and each call creates a separate presenter.
    return MembersInjectors.injectMembers(
        creditCardListPresenterImplMembersInjector,
        new CreditCardListPresenterImpl(serviceProvider.get()));
  }

  public static Factory<CreditCardListPresenterImpl> create(
      MembersInjector<CreditCardListPresenterImpl> creditCardListPresenterImplMembersInjector,
      Provider<AccountAPIService> serviceProvider) {
    return new CreditCardListPresenterImpl_Factory(
        creditCardListPresenterImplMembersInjector, serviceProvider);
  }
}
