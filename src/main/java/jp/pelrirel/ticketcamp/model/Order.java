package jp.pelrirel.ticketcamp.model;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * equals and hashCode are not overridden, so two Orders are equal only when they are the same
 * instance.
 */
@Parcel
public class Order {

    /**
     * Id
     */
    public long id;
    /**
     * Ticket
     */
    public long ticketId;
    /**
     * Ticket type
     */
    public String ticketType;
    /**
     * Buyer
     */
    public User buyer;
    /**
     * Seller
     */
    public User seller;
    /**
     * Ticket
     */
    public Ticket ticket;
    /**
     * Payment choices
     */
    public List<String> paymentChoices;
    /**
     * Payment due
     */
    public Date paymentDueAt;
    /**
     * Created date
     */
    public Date createdAt;
}
