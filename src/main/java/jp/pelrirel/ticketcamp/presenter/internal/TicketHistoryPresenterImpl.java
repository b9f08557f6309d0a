/*
 * Fetches and deletes ticket history through TicketAPIService and reports the outcome to the
 * attached view. Requests are subscribed on the IO scheduler and observed on the Android main
 * thread, and every subscription goes into the inherited container. setView attaches the view and
 * onDestroy nulls it before the base teardown, so each callback checks it first.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.annotation.VisibleForTesting;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.TicketHistoryPresenter;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.parser.TicketListResponseParser;

import retrofit2.adapter.rxjava.HttpException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TicketHistoryPresenterImpl extends SubscribingPresenter
        implements TicketHistoryPresenter {
    /**
     * Page size used when the caller gives only a page.
     */
    private static final int DEFAULT_HISTORY_LIMIT = 50;

    /**
     * Exposed to tests so they can attach or inspect a view directly.
     */
    @VisibleForTesting
    protected TicketHistoryView mView;
    private final TicketAPIService mService;
    private final TicketListResponseParser mParser;

    @Inject
    public TicketHistoryPresenterImpl(TicketAPIService service,
                                      TicketListResponseParser parser) {
        mService = service;
        mParser = parser;
    }

    @Override
    public void setView(TicketHistoryView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getHistories(int page) {
        // Example: getHistories(3) requests page 3 with a limit of 50.
        getHistories(page, DEFAULT_HISTORY_LIMIT);
    }

    @Override
    public void getHistories(int page, int limit) {
        mSubscription.add(mService.getTicketHistory("ticket", page, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                            if (mView != null) {
                                // A non-successful HTTP response still arrives as a normal
                                // emission, so it is wrapped in HttpException here and reaches
                                // showError the same way a network failure does. Parsing a
                                // successful response runs on the main thread.
                                if (r.isSuccessful()) {
                                    mView.showHistories(mParser.parse(r).getTickets());
                                } else {
                                    mView.showError(new HttpException(r));
                                }
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        }));
    }

    @Override
    public void deleteHistories() {
        mSubscription.add(mService.deleteTicketHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                            // The emitted value is ignored: every emission clears the view's list,
                            // while a failed delete leaves the list untouched and shows the error.
                            if (mView != null) {
                                mView.clearHistories();
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        }));
    }
}
