/*
 * Builds a TicketHistoryPresenterImpl on each get() call: it asks the held providers for a
 * TicketAPIService and a TicketListResponseParser, passes them to the presenter's constructor,
 * then runs the members injector on the new object before returning it. Only providers are stored,
 * so each get() draws its dependencies anew, and create() is a static route to the same
 * constructor.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketHistoryPresenterImpl_Factory
    implements Factory<TicketHistoryPresenterImpl> {
  private final MembersInjector<TicketHistoryPresenterImpl>
      ticketHistoryPresenterImplMembersInjector;

  private final Provider<TicketAPIService> serviceProvider;

  private final Provider<TicketListResponseParser> parserProvider;

  public TicketHistoryPresenterImpl_Factory(
      MembersInjector<TicketHistoryPresenterImpl> ticketHistoryPresenterImplMembersInjector,
      Provider<TicketAPIService> serviceProvider,
      Provider<TicketListResponseParser> parserProvider) {
    // These asserts check only when the JVM runs with assertions enabled; otherwise a null
    // argument is stored as is and first fails when get() uses it.
    assert ticketHistoryPresenterImplMembersInjector != null;
    this.ticketHistoryPresenterImplMembersInjector = ticketHistoryPresenterImplMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
  }

  @Override
  public TicketHistoryPresenterImpl get() {
    // Constructor arguments are supplied first, and any injected fields or methods are filled in
    // afterwards by the members injector, so they are not yet set while the constructor runs.
    return MembersInjectors.injectMembers(
        ticketHistoryPresenterImplMembersInjector,
        new TicketHistoryPresenterImpl(serviceProvider.get(), parserProvider.get()));
  }

  public static Factory<TicketHistoryPresenterImpl> create(
      MembersInjector<TicketHistoryPresenterImpl> ticketHistoryPresenterImplMembersInjector,
      Provider<TicketAPIService> serviceProvider,
      Provider<TicketListResponseParser> parserProvider) {
    return new TicketHistoryPresenterImpl_Factory(
        ticketHistoryPresenterImplMembersInjector, serviceProvider, parserProvider);
  }
}
