/*
 * Forwards search queries to the search service as Rx streams. These cover a paged entity search
 * that keeps the whole HTTP Response, a bank lookup by first kana, a branch lookup by bank id, and
 * a place search from a free-form query map. Each request is subscribed on the io scheduler, so it
 * starts only on subscription and runs off the caller's thread.
 */
package jp.pelrirel.ticketcamp.repository.internal;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import jp.pelrirel.ticketcamp.rest.entity.VenueEntity;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class SearchRepositoryImpl implements SearchRepository {
    private SearchAPIService mService;

    @Inject
    public SearchRepositoryImpl(SearchAPIService service) {
        mService = service;
    }

    @Override
    public Observable<Response<List<SearchResultEntity>>> searchEntities(
            String query,
            int page,
            int limit,
            @Nullable String cursor
    ) {
        Observable<Response<List<SearchResultEntity>>> observable;

        // A null cursor selects the overload that takes no cursor argument; otherwise the cursor
        // is passed along with the query, page and limit.
        if (cursor != null) {
            observable = mService.searchEntities(
                    query,
                    page,
                    limit,
                    cursor
            );
        } else {
            observable = mService.searchEntities(
                    query,
                    page,
                    limit
            );
        }

        return observable.subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<BankEntity>> searchBanks(String firstKana) {
        return mService.searchBanks(firstKana).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<BankBranchEntity>> searchBankBranches(long id) {
        return mService.searchBankBranches(id).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<List<VenueEntity>> searchPlaces(Map<String, String> queries) {
        // Every map entry goes to the service as given; the caller builds the keys and values.
        return mService.searchPlaces(queries).subscribeOn(Schedulers.io());
    }
}
