package jp.pelrirel.ticketcamp.repository;

import android.support.annotation.Nullable;

import java.util.List;
import java.util.Map;

import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.rest.entity.SearchResultEntity;
import jp.pelrirel.ticketcamp.rest.entity.VenueEntity;

import retrofit2.Response;

import rx.Observable;

public interface SearchRepository {

    /**
     * Wraps the body in a retrofit Response so status and headers stay readable; a null cursor
     * sends none.
     */
    Observable<Response<List<SearchResultEntity>>> searchEntities(String query, int page, int limit, @Nullable String cursor);

    Observable<List<VenueEntity>> searchPlaces(Map<String, String> query);

    Observable<List<BankEntity>> searchBanks(String firstKana);

    /**
     * Branches are listed by bank id.
     */
    Observable<List<BankBranchEntity>> searchBankBranches(long bankId);
}
