/*
 * Presents the watch list: it fetches tickets from the repository either a page at a time or by a
 * list of ids, and hands the results or errors to an attached view on the Android main thread. The
 * view is set with setView and cleared in onDestroy, and every stream subscription is added to the
 * inherited mSubscription. postWatchListRead sends the read mark and does nothing with its
 * outcome.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import java.util.List;

import jp.pelrirel.ticketcamp.presenter.WatchListPresenter;
import jp.pelrirel.ticketcamp.repository.WatchListRepository;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.rx.EmptyOnNext;

import rx.android.schedulers.AndroidSchedulers;

public class WatchListPresenterImpl extends SubscribingPresenter implements WatchListPresenter {

    private final WatchListRepository mRepository;
    private WatchListView mView;

    public WatchListPresenterImpl(WatchListRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setView(WatchListView view) {
        this.mView = view;
    }

    @Override
    public void onDestroy() {
        // Cleared before the superclass runs, so any result that arrives later finds null and
        // skips the view.
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getTickets(int page, String sort, String status) {
        // Page size is fixed at 20, and sort and status pass through unchanged.
        mSubscription.add(mRepository.getTickets(page, 20, sort, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tickets -> { if (mView != null) { mView.showTickets(tickets); } },
                        e -> { if (mView != null) { mView.showError(e); } }
                ));
    }

    @Override
    public void getTicketsByIds(List<Long> ids) {
        mSubscription.add(mRepository.getTickets(ids)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        tickets -> {
                            if (mView != null) {
                                mView.showTickets(tickets);
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        }));
    }

    @Override
    public void postWatchListRead() {
        // Unlike the fetches, this touches no view, so it makes no switch to the main thread.
        mSubscription.add(mRepository.postWatchListsRead()
                .subscribe(new EmptyOnNext(), new EmptyOnError()));
    }
}
