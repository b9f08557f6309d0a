/*
 * Builds a SearchPresenter for the graph by pulling a SearchRepository and a
 * SearchResultResponseParser from their providers and passing both to
 * SearchPresenterModule.providesSearchPresenter. create() wires the module and the two providers
 * into a factory, and get() then resolves the inputs again on each call. The static proxy method
 * calls the module with arguments the caller already holds.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.SearchPresenter;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;

public final class SearchPresenterModule_ProvidesSearchPresenterFactory implements Factory<SearchPresenter> {
  private final SearchPresenterModule module;

  private final Provider<SearchRepository> searchRepositoryProvider;

  private final Provider<SearchResultResponseParser> parserProvider;

  public SearchPresenterModule_ProvidesSearchPresenterFactory(
      SearchPresenterModule module,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<SearchResultResponseParser> parserProvider) {
    assert module != null;
    this.module = module;
    assert searchRepositoryProvider != null;
    this.searchRepositoryProvider = searchRepositoryProvider;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
  }

  @Override
  public SearchPresenter get() {
    // Both providers are resolved in argument order, repository first, and a null presenter throws
    // NullPointerException with the message below.
    return
        Preconditions.checkNotNull(
            module.providesSearchPresenter(
                searchRepositoryProvider.get(),
                parserProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SearchPresenter> create(
      SearchPresenterModule module,
      Provider<SearchRepository> searchRepositoryProvider,
      Provider<SearchResultResponseParser> parserProvider) {
    return new SearchPresenterModule_ProvidesSearchPresenterFactory(
        module, searchRepositoryProvider, parserProvider);
  }

  public static SearchPresenter proxyProvidesSearchPresenter(
      SearchPresenterModule instance,
      SearchRepository searchRepository,
      SearchResultResponseParser parser) {
    // This path has no null check, unlike get().
    return instance.providesSearchPresenter(searchRepository, parser);
  }
}
