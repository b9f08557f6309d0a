/*
 * Provides CreditCardListPresenter as a CreditCardListPresenterImpl built directly on
 * AccountAPIService rather than a repository; the method is public and unscoped, so each request
 * creates a new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.CreditCardListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.CreditCardListPresenterImpl;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

@Module
public class CreditCardListPresenterModule {
    @Provides
    public CreditCardListPresenter providesCreditCardListPresenter(AccountAPIService service) {
        return new CreditCardListPresenterImpl(service);
    }
}
