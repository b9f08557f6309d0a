/*
 * Contract for fetching event counts for a prefecture and category. An overload adds a date range,
 * and the view receives separate open and closed counts.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.Date;

public interface EventCountPresenter extends Presenter {

    interface EventCountView {
        void showCount(Integer openCount, Integer closedCount);
        void showError(Throwable e);
    }

    void setView(EventCountView view);

    void getEventCount(String prefecture, long categoryId);

    void getEventCount(String prefecture, Date fromDate, Date toDate, long categoryId);
}
