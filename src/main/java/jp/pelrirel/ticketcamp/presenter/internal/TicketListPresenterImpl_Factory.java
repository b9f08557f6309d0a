/*
 * Builds a TicketListPresenterImpl on each get() call from four providers: the response parser,
 * the ticket repository, the event repository and the category repository. Their values are passed
 * to the constructor in that order, and the members injector then fills in any injected members on
 * the new object before it is returned. Only providers are held, so each get() draws its
 * dependencies anew, and create() is a static route to the same constructor.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketListPresenterImpl_Factory implements Factory<TicketListPresenterImpl> {
  /**
   * Applied after construction, so members it injects are unset while the presenter's constructor
   * runs.
   */
  private final MembersInjector<TicketListPresenterImpl> ticketListPresenterImplMembersInjector;

  private final Provider<TicketListResponseParser> parserProvider;

  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public TicketListPresenterImpl_Factory(
      MembersInjector<TicketListPresenterImpl> ticketListPresenterImplMembersInjector,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    // These asserts check only when assertions are enabled; otherwise a null provider is stored
    // and first fails inside get().
    assert ticketListPresenterImplMembersInjector != null;
    this.ticketListPresenterImplMembersInjector = ticketListPresenterImplMembersInjector;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
    assert ticketRepositoryProvider != null;
    this.ticketRepositoryProvider = ticketRepositoryProvider;
    assert eventRepositoryProvider != null;
    this.eventRepositoryProvider = eventRepositoryProvider;
    assert categoryRepositoryProvider != null;
    this.categoryRepositoryProvider = categoryRepositoryProvider;
  }

  @Override
  public TicketListPresenterImpl get() {
    return MembersInjectors.injectMembers(
        ticketListPresenterImplMembersInjector,
        new TicketListPresenterImpl(
            parserProvider.get(),
            ticketRepositoryProvider.get(),
            eventRepositoryProvider.get(),
            categoryRepositoryProvider.get()));
  }

  public static Factory<TicketListPresenterImpl> create(
      MembersInjector<TicketListPresenterImpl> ticketListPresenterImplMembersInjector,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    return new TicketListPresenterImpl_Factory(
        ticketListPresenterImplMembersInjector,
        parserProvider,
        ticketRepositoryProvider,
        eventRepositoryProvider,
        categoryRepositoryProvider);
  }
}
