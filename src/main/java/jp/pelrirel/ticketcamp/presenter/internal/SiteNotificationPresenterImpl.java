/*
 * Loads site notifications from the repository, wraps each entity in a NotificationItem and hands
 * the whole list to the attached view in one call. setView sets the view and onDestroy clears it
 * before the base teardown, so callbacks that arrive afterwards are ignored.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.presenter.SiteNotificationPresenter;
import jp.pelrirel.ticketcamp.repository.SiteRepository;
import jp.pelrirel.ticketcamp.viewmodel.NotificationItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class SiteNotificationPresenterImpl extends SubscribingPresenter
        implements SiteNotificationPresenter {
    private final SiteRepository mRepository;
    private SiteNotificationPresenter.SiteNotificationView mView;

    @Inject
    public SiteNotificationPresenterImpl(SiteRepository repository) {
        mRepository = repository;
    }

    @Override
    public void setView(SiteNotificationPresenter.SiteNotificationView view) {
        mView = view;
    }

    @Override
    public void onDestroy() {
        mView = null;
        super.onDestroy();
    }

    @Override
    public void getSiteNotifications() {
        // observeOn comes first, so flattening, wrapping and toList all run on the main thread.
        // toList emits one list only after the source completes, merging every emitted batch; an
        // empty source yields an empty list.
        mSubscription.add(mRepository.getSiteNotifications()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(Observable::from)
                .map(entity -> new NotificationItem(entity))
                .toList()
                .subscribe(notifications -> {
                            if (mView != null) {
                                mView.showSiteNotifications(notifications);
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        }));
    }
}
