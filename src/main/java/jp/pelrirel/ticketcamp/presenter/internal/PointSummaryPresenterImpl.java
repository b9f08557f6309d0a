/*
 * Fetches the point summary on the io scheduler each time getPointAmount is called. It then passes
 * the wrapped PointSummary, or the error, to the view on the Android main thread.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import jp.pelrirel.ticketcamp.presenter.PointSummaryPresenter;
import jp.pelrirel.ticketcamp.rest.PointAPIService;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PointSummaryPresenterImpl extends SubscribingPresenter implements PointSummaryPresenter {

	private final PointAPIService mService;
	private PointSummaryView mView;

	public PointSummaryPresenterImpl(PointAPIService service) {
		mService = service;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		setView(null);
	}

	@Override
	public void setView(PointSummaryPresenter.PointSummaryView view) {
		mView = view;
	}

	@Override
	public void getPointAmount() {
		// Each call starts a new request, and the entity is wrapped as a PointSummary before the
		// result leaves the io thread. Both callbacks skip the view once onDestroy has set it to
		// null.
		mService.getPointSummary()
				.map(PointSummary::new)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						item -> {
							if (mView != null) {
								mView.showPointAmount(item);
							}
						},
						throwable -> {
							if (mView != null) {
								mView.showPointAmountError(throwable);
							}
						}
				);
	}

}
