/*
 * Shows a paged list of payments fetched through a presenter, and opens the matching order detail
 * when one is tapped. A paging loader manager drives loading. The first page is requested once the
 * activity exists, and further pages are requested when the list is scrolled to the bottom. Each
 * request lands in onLoadWithPage, which turns on the footer spinner and asks the presenter for
 * that page. The presenter answers through showPaymentList or showError, and these report
 * completion back to the loader so it can allow or stop further requests.
 */
package jp.pelrirel.ticketcamp.view.account.payment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.content.PagingLoaderManager;
import jp.pelrirel.ticketcamp.presenter.PaymentHistoryListPresenter;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.view.BaseListFragment;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_payment_history_list)
public class PaymentHistoryListFragment extends BaseListFragment
        implements PaymentHistoryListPresenter.PaymentHistoryListView, PagingLoaderManager.Callback {
    @FragmentArg("contents_name_id")
    int titleResId;
    PaymentHistoryListPresenter mPresenter;
    PaymentHistoryListAdapter mAdapter;
    /**
     * The instance initializer sets this fragment as the callback at construction, before any load
     * can be requested.
     */
    final PagingLoaderManager mPagingLoaderManager = new PagingLoaderManager() {{
        setCallback(PaymentHistoryListFragment.this);
    }};

    public static PaymentHistoryListFragment newInstance() {
        return PaymentHistoryListFragment_.builder()
                .titleResId(R.string.payment_history)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before any view exists; its answers arrive through showPaymentList and
        // showError.
        mPresenter = getApplicationComponent().presenterComponent().paymentHistoryListPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts empty, and pages are appended as they arrive.
        mAdapter = new PaymentHistoryListAdapter(new ArrayList<>());
        mAdapter.setOnPaymentClickListener(payment -> {
            // Official tickets link by order id, while other tickets link by ticket id.
            Uri orderDetailUri = payment.getTicket().isOfficial()
                    ? DeepLinkHelper.officialTicketOrderDetailUri(payment.getOrderId())
                    : DeepLinkHelper.orderDetailUri(payment.getTicket().getId());
            DeepLinkHelper.handle(getActivity(), new Intent(Intent.ACTION_VIEW, orderDetailUri));
        });
        setListAdapter(mAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showProgress();
        // Restarts paging at the first page and asks for a load, which arrives in onLoadWithPage.
        mPagingLoaderManager.refreshPage().requestLoad();
    }

    @Override
    public void onScrollToBottom(RecyclerView recyclerView) {
        super.onScrollToBottom(recyclerView);
        mPagingLoaderManager.requestLoad();
    }

    @Override
    public void onLoadWithPage(int page) {
        mAdapter.setShowFooterProgress(true);
        mPresenter.getPaymentHistories(page);
    }

    @Override
    public void showPaymentList(List<PaymentEntity> payments) {
        dismissProgress();

        // There are three cases. An empty answer with nothing shown yet clears the adapter. An
        // empty answer after earlier pages ends paging: the spinner is hidden and
        // requestComplete(true) is sent. A non-empty page is appended, and requestComplete(false)
        // lets the next scroll load more.
        if (payments.isEmpty() && mAdapter.isEmpty()) {
            mAdapter.clear();
        } else if (payments.isEmpty()) {
            mAdapter.setShowFooterProgress(false);
            mPagingLoaderManager.requestComplete(true);
        } else {
            mAdapter.addAll(payments);
            mPagingLoaderManager.requestComplete(false);
        }
    }

    @Override
    public void showError(Throwable e) {
        dismissProgress();
        // Ends paging the same way an empty page does, and hides the footer spinner.
        mPagingLoaderManager.requestComplete(true);
        mAdapter.setShowFooterProgress(false);
    }
}
