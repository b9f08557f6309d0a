package jp.pelrirel.ticketcamp.presenter;

import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;

public interface OfferPresenter extends Presenter {

    /**
     * Commission lookups and offers report errors through separate callbacks.
     */
    interface OfferView {
        void showCommission(CommissionEntity commission);
        void showCommissionError(Throwable error);

        void onOffer(OfferEntity offer);
        void showOfferError(Throwable error);
    }

    void setView(OfferView view);

    void getCommission(long ticketId, int price);

    /**
     * regularPriceFlag is passed as an int, not a boolean.
     */
    void offer(long ticketId, int price, String comment, int regularPriceFlag);
}
