/*
 * Produces TicketHistoryPresenter instances by resolving a TicketAPIService and a
 * TicketListResponseParser from their providers and passing them to
 * TicketHistoryPresenterModule.providesTicketHistoryPresenter. create() stores the module and both
 * providers, and get() repeats the resolution on each call. The static proxy method accepts the
 * two inputs directly.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.TicketHistoryPresenter;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class TicketHistoryPresenterModule_ProvidesTicketHistoryPresenterFactory
    implements Factory<TicketHistoryPresenter> {
  private final TicketHistoryPresenterModule module;

  private final Provider<TicketAPIService> ticketAPIServiceProvider;

  private final Provider<TicketListResponseParser> parserProvider;

  public TicketHistoryPresenterModule_ProvidesTicketHistoryPresenterFactory(
      TicketHistoryPresenterModule module,
      Provider<TicketAPIService> ticketAPIServiceProvider,
      Provider<TicketListResponseParser> parserProvider) {
    // Asserts are checked only when assertions are enabled; otherwise a null argument is stored
    // and fails on first use.
    assert module != null;
    this.module = module;
    assert ticketAPIServiceProvider != null;
    this.ticketAPIServiceProvider = ticketAPIServiceProvider;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
  }

  @Override
  public TicketHistoryPresenter get() {
    // The service provider is resolved before the parser, and a null presenter becomes a
    // NullPointerException with the message below.
    return
        Preconditions.checkNotNull(
            module.providesTicketHistoryPresenter(
                ticketAPIServiceProvider.get(),
                parserProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TicketHistoryPresenter> create(
      TicketHistoryPresenterModule module,
      Provider<TicketAPIService> ticketAPIServiceProvider,
      Provider<TicketListResponseParser> parserProvider) {
    return new TicketHistoryPresenterModule_ProvidesTicketHistoryPresenterFactory(
        module, ticketAPIServiceProvider, parserProvider);
  }

  /**
   * Reaches the protected module method from within the same package and makes no null check.
   */
  public static TicketHistoryPresenter proxyProvidesTicketHistoryPresenter(
      TicketHistoryPresenterModule instance,
      TicketAPIService ticketAPIService,
      TicketListResponseParser parser) {
    return instance.providesTicketHistoryPresenter(ticketAPIService, parser);
  }
}
