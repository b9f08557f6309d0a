/*
 * Declares a watch list contract: the presenter fetches tickets by ids or by page, sort and
 * status, and marks the list read; the view shows tickets or errors.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

public interface WatchListPresenter extends Presenter {

    void setView (WatchListView view);

    void getTicketsByIds (List<Long> ids);

    void getTickets (int page, String sort, String status);

    void postWatchListRead ();

    interface WatchListView {
        void showTickets (List<CompactTicketEntity> ticketList);

        void showError (Throwable t);
    }
}
