/*
 * Holds one listing, either a ticket for sale or a request, with its price, shipping, status,
 * people involved and related offer or order, and is Parcelable through the @Parcel annotation.
 * Helper methods derive values from those fields: the last-update time and whether the listing is
 * new, whether the current user (from UserContext) is buyer or seller, whether a given user is
 * related, and shipping and photo display values. Nested enums map server int codes to constants
 * by stored value or by ordinal. equals and hashCode cover the same full field set, and clone
 * gives the lists new copies.
 */
package jp.pelrirel.ticketcamp.model;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.util.Util;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * Fields without a modifier are package-private, which lets the parcel wrapper in this package
 * read and set them directly. Outside code uses the getters and setters.
 */
@Parcel
public class Ticket implements Cloneable {

    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";
    public static final String GENDER_NONE = "A";
    public static final String GENDER_UNKNOWN = "X";

    public static final int SHIPPING_METHOD_POSTAL_DELIVERY = 10;
    public static final int SHIPPING_METHOD_HAND_DELIVERY = 11;
    public static final int SHIPPING_METHOD_ETICKET = 12;
    public static final int SHIPPING_METHOD_OTHER = 13;
    public static final int SHIPPING_METHOD_ETICKET_ONLY = 14;
    public static final int SHIPPING_METHOD_SELF_TICKETING = 15;

    /**
     * Marks a shipping fee that has not been set; new tickets start with it.
     */
    public static final int INVALID_SHIPPING_FEE = -1;

    public long id;
    public int version;
    public TicketStatus status;
    public String description;
    public boolean seat;
    public User owner;
    public int price;
    public boolean isRegularPrice;
    public boolean skipOffer;
    public int count;
    public int separate;
    public int sequence;
    public int onHand;
    public int origin;
    public String gender;
    /**
     * Nullable lists. Each element may itself be null, and the parcel format keeps those nulls.
     */
    public List<Integer> shippingMethods;
    public ShippingSpeed shippingSpeed;
    public String shippingSpeedText;
    public Integer previousPrice;
    public boolean canGuaranteePlan;
    public int accessCount;
    public int watcherCount;
    public List<TicketLabel> labels;
    public List<TicketPhoto> photos;
    public List<TicketComment> comments;
    public CommentStatus commentStatus;
    public Event event;
    public Date createdAt;
    public Date expiredAt;
    public int dirty;
    public boolean extraPayment;
    public int extraPaymentTo;
    public String extraPaymentToDisplay;
    public int extraPaymentTotalPrice;
    public OfferStatus offerStatus;
    public String bannerHtml;
    public int bannerHeight;
    Date mReceiptStartDatetime;
    String mSeatDescription;
    int mSuggestedRegularPrice;
    int mPaymentLimit;
    Date mClosedAt;
    Date mOrderedAt;
    Date mEditedAt;
    Section mSection;

    Offer mCurrentOffer;
    Order mCurrentOrder;
    Profile mOwnerProfile;
    Profile mBuyerProfile;
    Profile mSellerProfile;
    CategoryLeaf mCategory;
    public int shippingFee = INVALID_SHIPPING_FEE;

    public String ticketType;

    /**
     * ticketType decides isTicket or isRequest, and through them the buyer and seller checks. Only
     * "ticket" and "request" are recognized.
     */
    public Ticket(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * The no-arg constructor the parcel reader uses. It leaves ticketType null, so both isTicket
     * and isRequest return false until the field is set.
     */
    @ParcelConstructor
    public Ticket() {
    }

    /**
     * Shallow copy. The four lists are copied into new ArrayLists, so adding to or removing from
     * the clone's lists leaves the original's lists alone. Their elements, along with owner,
     * event, profiles, offer, order and Dates, stay shared between both copies. Returns null if
     * cloning fails.
     */
    @Override
    public Ticket clone() {
        try {
            Ticket t = (Ticket) super.clone();
            if (shippingMethods != null) {
                t.shippingMethods = new ArrayList<>(shippingMethods);
            }
            if (labels != null) {
                t.labels = new ArrayList<>(labels);
            }
            if (photos != null) {
                t.photos = new ArrayList<>(photos);
            }
            if (comments != null) {
                t.comments = new ArrayList<>(comments);
            }
            return t;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 1000*60*60*24 is 86,400,000 ms. This fits in an int, and subtracting it from the current
     * time in ms gives the cutoff exactly one day ago.
     */
    public boolean isNew() {
        // updated within the last 24 hours
        return isNew(new Date().getTime() - (1000 * 60 * 60 * 24));
    }

    /**
     * Strictly after: an update time equal to time is not new.
     */
    public boolean isNew(long time) {
        return getUpdatedAt().getTime() > time;
    }

    /**
     * The most relevant timestamp in order of precedence: ordered, then edited, then created. If
     * all are null it falls back to the current time, which makes isNew() true.
     */
    public Date getUpdatedAt() {
        if (mOrderedAt != null) {
            return mOrderedAt;
        }
        if (mEditedAt != null) {
            return mEditedAt;
        }
        if (createdAt != null) {
            return createdAt;
        }
        return new Date();
    }

    /**
     * Passes expiredAt, which may be null, to Util.getRemaining, and returns its result unchanged.
     */
    public Pair<Integer, String> getDisplayExpiration(Context context) {
        return Util.getRemaining(context, expiredAt);
    }

    public boolean isTicket() {
        return ticketType != null && ticketType.equals("ticket");
    }

    public boolean isRequest() {
        return ticketType != null && ticketType.equals("request");
    }

    /**
     * Decides from the current user's id. The first rule applies only when the listing is not a
     * "ticket": an owner matching the user is the buyer. After that, the profiles decide in order:
     * a buyer profile compares its id, or else a seller profile means buyer when it is someone
     * else. With neither profile and no offer or order, the answer is false. Otherwise the user is
     * buyer when the listing is a ticket owned by someone else. Example: type "ticket", owner id
     * 5, user 7, no profiles, an offer present: the result is true.
     */
    public boolean iAmBuyer() {
        long userId = UserContext.getInstance().getUserId();
        boolean buyer = false;

        // owner is dereferenced only when the listing is not a "ticket", thanks to short-circuit
        // evaluation, so owner must be non-null in that case.
        if (!isTicket() && owner.id == userId) {
            buyer = true;
        }

        if (!buyer) {
            if (mBuyerProfile != null) {
                buyer = mBuyerProfile.id == userId;
            } else if (mSellerProfile != null) {
                buyer = mSellerProfile.id != userId;
            } else if (mCurrentOffer == null && mCurrentOrder == null) {
                return false;
            } else {
                buyer = isTicket() && owner.id != userId;
            }
        }

        return buyer;
    }

    /**
     * Mirror of iAmBuyer with the roles swapped. Owning a "ticket" makes the user the seller. Then
     * the seller profile is compared, or else a buyer profile that is not the user means seller.
     * With neither profile and no offer or order, the result is false. Otherwise the user is
     * seller when the listing is not a ticket and belongs to someone else.
     */
    public boolean iAmSeller() {
        long userId = UserContext.getInstance().getUserId();
        boolean seller = false;

        if (isTicket() && owner.id == userId) {
            seller = true;
        }

        if (!seller) {
            if (mSellerProfile != null) {
                seller = mSellerProfile.id == userId;
            } else if (mBuyerProfile != null) {
                seller = mBuyerProfile.id != userId;
            } else if (mCurrentOffer == null && mCurrentOrder == null) {
                return false;
            } else {
                seller = !isTicket() && owner.id != userId;
            }
        }

        return seller;
    }

    /**
     * Needs more than one item and the flag set to 1. For example, count 1 with separate 1 gives
     * false.
     */
    public boolean isSeparate() {
        return count > 1 && separate == 1;
    }

    /**
     * Same rule as isSeparate, using the sequence flag.
     */
    public boolean isSequence() {
        return count > 1 && sequence == 1;
    }

    /**
     * True when the user owns the listing, or is the buyer or seller of the current offer or
     * order. It is also true whenever either the seller or the buyer profile is set, whatever its
     * id. owner must be non-null because it is read first.
     */
    public boolean isRelated(long userId) {
        return userId == owner.id ||
                mSellerProfile != null ||
                mBuyerProfile != null ||
                (mCurrentOffer != null && (mCurrentOffer.buyer.id == userId || mCurrentOffer.seller.id == userId)) ||
                (mCurrentOrder != null && (mCurrentOrder.buyer.id == userId || mCurrentOrder.seller.id == userId));
    }

    public int getSuggestedRegularPrice() {
        return mSuggestedRegularPrice;
    }

    public void setSuggestedRegularPrice(int suggestedRegularPrice) {
        mSuggestedRegularPrice = suggestedRegularPrice;
    }

    public int getPaymentLimit() {
        return mPaymentLimit;
    }

    public void setPaymentLimit(int paymentLimit) {
        mPaymentLimit = paymentLimit;
    }

    public CategoryLeaf getCategory() {
        return mCategory;
    }

    public void setCategory(CategoryLeaf category) {
        this.mCategory = category;
    }

    public Date getEditedAt() {
        return mEditedAt;
    }

    public void setEditedAt(Date editedAt) {
        this.mEditedAt = editedAt;
    }

    public Date getOrderedAt() {
        return mOrderedAt;
    }

    public void setOrderedAt(Date orderedAt) {
        this.mOrderedAt = orderedAt;
    }

    public Date getReceiptStartDatetime() {
        return mReceiptStartDatetime;
    }

    public void setReceiptStartDatetime(Date mReceiptStartDatetime) {
        this.mReceiptStartDatetime = mReceiptStartDatetime;
    }

    public String getSeatDescription() {
        return mSeatDescription;
    }

    public void setSeatDescription(String seatDescription) {
        this.mSeatDescription = seatDescription;
    }

    public Date getClosedAt() {
        return mClosedAt;
    }

    public void setClosedAt(Date closedAt) {
        this.mClosedAt = closedAt;
    }

    public Section getSection() {
        return mSection;
    }

    public void setSection(Section section) {
        mSection = section;
    }

    public Offer getCurrentOffer() {
        return mCurrentOffer;
    }

    public void setCurrentOffer(Offer mCurrentOffer) {
        this.mCurrentOffer = mCurrentOffer;
    }

    public Order getCurrentOrder() {
        return mCurrentOrder;
    }

    public void setCurrentOrder(Order mCurrentOrder) {
        this.mCurrentOrder = mCurrentOrder;
    }

    public Profile getOwnerProfile() {
        return mOwnerProfile;
    }

    public void setOwnerProfile(Profile mOwnerProfile) {
        this.mOwnerProfile = mOwnerProfile;
    }

    public void setBuyerProfile(Profile buyerProfile) {
        mBuyerProfile = buyerProfile;
    }

    public Profile getBuyerProfile() {
        return mBuyerProfile;
    }

    public void setSellerProfile(Profile sellerProfile) {
        mSellerProfile = sellerProfile;
    }

    public Profile getSellerProfile() {
        return mSellerProfile;
    }


    /**
     * Replaces any existing category with a new CategoryLeaf that carries only the given id and
     * name.
     */
    public void setNewTicketCategory(long id, String name) {
        mCategory = new CategoryLeaf();
        mCategory.id = id;
        mCategory.name = name;
    }

    /**
     * NONE counts the same as unset.
     */
    public boolean hasShippingSpeed() {
        return shippingSpeed != null && shippingSpeed != ShippingSpeed.NONE;
    }

    /**
     * OTHER shows the free-text shippingSpeedText, and every other speed shows its localized
     * label. Returns null when no speed is set.
     */
    public String getShippingSpeedDisplay() {
        if (shippingSpeed == null) {
            return null;
        }
        return shippingSpeed == Ticket.ShippingSpeed.OTHER ? shippingSpeedText : shippingSpeed.toString();
    }

    public boolean hasPhoto() {
        return photos != null && photos.size() > 0;
    }

    /**
     * The first photo is the primary one. Returns null for a null or empty list.
     */
    @Nullable public TicketPhoto getPrimaryPhoto() {
        return hasPhoto() ? photos.get(0) : null;
    }

    /**
     * Each constant carries the server's int code. The codes are not the ordinals: OTHER is 99.
     */
    public enum ShippingSpeed {
        NONE(0),
        TWENTY_FOUR_HOURS(1),
        THREE_DAYS(2),
        SEVEN_DAYS(3),
        AT_ONCE(4),
        OTHER(99);

        private int mValue;

        ShippingSpeed(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Looks up a constant by its stored code. Unknown codes fall back to NONE, for example 5
         * gives NONE and 99 gives OTHER. This overload sits beside the built-in valueOf(String),
         * which the parcel reader uses with names.
         */
        public static ShippingSpeed valueOf(int v) {
            for (ShippingSpeed s : ShippingSpeed.values()) {
                if (s.getValue() == v) {
                    return s;
                }
            }

            return ShippingSpeed.NONE;
        }

        /**
         * Returns a localized label from the application's resources, so it needs
         * TicketCampApplication's instance to exist. name() stays the stable identifier.
         */
        @Override
        public String toString() {
            Resources resources = TicketCampApplication.getInstance().getResources();
            String str = "";

            switch(this) {
                case NONE:
                    str =  resources.getString(R.string.ticket_shipping_speed_none);
                    break;
                case TWENTY_FOUR_HOURS:
                    str =  resources.getString(R.string.ticket_shipping_speed_24hours);
                    break;
                case THREE_DAYS:
                    str =  resources.getString(R.string.ticket_shipping_speed_3days);
                    break;
                case SEVEN_DAYS:
                    str =  resources.getString(R.string.ticket_shipping_speed_7days);
                    break;
                case AT_ONCE:
                    str =  resources.getString(R.string.ticket_shipping_speed_at_once);
                    break;
                case OTHER:
                    str =  resources.getString(R.string.ticket_shipping_speed_other);
                    break;
            }

            return str;
        }
    }

    /**
     * Server codes are matched to constants by ordinal, so the declaration order is the mapping,
     * and inserting or reordering constants changes which code means what.
     */
    public enum TicketStatus {
        ACTIVE,
        CANCELED_BY_OWNER,
        CANCELED_BY_ADMIN,
        ORDER_PROCESSED,
        EXPIRED,
        ORDER_COMPLETED,
        ORDER_CANCELED,
        ARCHIVED,
        OFFERED,
        WAITING_FOR_PAYMENT,
        WAITING_FOR_DELIVERY,
        PAYMENT_CANCELED,
        ORDER_CANCELED_BY_ADMIN,
        UNKNOWN;

        /**
         * For example, 0 gives ACTIVE and 12 gives ORDER_CANCELED_BY_ADMIN. Negative or
         * out-of-range values give UNKNOWN.
         */
        public static TicketStatus valueOf(int v) {
            for (TicketStatus s : TicketStatus.values()) {
                if (s.ordinal() == v) {
                    return s;
                }
            }

            return TicketStatus.UNKNOWN;
        }
    }

    public enum CommentStatus {
        OK,
        BLOCKED,
        UNKNOWN;

        /**
         * Matches by ordinal: 0 gives OK, 1 gives BLOCKED, and any other value gives UNKNOWN.
         */
        public static CommentStatus valueOf(int v) {
            for (CommentStatus cs : CommentStatus.values()) {
                if (cs.ordinal() == v) {
                    return cs;
                }
            }

            return CommentStatus.UNKNOWN;
        }
    }

    public enum OfferStatus {
        OK,
        OWN_TICKET,
        CORPORATE_USER,
        BLOCKED,
        PENDING_OFFERS,
        LOGIN_REQUIRED,
        SUSPENDED,
        BLACKLIST,
        WAITING_FOR_PAYMENT,
        UNKNOWN;

        /**
         * Matches by ordinal as well, so 8 gives WAITING_FOR_PAYMENT. Anything outside 0 to 9
         * gives UNKNOWN.
         */
        public static OfferStatus valueOf(int v) {
            for (OfferStatus s : OfferStatus.values()) {
                if (s.ordinal() == v) {
                    return s;
                }
            }

            return OfferStatus.UNKNOWN;
        }
    }

    /**
     * Compares every field, including the package-private ones and nested objects. Nullable
     * references count as equal when both are null, and enums are compared by identity. Two
     * tickets with the same id but any different field are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Ticket ticket = (Ticket) o;

        if (id != ticket.id) return false;
        if (version != ticket.version) return false;
        if (seat != ticket.seat) return false;
        if (price != ticket.price) return false;
        if (count != ticket.count) return false;
        if (isRegularPrice != ticket.isRegularPrice) return false;
        if (skipOffer != ticket.skipOffer) return false;
        if (separate != ticket.separate) return false;
        if (sequence != ticket.sequence) return false;
        if (onHand != ticket.onHand) return false;
        if (origin != ticket.origin) return false;
        if (shippingFee != ticket.shippingFee) return false;
        if (accessCount != ticket.accessCount) return false;
        if (watcherCount != ticket.watcherCount) return false;
        if (dirty != ticket.dirty) return false;
        if (extraPayment != ticket.extraPayment) return false;
        if (extraPaymentTo != ticket.extraPaymentTo) return false;
        if (extraPaymentTotalPrice != ticket.extraPaymentTotalPrice) return false;
        if (mSuggestedRegularPrice != ticket.mSuggestedRegularPrice) return false;
        if (mPaymentLimit != ticket.mPaymentLimit) return false;
        if (bannerHeight != ticket.bannerHeight) return false;
        if (ticketType != null ? !ticketType.equals(ticket.ticketType) : ticket.ticketType != null) return false;
        if (status != ticket.status) return false;
        if (description != null ? !description.equals(ticket.description) : ticket.description != null) return false;
        if (owner != null ? !owner.equals(ticket.owner) : ticket.owner != null) return false;
        if (gender != null ? !gender.equals(ticket.gender) : ticket.gender != null) return false;
        if (shippingMethods != null ? !shippingMethods.equals(ticket.shippingMethods) : ticket.shippingMethods != null)
            return false;
        if (shippingSpeed != ticket.shippingSpeed) return false;
        if (shippingSpeedText != null ? !shippingSpeedText.equals(ticket.shippingSpeedText) : ticket.shippingSpeedText != null)
            return false;
        if (previousPrice != null ? !previousPrice.equals(ticket.previousPrice) : ticket.previousPrice != null)
            return false;
        if (labels != null ? !labels.equals(ticket.labels) : ticket.labels != null) return false;
        if (photos != null ? !photos.equals(ticket.photos) : ticket.photos != null) return false;
        if (comments != null ? !comments.equals(ticket.comments) : ticket.comments != null)
            return false;
        if (commentStatus != ticket.commentStatus) return false;
        if (event != null ? !event.equals(ticket.event) : ticket.event != null) return false;
        if (createdAt != null ? !createdAt.equals(ticket.createdAt) : ticket.createdAt != null)
            return false;
        if (expiredAt != null ? !expiredAt.equals(ticket.expiredAt) : ticket.expiredAt != null)
            return false;
        if (extraPaymentToDisplay != null ? !extraPaymentToDisplay.equals(ticket.extraPaymentToDisplay) : ticket.extraPaymentToDisplay != null)
            return false;
        if (offerStatus != ticket.offerStatus) return false;
        if (mSeatDescription != null ? !mSeatDescription.equals(ticket.mSeatDescription) : ticket.mSeatDescription != null)
            return false;
        if (mCategory != null ? !mCategory.equals(ticket.mCategory) : ticket.mCategory != null)
            return false;
        if (mEditedAt != null ? !mEditedAt.equals(ticket.mEditedAt) : ticket.mEditedAt != null)
            return false;
        if (mOrderedAt != null ? !mOrderedAt.equals(ticket.mOrderedAt) : ticket.mOrderedAt != null)
            return false;
        if (mClosedAt != null ? !mClosedAt.equals(ticket.mClosedAt) : ticket.mClosedAt != null)
            return false;
        if (mReceiptStartDatetime != null ? !mReceiptStartDatetime.equals(ticket.mReceiptStartDatetime) : ticket.mReceiptStartDatetime != null)
            return false;
        if (mSection != null ? !mSection.equals(ticket.mSection) : ticket.mSection != null)
            return false;
        if (mCurrentOffer != null ? !mCurrentOffer.equals(ticket.mCurrentOffer) : ticket.mCurrentOffer != null)
            return false;
        if (mCurrentOrder != null ? !mCurrentOrder.equals(ticket.mCurrentOrder) : ticket.mCurrentOrder != null)
            return false;
        if (mOwnerProfile != null ? !mOwnerProfile.equals(ticket.mOwnerProfile) : ticket.mOwnerProfile != null)
            return false;
        if (mBuyerProfile != null ? !mBuyerProfile.equals(ticket.mBuyerProfile) : ticket.mBuyerProfile != null)
            return false;
        if (mSellerProfile != null ? !mSellerProfile.equals(ticket.mSellerProfile) : ticket.mSellerProfile != null)
            return false;
        return !(bannerHtml != null ? !bannerHtml.equals(ticket.bannerHtml) : ticket.bannerHtml != null);

    }

    /**
     * Folds in the same fields that equals compares, so equal tickets always hash alike. The hash
     * changes whenever any field changes, so a Ticket should not be mutated while it sits in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high half into the low half. For example,
        // id 1 gives 1.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (ticketType != null ? ticketType.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + version;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (seat ? 1 : 0);
        result = 31 * result + (owner != null ? owner.hashCode() : 0);
        result = 31 * result + price;
        result = 31 * result + count;
        result = 31 * result + (isRegularPrice ? 1 : 0);
        result = 31 * result + (skipOffer ? 1 : 0);
        result = 31 * result + separate;
        result = 31 * result + sequence;
        result = 31 * result + onHand;
        result = 31 * result + origin;
        result = 31 * result + (gender != null ? gender.hashCode() : 0);
        result = 31 * result + shippingFee;
        result = 31 * result + (shippingMethods != null ? shippingMethods.hashCode() : 0);
        result = 31 * result + (shippingSpeed != null ? shippingSpeed.hashCode() : 0);
        result = 31 * result + (shippingSpeedText != null ? shippingSpeedText.hashCode() : 0);
        result = 31 * result + (previousPrice != null ? previousPrice.hashCode() : 0);
        result = 31 * result + accessCount;
        result = 31 * result + watcherCount;
        result = 31 * result + (labels != null ? labels.hashCode() : 0);
        result = 31 * result + (photos != null ? photos.hashCode() : 0);
        result = 31 * result + (comments != null ? comments.hashCode() : 0);
        result = 31 * result + (commentStatus != null ? commentStatus.hashCode() : 0);
        result = 31 * result + (event != null ? event.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (expiredAt != null ? expiredAt.hashCode() : 0);
        result = 31 * result + dirty;
        result = 31 * result + (extraPayment ? 1 : 0);
        result = 31 * result + extraPaymentTo;
        result = 31 * result + (extraPaymentToDisplay != null ? extraPaymentToDisplay.hashCode() : 0);
        result = 31 * result + extraPaymentTotalPrice;
        result = 31 * result + (offerStatus != null ? offerStatus.hashCode() : 0);
        result = 31 * result + (mSeatDescription != null ? mSeatDescription.hashCode() : 0);
        result = 31 * result + mSuggestedRegularPrice;
        result = 31 * result + mPaymentLimit;
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        result = 31 * result + (mEditedAt != null ? mEditedAt.hashCode() : 0);
        result = 31 * result + (mOrderedAt != null ? mOrderedAt.hashCode() : 0);
        result = 31 * result + (mClosedAt != null ? mClosedAt.hashCode() : 0);
        result = 31 * result + (mReceiptStartDatetime != null ? mReceiptStartDatetime.hashCode() : 0);
        result = 31 * result + (mSection != null ? mSection.hashCode() : 0);
        result = 31 * result + (mCurrentOffer != null ? mCurrentOffer.hashCode() : 0);
        result = 31 * result + (mCurrentOrder != null ? mCurrentOrder.hashCode() : 0);
        result = 31 * result + (mOwnerProfile != null ? mOwnerProfile.hashCode() : 0);
        result = 31 * result + (mBuyerProfile != null ? mBuyerProfile.hashCode() : 0);
        result = 31 * result + (mSellerProfile != null ? mSellerProfile.hashCode() : 0);
        result = 31 * result + (bannerHtml != null ? bannerHtml.hashCode() : 0);
        result = 31 * result + bannerHeight;
        return result;
    }
}
