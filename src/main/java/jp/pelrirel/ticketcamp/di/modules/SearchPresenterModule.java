/*
 * Binds SearchPresenter to a SearchPresenterImpl built from the SearchRepository and
 * SearchResultResponseParser the graph supplies; the method is unscoped, so each request builds a
 * new presenter.
 */
package jp.pelrirel.ticketcamp.di.modules;

import dagger.Provides;

import jp.pelrirel.ticketcamp.presenter.SearchPresenter;
import jp.pelrirel.ticketcamp.presenter.internal.SearchPresenterImpl;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;

@dagger.Module
public class SearchPresenterModule {

  @Provides
  SearchPresenter providesSearchPresenter(SearchRepository searchRepository, SearchResultResponseParser parser) {
    return new SearchPresenterImpl(searchRepository, parser);
  }
}
