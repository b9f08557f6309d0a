/*
 * Declares a ticket history contract: the presenter pages through history tickets, with or without
 * a limit, and deletes histories; the view shows entities, clears them or reports an error.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

public interface TicketHistoryPresenter extends Presenter {

    void setView (TicketHistoryView view);

    void getHistories (int page);

    void getHistories (int page, int limit);

    void deleteHistories ();

    interface TicketHistoryView {
        void showHistories (List<CompactTicketEntity> entities);

        void clearHistories ();

        void showError (Throwable t);
    }
}
