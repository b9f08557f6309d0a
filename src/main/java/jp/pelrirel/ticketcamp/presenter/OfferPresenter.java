/*
 * Contract for making an offer on a ticket. getCommission and offer each report to their own
 * success and error callbacks, and offer also sends the ticket version and a message.
 */
package jp.pelrirel.ticketcamp.presenter;

import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;

public interface OfferPresenter extends Presenter {

    interface OfferView {
        void showCommission(CommissionEntity commission);
        void showCommissionError(Throwable error);

        void onOffer(OfferEntity offer);
        void showOfferError(Throwable error);
    }

    void setView(OfferView view);

    void getCommission(long ticketId, int count);

    void offer(long ticketId, int version, String message, int count);
}
