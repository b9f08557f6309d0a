/*
 * Supplies the payment history list presenter by wrapping the graph's AccountAPIService in a
 * PaymentHistoryListPresenterImpl. The method is public and unscoped, so each request builds a new
 * presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.PaymentHistoryListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.PaymentHistoryListPresenterImpl;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;

@Module
public class PaymentHistoryListPresenterModule {


    @Provides
    public PaymentHistoryListPresenter providesPaymentHistoryListPresenter(final AccountAPIService accountService) {
        return new PaymentHistoryListPresenterImpl(accountService);
    }

}
