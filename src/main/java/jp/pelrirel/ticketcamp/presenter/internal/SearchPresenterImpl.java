/*
 * Runs an entity search through the injected repository, turns each raw response into a result
 * with the injected parser, and delivers the entities and cursor to the attached view on the
 * Android main thread. setView attaches the view and onDestroy detaches it before the base class
 * teardown, so results that arrive late are dropped instead of reaching a destroyed view.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.Nullable;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.SearchPresenter;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.parser.SearchResultResponseParser;

import rx.android.schedulers.AndroidSchedulers;

public class SearchPresenterImpl extends SubscribingPresenter implements SearchPresenter {
    private final SearchRepository mRepository;
    private final SearchResultResponseParser mParser;
    private SearchView mView;

    @Inject
    public SearchPresenterImpl(SearchRepository repository,
                               SearchResultResponseParser parser) {
        mRepository = repository;
        mParser = parser;
    }

    @Override
    public void setView(SearchView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void searchEntities(String query, int page, int limit, @Nullable String cursor) {
        // The subscription goes into the inherited container. Parsing runs on the repository's
        // emitting thread, and a parse exception reaches the error callback the same way a fetch
        // error does.
        mSubscription.add(mRepository.searchEntities(query, page, limit, cursor)
                .map(mParser::parse)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                            if(mView != null) {
                                mView.showSearchResult(result.getEntities(), result.getCursor());
                            }
                        },
                        e -> {
                            if(mView != null) {
                                mView.showSearchError(e);
                            }
                        }));
    }
}
