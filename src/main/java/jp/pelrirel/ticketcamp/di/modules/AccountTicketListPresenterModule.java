/*
 * Binds AccountTicketListPresenter to an AccountTicketListPresenterImpl built around the
 * AccountRepository Dagger supplies; the provider carries no scope annotation, so each request
 * gets a new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Module;
import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.AccountTicketListPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.AccountTicketListPresenterImpl;
import jp.pelrirel.ticketcamp.repository.AccountRepository;

@Module
public class AccountTicketListPresenterModule {
    @Provides
    protected AccountTicketListPresenter providesAccountTicketListPresenter(AccountRepository repository) {
        return new AccountTicketListPresenterImpl(repository);
    }
}
