/*
 * Builds SearchPresenterImpl instances for dependency injection. create wraps a members injector
 * and two providers. Each get asks both providers for a repository and a parser, constructs the
 * presenter, applies member injection to it and returns it. Nothing is cached, so every get call
 * yields a new presenter.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;

public final class SearchPresenterImpl_Factory implements Factory<SearchPresenterImpl> {
  private final MembersInjector<SearchPresenterImpl> searchPresenterImplMembersInjector;
  private final Provider<SearchRepository> repositoryProvider;
  private final Provider<SearchResultResponseParser> parserProvider;

  public SearchPresenterImpl_Factory(
      MembersInjector<SearchPresenterImpl> searchPresenterImplMembersInjector,
      Provider<SearchRepository> repositoryProvider,
      Provider<SearchResultResponseParser> parserProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at the first get call.
    assert searchPresenterImplMembersInjector != null;
    this.searchPresenterImplMembersInjector = searchPresenterImplMembersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert parserProvider != null;
    this.parserProvider = parserProvider;
  }

  @Override
  public SearchPresenterImpl get() {
    return MembersInjectors.injectMembers(
        searchPresenterImplMembersInjector,
        new SearchPresenterImpl(repositoryProvider.get(), parserProvider.get()));
  }

  public static Factory<SearchPresenterImpl> create(
      MembersInjector<SearchPresenterImpl> searchPresenterImplMembersInjector,
      Provider<SearchRepository> repositoryProvider,
      Provider<SearchResultResponseParser> parserProvider) {
    // Static helper equivalent to calling the constructor.
    return new SearchPresenterImpl_Factory(
        searchPresenterImplMembersInjector, repositoryProvider, parserProvider);
  }
}
