/*
 * Loads point history page by page for a view and, on the first page, loads the point summary
 * alongside it. Requests subscribe on the io scheduler and deliver results on the Android main
 * thread. Each subscription is added to the inherited mSubscription. Callbacks check mView because
 * onDestroy clears it while a request may still be running.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.util.Pair;

import java.util.List;

import jp.pelrirel.ticketcamp.presenter.PointHistoryPresenter;
import jp.pelrirel.ticketcamp.rest.PointAPIService;
import jp.pelrirel.ticketcamp.rest.parameter.Defaults;
import jp.pelrirel.ticketcamp.viewmodel.point.PointHistory;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointHistoryPresenterImpl extends SubscribingPresenter implements PointHistoryPresenter {

	private final PointAPIService mService;
	/**
	 * Null until setView is called and again after onDestroy, which is why every callback below
	 * checks it first.
	 */
	private PointHistoryView mView;

	public PointHistoryPresenterImpl(PointAPIService service) {
		mService = service;
	}

	@Override
	public void setView(PointHistoryView view) {
		mView = view;
	}

	@Override
	public void onDestroy() {
		setView(null);

		super.onDestroy();
	}

	@Override
	public void getPointHistory(int page) {
		final Observable<List<PointHistory>> historyObservable = pointHistoryObservable(page);
		// Page 1 replaces the shown data through showPointHistory, and any other page appends
		// through addPointHistory.
		if (page == 1) {
			// The first page is shown together with the point summary
			Observable<PointSummary> summaryObservable = mService.getPointSummary()
					.map(PointSummary::new)
					.subscribeOn(Schedulers.io());

			// zip pairs the single summary with the single history list, so the view is called
			// only once both requests have emitted. An error from either request goes to showError
			// instead.
			mSubscription.add(
					Observable.zip(summaryObservable, historyObservable, Pair::new)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(result -> {
										if (mView != null) {
											mView.showPointHistory(result.first, result.second);
										}
									},
									throwable -> {
										if (mView != null) {
											mView.showError(throwable);
										}
									}));
		} else {
			mSubscription.add(historyObservable
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(histories -> {
								if (mView != null) {
									mView.addPointHistory(histories);
								}
							},
							throwable -> {
								if (mView != null) {
									mView.showError(throwable);
								}
							}));
		}
	}

	/**
	 * Splits the response into single items, wraps each as a PointHistory and gathers them back
	 * into one list. A response of three entries gives a list of three, and an empty response
	 * gives an empty list.
	 */
	private Observable<List<PointHistory>> pointHistoryObservable(int page) {
		return mService.getPointHistory(page, Defaults.POINT_HISTORY_LIMIT)
				.subscribeOn(Schedulers.io())
				.flatMap(Observable::from)
				.map(PointHistory::new)
				.toList();
	}

}
