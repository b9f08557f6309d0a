/*
 * Contract for paged point history. The view has one callback that takes a PointSummary with
 * history entries and another that takes entries alone.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.viewmodel.point.PointHistory;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

public interface PointHistoryPresenter extends Presenter {

    interface PointHistoryView {
        void showPointHistory(PointSummary summary, List<PointHistory> histories);

        void addPointHistory(List<PointHistory> histories);

        void showError(Throwable e);
    }

    void setView(PointHistoryView view);

    void getPointHistory(int page);
}
