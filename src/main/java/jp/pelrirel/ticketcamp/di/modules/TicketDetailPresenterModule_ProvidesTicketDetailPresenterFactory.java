/*
 * Produces TicketDetailPresenter instances from seven collaborators: the module, a
 * TicketListResponseParser provider and five repository providers for tickets, accounts,
 * categories, orders and profiles. create() and the constructor store them. Each get() resolves
 * every provider afresh and passes the results by position to providesTicketDetailPresenter, which
 * constructs TicketDetailPresenterImpl. The static proxy method takes the values directly and
 * calls the same module method.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.TicketDetailPresenter;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketDetailPresenterModule_ProvidesTicketDetailPresenterFactory
    implements Factory<TicketDetailPresenter> {
  private final TicketDetailPresenterModule module;

  private final Provider<TicketListResponseParser> parserProvider;

  /**
   * Holds the TicketRepository provider; its field name differs from the ticketRepository
   * parameter it feeds.
   */
  private final Provider<TicketRepository> repositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public TicketDetailPresenterModule_ProvidesTicketDetailPresenterFactory(
      TicketDetailPresenterModule module,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    // Each assert pairs with the assignment after it and runs only when the JVM enables
    // assertions; without them a null provider fails at the first get().
    assert module != null;
    this.module = module;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert accountRepositoryProvider != null;
    this.accountRepositoryProvider = accountRepositoryProvider;
    assert categoryRepositoryProvider != null;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
    assert orderRepositoryProvider != null;
    this.orderRepositoryProvider = orderRepositoryProvider;
    assert profileRepositoryProvider != null;
    this.profileRepositoryProvider = profileRepositoryProvider;
  }

  @Override
  public TicketDetailPresenter get() {
    // Arguments are fixed by position: parser, ticket, account, category, order, profile. All six
    // types are distinct, so swapping two here would not compile, but adding another dependency
    // means changing this call, the constructor, create() and the proxy together.
    return
        Preconditions.checkNotNull(
            module.providesTicketDetailPresenter(
                parserProvider.get(),
                repositoryProvider.get(),
                accountRepositoryProvider.get(),
                categoryRepositoryProvider.get(),
                orderRepositoryProvider.get(),
                profileRepositoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the providers in the same order as the constructor and forwards them unchanged.
   */
  public static Factory<TicketDetailPresenter> create(
      TicketDetailPresenterModule module,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    return new TicketDetailPresenterModule_ProvidesTicketDetailPresenterFactory(
        module,
        parserProvider,
        repositoryProvider,
        accountRepositoryProvider,
        categoryRepositoryProvider,
        orderRepositoryProvider,
        profileRepositoryProvider);
  }

  /**
   * Unlike get(), returns the module's result without the null check.
   */
  public static TicketDetailPresenter proxyProvidesTicketDetailPresenter(
      TicketDetailPresenterModule instance,
      TicketListResponseParser parser,
      TicketRepository ticketRepository,
      AccountRepository accountRepository,
      CategoryRepository categoryRepository,
      OrderRepository orderRepository,
      ProfileRepository profileRepository) {
    return instance.providesTicketDetailPresenter(
        parser,
        ticketRepository,
        accountRepository,
        categoryRepository,
        orderRepository,
        profileRepository);
  }
}
