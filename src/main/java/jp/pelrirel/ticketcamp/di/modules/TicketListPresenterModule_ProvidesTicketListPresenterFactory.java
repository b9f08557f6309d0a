/*
 * Produces TicketListPresenter instances from the module plus providers for the response parser
 * and the ticket, event and category repositories. The constructor, reached through create(),
 * stores all five. get() resolves the four providers on every call, hands the values to
 * providesTicketListPresenter and checks the result for null. The static proxy method makes the
 * same call with values the caller supplies and makes no check.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.TicketListPresenter;
import jp.pelrirel.ticketcamp.repository.CategoryRepository;
import jp.pelrirel.ticketcamp.repository.EventRepository;
import jp.pelrirel.ticketcamp.repository.TicketRepository;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketListPresenterModule_ProvidesTicketListPresenterFactory
    implements Factory<TicketListPresenter> {
  private final TicketListPresenterModule module;

  private final Provider<TicketListResponseParser> parserProvider;

  private final Provider<TicketRepository> ticketRepositoryProvider;

  private final Provider<EventRepository> eventRepositoryProvider;

  private final Provider<CategoryRepository> categoryRepositoryProvider;

  public TicketListPresenterModule_ProvidesTicketListPresenterFactory(
      TicketListPresenterModule module,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    // Each assert guards the field set just after it and runs only with assertions enabled, so in
    // normal runs a null provider surfaces as a NullPointerException inside get().
    assert module != null;
    this.module = module;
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
  public TicketListPresenter get() {
    // Arguments go by position as parser, ticket, event, category, matching the module method's
    // parameters, and a null result throws with this message.
    return
        Preconditions.checkNotNull(
            module.providesTicketListPresenter(
                parserProvider.get(),
                ticketRepositoryProvider.get(),
                eventRepositoryProvider.get(),
                categoryRepositoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes its parameters in exactly the constructor's order.
   */
  public static Factory<TicketListPresenter> create(
      TicketListPresenterModule module,
      Provider<TicketListResponseParser> parserProvider,
      Provider<TicketRepository> ticketRepositoryProvider,
      Provider<EventRepository> eventRepositoryProvider,
      Provider<CategoryRepository> categoryRepositoryProvider) {
    return new TicketListPresenterModule_ProvidesTicketListPresenterFactory(
        module,
        parserProvider,
        ticketRepositoryProvider,
        eventRepositoryProvider,
        categoryRepositoryProvider);
  }

  /**
   * Suits callers that already hold the four values; nothing is resolved from providers here.
   */
  public static TicketListPresenter proxyProvidesTicketListPresenter(
      TicketListPresenterModule instance,
      TicketListResponseParser parser,
      TicketRepository ticketRepository,
      EventRepository eventRepository,
      CategoryRepository categoryRepository) {
    return instance.providesTicketListPresenter(
        parser, ticketRepository, eventRepository, categoryRepository);
  }
}
