/*
 * Fetches the cancellation fee details for one order each time the fragment resumes and shows them
 * in a custom view. The request runs on the IO scheduler and delivers on the computation
 * scheduler. A success stores the entity and then renders it on the UI thread. A failure shows an
 * error dialog only for HTTP request errors.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.OrderAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.CancellationFeeView;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.schedulers.Schedulers;

/**
 * キャンセル料情報
 */
@EFragment(R.layout.fragment_cancellation_fee)
public class CancellationFeeFragment extends TCBaseFragment {
	public static final String ARG_ORDER_ID = "order_id";
	@FragmentArg("contents_name_id")
	int contentsNameId;
	@FragmentArg(ARG_ORDER_ID)
	long orderId;

	@ViewById(R.id.cancellation_fee_view)
	CancellationFeeView mCancellationFeeView;

	private CancellationFeeInfoEntity mCancellationFeeInfoEntity;

	/**
	 * Sets the fixed content name resource and the given order id as fragment arguments.
	 */
	public static CancellationFeeFragment getInstance(long orderId) {
		return CancellationFeeFragment_.builder().contentsNameId(R.string.content_name_cancellation_fee).orderId(orderId).build();
	}

	@Override public void onResume()
	{
		super.onResume();
		// Fetching on every resume refreshes the data after the user returns to this screen.
		loadData();
	}

	@Override public void loadData()
	{
		TicketCampServiceFactory.getInstance().getAPIService(OrderAPIService.class).
				getCancellationFeeInfo(this.orderId).
				subscribeOn(Schedulers.io()).observeOn(Schedulers.computation()).subscribe(
				this::onCancellationFeeInfoAPISuccess, this::onCancellationFeeInfoAPIError
		);
	}

	final void onCancellationFeeInfoAPISuccess(CancellationFeeInfoEntity cancellationFeeInfoEntity)
	{
		this.mCancellationFeeInfoEntity = cancellationFeeInfoEntity;
		// When detached, the entity is kept but not drawn, and the next resume fetches it again.
		if (getActivity() != null) {
			getActivity().runOnUiThread(this::refreshView);
		}
	}

	final void onCancellationFeeInfoAPIError(Throwable cause)
	{
		APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), cause);
		// Other failures are only logged.
		if (handler.isHTTPRequestError()) {
			handler.showErrorDialog();
		}
		cause.printStackTrace();
	}

	@Override protected void refreshView()
	{
		mCancellationFeeView.setContent(mCancellationFeeInfoEntity);
	}
}
