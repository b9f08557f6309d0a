package jp.pelrirel.ticketcamp.presenter.internal;

import jp.pelrirel.ticketcamp.presenter.BasePresenter;

import rx.subscriptions.CompositeSubscription;

/**
 * Presenter that holds its requests in one composite and unsubscribes them all on destroy. The
 * composite exists from construction, since requests may start before onCreate.
 */
public abstract class SubscribingPresenter extends BasePresenter {

    protected CompositeSubscription mSubscription = new CompositeSubscription();

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        mSubscription.unsubscribe();
    }
}
