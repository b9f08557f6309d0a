/*
 * Contract for listing the user's saved credit cards and deleting them. Results go to
 * showCreditCards and failures go to showError.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;

public interface CreditCardListPresenter extends Presenter {

    interface CreditCardListView {
        void showCreditCards(List<CreditCardHistoryItem> cards);

        void showError(Throwable error);
    }

    void setView(CreditCardListView view);

    void getCreditCards();

    void deleteCreditCards();
}
