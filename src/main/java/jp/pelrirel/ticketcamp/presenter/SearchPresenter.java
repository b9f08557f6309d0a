package jp.pelrirel.ticketcamp.presenter;

import android.support.annotation.Nullable;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;

public interface SearchPresenter extends Presenter {

    void setView (SearchView view);

    /**
     * sortBy may be null. showSearchResult receives a keyword alongside the entities.
     */
    void searchEntities (String keyword, int category, int page, @Nullable String sortBy);

    interface SearchView {
        void showSearchResult (List<SearchResultEntity> entities, String keyword);

        void showSearchError (Throwable t);
    }
}
