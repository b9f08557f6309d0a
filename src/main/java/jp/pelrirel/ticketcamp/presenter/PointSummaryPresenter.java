/*
 * Contract for fetching the user's point summary, with one success callback and one error
 * callback.
 */
package jp.pelrirel.ticketcamp.presenter;

import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

public interface PointSummaryPresenter extends Presenter {

    interface PointSummaryView {
        void showPointAmount(PointSummary summary);

        void showPointAmountError(Throwable error);
    }

    void setView(PointSummaryView view);

    void getPointAmount();
}
