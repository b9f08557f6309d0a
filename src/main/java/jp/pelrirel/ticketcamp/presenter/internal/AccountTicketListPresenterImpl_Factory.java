/*
 * Dagger factory for AccountTicketListPresenterImpl: get() constructs the presenter with a
 * repository taken from the provider, then runs the members injector on the new instance and
 * returns it. Each get() call builds a new presenter.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.AccountRepository;

public final class AccountTicketListPresenterImpl_Factory
        implements Factory<AccountTicketListPresenterImpl> {

    private final MembersInjector<AccountTicketListPresenterImpl>
            accountTicketListPresenterImplMembersInjector;

    private final Provider<AccountRepository> repositoryProvider;

    public AccountTicketListPresenterImpl_Factory(
            MembersInjector<AccountTicketListPresenterImpl>
                    accountTicketListPresenterImplMembersInjector,
            Provider<AccountRepository> repositoryProvider) {
        // These asserts run only when the JVM has assertions enabled; otherwise null arguments are
        // stored without a check.
        assert accountTicketListPresenterImplMembersInjector != null;
        this.accountTicketListPresenterImplMembersInjector =
                accountTicketListPresenterImplMembersInjector;
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public AccountTicketListPresenterImpl get() {
        return MembersInjectors.injectMembers(
                accountTicketListPresenterImplMembersInjector,
                new AccountTicketListPresenterImpl(repositoryProvider.get()));
    }

    /**
     * Static entry point that only wraps the constructor with the same two arguments.
     */
    public static Factory<AccountTicketListPresenterImpl> create(
            MembersInjector<AccountTicketListPresenterImpl>
                    accountTicketListPresenterImplMembersInjector,
            Provider<AccountRepository> repositoryProvider) {
        return new AccountTicketListPresenterImpl_Factory(
                accountTicketListPresenterImplMembersInjector,
                repositoryProvider);
    }
}
