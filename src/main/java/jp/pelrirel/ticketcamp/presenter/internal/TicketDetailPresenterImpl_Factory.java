/*
 * Constructs TicketDetailPresenterImpl with six dependencies, one parser and five repositories,
 * each drawn from its own provider. The constructor only stores the members injector and the
 * providers, and get is the only place they are used: it asks every provider for a value, passes
 * the values to the presenter constructor in a fixed order, applies member injection and returns
 * the result. create is a static shortcut to the constructor with identical parameters.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.repository.ProfileRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketDetailPresenterImpl_Factory
    implements Factory<TicketDetailPresenterImpl> {
  /**
   * Applied to every new presenter after construction, so any field or method injection on the
   * presenter happens on top of the constructor arguments.
   */
  private final MembersInjector<TicketDetailPresenterImpl>
      ticketDetailPresenterImplMembersInjector;

  /**
   * Supplies the presenter's first constructor argument; the provider fields follow the
   * constructor's parameter order.
   */
  private final Provider<TicketListResponseParser> parserProvider;

  private final Provider<TicketRepository> repositoryProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  public TicketDetailPresenterImpl_Factory(
      MembersInjector<TicketDetailPresenterImpl> ticketDetailPresenterImplMembersInjector,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    // Each assert checks one argument for null, but only when assertions are enabled; with them
    // off, a null provider surfaces as a NullPointerException on the first get.
    assert ticketDetailPresenterImplMembersInjector != null;
    this.ticketDetailPresenterImplMembersInjector = ticketDetailPresenterImplMembersInjector;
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
  public TicketDetailPresenterImpl get() {
    // Each provider is queried once per call, left to right from the parser to the profile
    // repository, so each presenter gets whatever instances those providers return at that moment.
    return MembersInjectors.injectMembers(
        ticketDetailPresenterImplMembersInjector,
        new TicketDetailPresenterImpl(
            parserProvider.get(),
            repositoryProvider.get(),
            accountRepositoryProvider.get(),
            categoryRepositoryProvider.get(),
            orderRepositoryProvider.get(),
            profileRepositoryProvider.get()));
  }

  public static Factory<TicketDetailPresenterImpl> create(
      MembersInjector<TicketDetailPresenterImpl> ticketDetailPresenterImplMembersInjector,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> repositoryProvider,
      Provider<AccountRepository> accountRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider) {
    // Argument order mirrors the constructor exactly.
    return new TicketDetailPresenterImpl_Factory(
        ticketDetailPresenterImplMembersInjector,
        parserProvider,
        repositoryProvider,
        accountRepositoryProvider,
        categoryRepositoryProvider,
        orderRepositoryProvider,
        profileRepositoryProvider);
  }
}
