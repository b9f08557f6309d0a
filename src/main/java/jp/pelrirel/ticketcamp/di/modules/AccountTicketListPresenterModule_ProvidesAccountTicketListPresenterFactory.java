/*
 * Dagger-generated factory that builds AccountTicketListPresenter instances by calling the
 * module's provider method with a repository taken from repositoryProvider. The component creates
 * it through create() and calls get() whenever the presenter is needed. The static proxy lets code
 * outside this package call the protected module method directly.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.AccountTicketListPresenter;
import jp.pelrirel.ticketcamp.repository.AccountRepository;

public final class AccountTicketListPresenterModule_ProvidesAccountTicketListPresenterFactory implements Factory<AccountTicketListPresenter> {
  private final AccountTicketListPresenterModule module;
  private final Provider<AccountRepository> repositoryProvider;

  public AccountTicketListPresenterModule_ProvidesAccountTicketListPresenterFactory(AccountTicketListPresenterModule module, Provider<AccountRepository> repositoryProvider) {  
    // These asserts run only when assertions are enabled, so in normal runs a null argument shows
    // up later as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AccountTicketListPresenter get() {  
    // repositoryProvider.get() runs on every call, and a null result from the module throws
    // NullPointerException with this message instead of reaching callers.
    return Preconditions.checkNotNull(
        module.providesAccountTicketListPresenter(repositoryProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AccountTicketListPresenter> create(AccountTicketListPresenterModule module, Provider<AccountRepository> repositoryProvider) {  
    return new AccountTicketListPresenterModule_ProvidesAccountTicketListPresenterFactory(module, repositoryProvider);
  }

  public static AccountTicketListPresenter proxyProvidesAccountTicketListPresenter(AccountTicketListPresenterModule instance, AccountRepository repository) {  
    return instance.providesAccountTicketListPresenter(repository);
  }
}
