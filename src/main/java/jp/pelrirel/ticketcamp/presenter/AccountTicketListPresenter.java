/*
 * Contract for loading a user's selling or buying tickets in pages, filtered and sorted by
 * strings. The view gets the tickets, or the error, together with an int offset.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;

public interface AccountTicketListPresenter extends Presenter {

    interface AccountTicketListView {
        void onGetTicketsError(int offset, Throwable error);

        void showTickets(int offset, List<CompactTicketEntity> tickets);
    }

    void setView(AccountTicketListView view);

    void getSellingTickets(int position, int page, int limit, String sort, String displayFilter);

    void getBuyingTickets(int position, int page, int limit, String sort, String displayFilter);
}
