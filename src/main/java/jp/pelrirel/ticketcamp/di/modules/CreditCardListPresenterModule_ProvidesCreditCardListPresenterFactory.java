/*
 * Dagger-generated factory that builds credit card list presenters by passing the
 * AccountAPIService from serviceProvider into CreditCardListPresenterModule. Unlike the sibling
 * factories it has no static proxy method, and the module's provider method is public.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.CreditCardListPresenter;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

public final class CreditCardListPresenterModule_ProvidesCreditCardListPresenterFactory implements Factory<CreditCardListPresenter> {
  private final CreditCardListPresenterModule module;
  private final Provider<AccountAPIService> serviceProvider;

  public CreditCardListPresenterModule_ProvidesCreditCardListPresenterFactory(CreditCardListPresenterModule module, Provider<AccountAPIService> serviceProvider) {  
    assert module != null;
    this.module = module;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public CreditCardListPresenter get() {  
    // serviceProvider.get() is called on every get(), and a null presenter from the module becomes
    // a NullPointerException here instead of a null returned to the component.
    return Preconditions.checkNotNull(
        module.providesCreditCardListPresenter(serviceProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CreditCardListPresenter> create(CreditCardListPresenterModule module, Provider<AccountAPIService> serviceProvider) {  
    return new CreditCardListPresenterModule_ProvidesCreditCardListPresenterFactory(module, serviceProvider);
  }
}
