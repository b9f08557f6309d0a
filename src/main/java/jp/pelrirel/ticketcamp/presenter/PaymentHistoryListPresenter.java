package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;

public interface PaymentHistoryListPresenter extends Presenter {

    interface PaymentHistoryListView {
        void showPaymentList(List<PaymentEntity> payments);

        void showError(Throwable error);
    }

    void setView(PaymentHistoryListView view);

    /**
     * Paging by page number only. There is no limit parameter.
     */
    void getPaymentHistories(int page);
}
