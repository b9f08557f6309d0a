/*
 * Carries an offer's ticket reference, type, count, status, message, buyer, seller, candidate due
 * dates and creation and expiry times, all as public fields that Parceler reads and writes
 * directly. equals and hashCode cover all eleven fields, so two offers match only when every value
 * is equal, including the nested users and each date. Changing any field after an Offer is placed
 * in a hash-based collection changes its hash.
 */
package jp.pelrirel.ticketcamp.model;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Offer {

    /**
     * Id
     */
    public long id;
    /**
     * Status
     */
    public int status;
    /**
     * Ticket
     */
    public long ticketId;
    /**
     * Ticket type
     */
    public String ticketType;
    /**
     * Count
     */
    public int count;
    /**
     * Message
     */
    public String message;
    /**
     * Buyer
     */
    public User buyer;
    /**
     * Seller
     */
    public User seller;
    /**
     * Choices
     */
    public List<Date> dueAtChoices;
    /**
     * Created date
     */
    public Date createdAt;
    /**
     * Expired date
     */
    public Date expiredAt;

    /**
     * Requires exactly the same class, so an instance of a subclass never equals an Offer.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Offer offer = (Offer) o;

        if (id != offer.id) return false;
        if (status != offer.status) return false;
        if (ticketId != offer.ticketId) return false;
        if (count != offer.count) return false;
        if (ticketType != null ? !ticketType.equals(offer.ticketType) : offer.ticketType != null) return false;
        if (message != null ? !message.equals(offer.message) : offer.message != null) return false;
        if (buyer != null ? !buyer.equals(offer.buyer) : offer.buyer != null) return false;
        if (seller != null ? !seller.equals(offer.seller) : offer.seller != null) return false;
        // List equality goes element by element in order, so the same dates in another order
        // differ. A null list equals only a null list.
        if (dueAtChoices != null ? !dueAtChoices.equals(offer.dueAtChoices) : offer.dueAtChoices != null) return false;
        if (createdAt != null ? !createdAt.equals(offer.createdAt) : offer.createdAt != null) return false;
        return !(expiredAt != null ? !expiredAt.equals(offer.expiredAt) : offer.expiredAt != null);

    }

    @Override
    public int hashCode() {
        // Each long is folded to 32 bits by XOR of its halves before the multiply-by-31 chain, and
        // null references add 0.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + status;
        result = 31 * result + (int) (ticketId ^ (ticketId >>> 32));
        result = 31 * result + (ticketType != null ? ticketType.hashCode() : 0);
        result = 31 * result + count;
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (buyer != null ? buyer.hashCode() : 0);
        result = 31 * result + (seller != null ? seller.hashCode() : 0);
        result = 31 * result + (dueAtChoices != null ? dueAtChoices.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (expiredAt != null ? expiredAt.hashCode() : 0);
        return result;
    }
}
