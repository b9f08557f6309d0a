/*
 * Supplies a TicketListResponseParser from RestModule.providesTicketListResponseParser, either
 * through get() on a factory built by create() or through the static proxy method.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

public final class RestModule_ProvidesTicketListResponseParserFactory
    implements Factory<TicketListResponseParser> {
  private final RestModule module;

  public RestModule_ProvidesTicketListResponseParserFactory(RestModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TicketListResponseParser get() {
    return
        Preconditions.checkNotNull(
            module.providesTicketListResponseParser(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<TicketListResponseParser> create(RestModule module) {
    return new RestModule_ProvidesTicketListResponseParserFactory(module);
  }

  /**
   * Calls the module directly, so unlike get() it skips the null check and returns whatever the
   * module gives.
   */
  public static TicketListResponseParser proxyProvidesTicketListResponseParser(RestModule instance) {
    return instance.providesTicketListResponseParser();
  }
}
