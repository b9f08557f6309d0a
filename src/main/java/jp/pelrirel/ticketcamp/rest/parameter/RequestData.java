/*
 * Builds parameters for a request-type ticket from a Ticket: fromTicket checks the type, and
 * inject copies the shared fields through BaseTicketData, then the seat flag and its description.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.Nullable;

import jp.pelrirel.ticketcamp.model.Ticket;

/**
 * リクエスト出品データ
 */
public class RequestData extends BaseTicketData {

    /** 座席 */
    int seat;

    /** 座席説明 */
    @Nullable
    String seatDescription;

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public void setSeatDescription(@Nullable String seatDescription) {
        this.seatDescription = seatDescription;
    }

    /**
     * Throws IllegalArgumentException for any ticket whose isRequest is false, before building an
     * instance.
     */
    public static RequestData fromTicket(Ticket ticket) {

        if (!ticket.isRequest()) {
            throw new IllegalArgumentException("not request!");
        }

        RequestData requestData = new RequestData();

        requestData.inject(ticket);

        return requestData;
    }

    @Override
    public void inject(Ticket ticket) {

        super.inject(ticket);

        // The seat flag is always set, as 1 or 0, never null, unlike the nullable flags in
        // ListingData; the description is kept only when the flag is true and cleared otherwise.
        setSeat(ticket.seat ? 1 : 0);

        if (ticket.seat) {
            setSeatDescription(ticket.getSeatDescription());
        } else {
            setSeatDescription(null);
        }
    }
}
