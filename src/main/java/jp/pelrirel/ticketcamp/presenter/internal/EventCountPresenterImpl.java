/*
 * Presenter that fetches two event counts for the same prefecture, date range and category and
 * passes both to an EventCountView. One count covers events currently selling and the other covers
 * all events. Both queries come from buildQuery, run in parallel on the IO scheduler, are combined
 * with zip, and are delivered on the main thread. The view gets the counts only when both requests
 * succeed; an error from either goes to showError. All callbacks skip a view detached by
 * onDestroy.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pair;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.EventCountPresenter;
import jp.pelrirel.ticketcamp.rest.EventAPIService;
import jp.pelrirel.ticketcamp.rest.query.EventListQueryBuilder;
import jp.pelrirel.ticketcamp.util.Formatter;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EventCountPresenterImpl extends SubscribingPresenter
        implements EventCountPresenter {

    @VisibleForTesting protected EventCountView mView;
    private final EventAPIService mService;

    @Inject
    public EventCountPresenterImpl(EventAPIService service) {
        mService = service;
    }

    @Override
    public void setView(EventCountView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getEventCount(String prefecture, long categoryId) {
        // Uses the current moment as the start date and null as the end date, so buildQuery leaves
        // the end date out of the query.
        getEventCount(prefecture, new Date(), null, categoryId);
    }

    @Override
    public void getEventCount(String prefecture,
                              Date fromDate, Date toDate,
                              long categoryId) {
        // The two queries differ only in the selling flag, which is passed as the strings "True"
        // and "False".
        Map<String, String> query_selling =
                buildQuery(prefecture, fromDate, toDate, "True", categoryId);
        Map<String, String> query_all =
                buildQuery(prefecture, fromDate, toDate, "False", categoryId);

        // Each source subscribes on the IO scheduler separately, so both calls can run at the same
        // time inside zip.
        final Scheduler scheduler = Schedulers.io();
        Observable<Map<String, Integer>> sellingCount =
                mService.getEventCount(query_selling).subscribeOn(scheduler);
        Observable<Map<String, Integer>> allCount =
                mService.getEventCount(query_all).subscribeOn(scheduler);

        mSubscription.add(Observable
                .zip(sellingCount, allCount, Pair::create)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        pair -> {
                            if (mView != null) {
                                // pair.first holds the selling result and pair.second holds the
                                // total, following the zip argument order.
                                mView.showCount(pair.first.get("count"), pair.second.get("count"));
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        })
        );
    }

    /* package */ Map<String, String> buildQuery(String prefecture,
                                       Date fromDate, Date toDate,
                                       String selling, long categoryId) {
        // Prefecture, selling flag and category are always set. The dates are added only when
        // non-null, formatted by Formatter.formatApiDate.
        EventListQueryBuilder out = new EventListQueryBuilder()
                .setPrefecture(prefecture)
                .setSelling(selling)
                .setCategoryId(categoryId);
        if (fromDate != null) {
            out.setFromDate(Formatter.formatApiDate(fromDate));
        }
        if (toDate != null) {
            out.setToDate(Formatter.formatApiDate(toDate));
        }
        return out.toQueryMap();
    }
}
