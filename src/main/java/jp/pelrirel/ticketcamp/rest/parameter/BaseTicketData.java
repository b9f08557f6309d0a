/*
 * Holds the request fields shared by ticket submissions and fills them from a Ticket model through
 * inject. Being abstract, it is used only through subclasses.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.util.Formatter;

import lombok.Setter;

abstract class BaseTicketData {
    @Setter
    int count;
    @Setter
    String description;
    @Setter
    @Nullable
    Long eventId;
    @Setter
    String expireDate;
    @Setter
    String expireTime;
    @Setter
    String gender;
    @Setter
    int price;
    @Setter
    int regularPrice;
    @Setter
    int separate;
    @Setter
    @Nullable
    Integer sequence;
    @Setter
    int shippingFee;
    @Setter
    List<Integer> shippingMethods;
    @Setter
    @Nullable
    Integer version;

    public void inject(Ticket ticket) {
        // The version is copied only for a ticket with a positive id and stays null otherwise.
        if (ticket.id > 0) setVersion(ticket.version);
        setEventId(ticket.event.id);
        setPrice(ticket.price);
        setCount(ticket.count);
        // Booleans become 1 or 0, except sequence, which is 1 when true and null when false.
        setRegularPrice(ticket.isRegularPrice ? 1 : 0);
        setSeparate(ticket.isSeparate() ? 1 : 0);
        setSequence(ticket.isSequence() ? 1 : null);
        setShippingFee(ticket.shippingFee);
        // Copied so later changes to the ticket's list do not change this request.
        setShippingMethods(new ArrayList<>(ticket.shippingMethods));
        setGender(ticket.gender);
        setDescription(ticket.description);
        // The same expiredAt is split into an API date string and an API time string.
        setExpireDate(Formatter.getApiDateFormat().format(ticket.expiredAt));
        setExpireTime(Formatter.getApiTimeFormat().format(ticket.expiredAt));
    }
}
