/*
 * Fetches one page of point expirations from the point API, passing
 * Defaults.POINT_EXPIRATION_LIMIT as the second argument, and hands them to the view as a list of
 * PointExpiration view models. The network call runs on an IO thread and results are observed on
 * the main thread. The page number decides whether the view replaces or extends its list.
 * onDestroy clears the view through setView(null) before delegating to the superclass.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import jp.pelrirel.ticketcamp.presenter.PointExpirationPresenter;
import jp.pelrirel.ticketcamp.rest.PointAPIService;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.viewmodel.point.PointExpiration;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointExpirationPresenterImpl extends SubscribingPresenter
        implements PointExpirationPresenter {

    private PointExpirationView mView;

    private final PointAPIService mService;

    public PointExpirationPresenterImpl(PointAPIService service) {
        this.mService = service;
    }

    @Override
    public void setView(PointExpirationView view) {
        this.mView = view;
    }

    @Override
    public void onDestroy() {
        setView(null);

        super.onDestroy();
    }

    @Override
    public void getPoints(int page) {
        // Each emitted batch is split into single items by Observable.from, and each item is
        // wrapped in a PointExpiration. toList then gathers them back into one list, emitted when
        // the source completes. Because observeOn comes first, this mapping runs on the main
        // thread.
        mSubscription.add(mService.getPoints(page, Defaults.POINT_EXPIRATION_LIMIT)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(Observable::from)
                .map(PointExpiration::new)
                .toList()
                .subscribe(
                        l -> {
                            if (mView != null) {
                                // the first page replaces the list, later pages are appended
                                if (page == 1) {
                                    mView.showPoints(l);
                                } else {
                                    mView.addPoints(l);
                                }
                            }
                        },
                        e -> {
                            if (mView != null) {
                                mView.showError(e);
                            }
                        }
                )
        );
    }
}
