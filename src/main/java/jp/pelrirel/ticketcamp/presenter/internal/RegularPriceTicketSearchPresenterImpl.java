/*
 * Searches regular-price tickets for a query and passes the results to a view on the Android main
 * thread. Both requests subscribe on one shared io scheduler. For page 1, the ticket list is
 * zipped with a count request so the view gets both in one call, while later pages send only the
 * list. Subscriptions go into mSubscription, and callbacks check mView because onDestroy sets it
 * to null.
 */
package jp.pelrirel.ticketcamp.presenter.internal;

import android.support.v4.util.Pair;

import java.util.List;

import jp.pelrirel.ticketcamp.presenter.RegularPriceTicketSearchPresenter;
import jp.pelrirel.ticketcamp.rest.SearchAPIService;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.RegularTicketCountEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListQuery;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegularPriceTicketSearchPresenterImpl extends SubscribingPresenter implements RegularPriceTicketSearchPresenter {

	private final SearchAPIService mSearchAPIService;
	private final TicketAPIService mTicketAPIService;
	private RegularPriceTicketView mView;

	public RegularPriceTicketSearchPresenterImpl(SearchAPIService searchAPIService, TicketAPIService ticketAPIService) {
		mSearchAPIService = searchAPIService;
		mTicketAPIService = ticketAPIService;
	}

	@Override
	public void setView(RegularPriceTicketView view) {
		mView = view;
	}

	@Override
	public void onDestroy() {
		mView = null;

		super.onDestroy();
	}

	@Override
	public void getTickets(TicketListQuery query) {
		Scheduler scheduler = Schedulers.io();
		// The search request uses the query map of a RegularPriceTicketListQuery built from query,
		// while the count request below uses query's own map.
		Observable<List<CompactTicketEntity>> ticketsObservable = mSearchAPIService.searchRegularPriceTickets(RegularPriceTicketListQuery.newInstance(query).getQueryMap())
				.subscribeOn(scheduler);
		// Only subscribed in the page-1 branch, and later pages leave it unused.
		Observable<RegularTicketCountEntity> easyCountObservable = mTicketAPIService.getRegularTicketCount(1, query.getQueryMap())
				.subscribeOn(scheduler);
		if (query.page == 1) {
			// The first page also carries the total count; later pages report -1
			mSubscription.add(
					Observable.zip(
							ticketsObservable, easyCountObservable, Pair::create)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(r -> {
										if (mView != null) {
											// r.first is the ticket list and r.second the count
											// entity, whose getCount value is passed as the total.
											mView.showTicket(r.first, r.second.getCount());
										}
									},
									throwable -> {
										if (mView != null) {
											mView.showError(throwable);
										}
									}
							));
		} else {
			mSubscription.add(
					ticketsObservable
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(r -> {
										if (mView != null) {
											mView.showTicket(r, -1L);
										}
									},
									throwable -> {
										if (mView != null) {
											mView.showError(throwable);
										}
									}
							));
		}
	}

}
