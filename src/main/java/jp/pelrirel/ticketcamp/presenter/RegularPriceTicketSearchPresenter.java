/*
 * Declares a regular-price ticket search contract: the presenter takes a TicketListQuery, and its
 * view receives a ticket list with a total, or an error.
 */
package jp.pelrirel.ticketcamp.presenter;

import java.util.List;

import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;

public interface RegularPriceTicketSearchPresenter extends Presenter {

    void setView (RegularPriceTicketView view);

    void getTickets (TicketListQuery query);

    interface RegularPriceTicketView {
        void showTicket (List<CompactTicketEntity> tickets, long total);

        void showError (Throwable e);
    }
}
