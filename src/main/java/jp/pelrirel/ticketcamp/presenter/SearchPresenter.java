package jp.pelrirel.ticketcamp.presenter;

import android.support.annotation.Nullable;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;

public interface SearchPresenter extends Presenter {

    void setView (SearchView view);

    /**
     * cursor may be null. showSearchResult receives the next cursor alongside the entities.
     */
    void searchEntities (String query, int page, int limit, @Nullable String cursor);

    interface SearchView {
        void showSearchResult (List<SearchResultEntity> entities, String cursor);

        void showSearchError (Throwable t);
    }
}
