package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * OfferParser re-reads a nested current offer by the keys below, so they keep their default
 * names.
 */
@Data
public class OfferEntity implements Serializable {

    private static final long serialVersionUID = -9150892792109789866L;

    long id;
    int status;
    long ticketId;
    String ticketType;
    int count;
    String message;
    UserEntity buyer;
    UserEntity seller;
    List<Date> dueAtChoices;
    Date createdAt;
    Date expiredAt;
    @Nullable
    AddressEntity buyerAddress;
    /**
     * Set after an instant buy, e.g. "/order/123/".
     */
    @Nullable
    String url;

    /**
     * An offer on a "ticket" listing is a buy offer; approving it needs a payment due date.
     */
    public boolean isBuyOffer() {
        return "ticket".equals(ticketType);
    }
}
