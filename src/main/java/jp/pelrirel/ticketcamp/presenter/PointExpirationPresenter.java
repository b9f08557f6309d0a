package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.point.PointExpiration;

public interface PointExpirationPresenter extends Presenter {

    interface PointExpirationView {
        void showPoints(List<PointExpiration> histories);

        void addPoints(List<PointExpiration> histories);

        void showError(Throwable e);
    }

    void setView(PointExpirationView view);

    /**
     * Paging by page number only. The page size is not a parameter.
     */
    void getPoints(int page);
}
