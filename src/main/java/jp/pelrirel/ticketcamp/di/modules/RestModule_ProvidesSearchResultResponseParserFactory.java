/*
 * Lets the parser built by a RestModule be requested through the Factory interface, needing no
 * other provider.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;

/**
 * Each get() calls RestModule.providesSearchResultResponseParser again and throws
 * NullPointerException on a null result.
 */
public final class RestModule_ProvidesSearchResultResponseParserFactory
    implements Factory<SearchResultResponseParser> {
  private final RestModule module;

  public RestModule_ProvidesSearchResultResponseParserFactory(RestModule module) {
    // Checked only when assertions are enabled; otherwise a null module is kept and fails at the
    // first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public SearchResultResponseParser get() {
    return
        Preconditions.checkNotNull(
            module.providesSearchResultResponseParser(),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Builds the same object as the constructor, but typed as the Factory interface.
   */
  public static Factory<SearchResultResponseParser> create(RestModule module) {
    return new RestModule_ProvidesSearchResultResponseParserFactory(module);
  }
}
