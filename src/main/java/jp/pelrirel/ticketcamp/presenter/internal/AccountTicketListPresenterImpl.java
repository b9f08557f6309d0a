/*
 * Loads a user's buying or selling tickets from AccountRepository and hands each result to the
 * attached view, tagged with the caller's position. Both public loads build a repository
 * Observable and pass it to one private subscriber, which switches to the main thread and reports
 * tickets or errors. Subscriptions are added to the inherited mSubscription.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import java.util.List;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.AccountTicketListPresenter;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class AccountTicketListPresenterImpl extends SubscribingPresenter
        implements AccountTicketListPresenter {

    private final AccountRepository mRepository;
    private AccountTicketListView mView;

    @Inject
    public AccountTicketListPresenterImpl (AccountRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setView (AccountTicketListView view) {
        mView = view;
    }

    @Override
    public void onDestroy () {
        // With the view cleared first, any result that arrives later is dropped by the null checks
        // in getTickets instead of reaching a destroyed view.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getBuyingTickets (final int position, int page,
            int limit, String sort, String displayFilter) {
        getTickets(position, mRepository.getBuyingTickets(
                page, limit, sort, displayFilter
        ));
    }

    @Override
    public void getSellingTickets (
            final int position, int page, int limit,
            String sort, String displayFilter) {
        getTickets(position, mRepository.getSellingTickets(
                page, limit, sort, displayFilter
        ));
    }

    /**
     * position plays no part in the query; it is only passed back, so the view can tell which list
     * a result or error belongs to.
     */
    private void getTickets (final int position,
            Observable<List<CompactTicketEntity>> observable) {
        mSubscription.add(observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tickets -> {
                    if (mView != null) {
                        mView.showTickets(position, tickets);
                    }
                }, e -> {
                    if (mView != null) {
                        mView.onGetTicketsError(position, e);
                    }
                }));
    }
}
