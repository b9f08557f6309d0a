/*
 * Gives a SearchResultFragment its SearchPresenter. injectMembers rejects a null fragment and then
 * stores whatever the provider returns in the fragment's mPresenter field. injectMPresenter does
 * the same assignment without that check.
 */
package jp.pelrirel.ticketcamp.view.search;

import dagger.MembersInjector;

import javax.inject.Provider;

import jp.pelrirel.ticketcamp.presenter.SearchPresenter;

public final class SearchResultFragment_MembersInjector implements MembersInjector<SearchResultFragment> {
  private final Provider<SearchPresenter> mPresenterProvider;

  public SearchResultFragment_MembersInjector(Provider<SearchPresenter> mPresenterProvider) {
    // The assert runs only when assertions are enabled, so otherwise a null provider is stored and
    // fails later, when get is called.
    assert mPresenterProvider != null;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<SearchResultFragment> create(
      Provider<SearchPresenter> mPresenterProvider) {
    return new SearchResultFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(SearchResultFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mPresenter = mPresenterProvider.get();
  }

  public static void injectMPresenter(
      SearchResultFragment instance, Provider<SearchPresenter> mPresenterProvider) {
    instance.mPresenter = mPresenterProvider.get();
  }
}
