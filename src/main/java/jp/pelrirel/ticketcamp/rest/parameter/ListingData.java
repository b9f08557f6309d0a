/*
 * Builds the parameters for listing a ticket for sale from a Ticket model. A static fromTicket
 * creates an instance and calls inject, which first lets BaseTicketData copy the shared fields and
 * then fills the listing-only fields. Ticket booleans become 1 or null, and dependent fields are
 * cleared when the flag that controls them is off. Wrapper types let an unset field hold null
 * rather than a zero default.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import jp.pelrirel.ticketcamp.model.Section;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.model.TicketPhoto;

/**
 * 出品データ
 */
public class ListingData extends BaseTicketData {

    /**
     * inject in this class never sets the memo; only setMemo changes it here.
     */
    @Nullable
    String memo;

    /**
     * Copied straight from Ticket.onHand by inject.
     */
    int onHand;

    int origin;

    /** 定価 */
    @Nullable
    Integer suggestedRegularPrice;

    /** 追加精算あり */
    @Nullable
    Integer extraPayment;

    /** 追加精算上限額 */
    @Nullable
    Integer extraPaymentTo;

    /** 追加精算実額 */
    @Nullable
    Integer extraPaymentTotalPrice;

    /** 汚れ */
    @Nullable
    Integer dirty;

    /** セクションID */
    @Nullable
    Long sectionId;

    /** 写真ID */
    @Nullable
    Long photoId;

    /** 配送速度 */
    @Nullable
    Integer shippingSpeed;

    /** 配送速度自由記述文 */
    @Nullable
    String shippingSpeedText;

    /** 即決購入 */
    @Nullable
    Integer skipOffer;

    /** 決済期限 */
    @Nullable
    Integer paymentLimit;

    public void setDirty(@Nullable Integer dirty) {
        this.dirty = dirty;
    }

    public void setExtraPayment(@Nullable Integer extraPayment) {
        this.extraPayment = extraPayment;
    }

    public void setExtraPaymentTo(@Nullable Integer extraPaymentTo) {
        this.extraPaymentTo = extraPaymentTo;
    }

    public void setExtraPaymentTotalPrice(@Nullable Integer extraPaymentTotalPrice) {
        this.extraPaymentTotalPrice = extraPaymentTotalPrice;
    }

    public void setMemo(@Nullable String memo) {
        this.memo = memo;
    }

    public void setOnHand(int onHand) {
        this.onHand = onHand;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setPaymentLimit(@Nullable Integer paymentLimit) {
        this.paymentLimit = paymentLimit;
    }

    public void setPhotoId(@Nullable Long photoId) {
        this.photoId = photoId;
    }

    public void setSectionId(@Nullable Long sectionId) {
        this.sectionId = sectionId;
    }

    public void setShippingSpeed(@Nullable Integer shippingSpeed) {
        this.shippingSpeed = shippingSpeed;
    }

    public void setShippingSpeedText(@Nullable String shippingSpeedText) {
        this.shippingSpeedText = shippingSpeedText;
    }

    public void setSkipOffer(@Nullable Integer skipOffer) {
        this.skipOffer = skipOffer;
    }

    public void setSuggestedRegularPrice(@Nullable Integer suggestedRegularPrice) {
        this.suggestedRegularPrice = suggestedRegularPrice;
    }

    /**
     * A ticket whose isTicket is false is rejected with IllegalArgumentException before any
     * instance is built.
     */
    public static ListingData fromTicket(Ticket ticket) {

        if (!ticket.isTicket()) {
            throw new IllegalArgumentException("not ticket!");
        }

        ListingData ticketData = new ListingData();

        ticketData.inject(ticket);

        return ticketData;
    }

    /**
     * A nonzero photoId replaces the primary photo id that inject set; 0 keeps inject's value,
     * which is null when the ticket has no primary photo.
     */
    public static ListingData fromTicket(Ticket ticket, long photoId) {

        ListingData ticketData = fromTicket(ticket);

        if (photoId != 0) {
            ticketData.setPhotoId(photoId);
        }

        return ticketData;
    }

    @Override
    public void inject(Ticket ticket) {

        // Fills the fields shared with RequestData through BaseTicketData before the listing-only
        // fields below.
        super.inject(ticket);

        setOrigin(ticket.origin);

        setOnHand(ticket.onHand);

        // A regular price is kept only when the ticket is flagged as regular price and the price
        // is positive; isRegularPrice true with a price of 0 still stores null.
        if (ticket.isRegularPrice && ticket.getSuggestedRegularPrice() > 0) {
            setSuggestedRegularPrice(ticket.getSuggestedRegularPrice());
        } else {
            setSuggestedRegularPrice(null);
        }

        // The three extra-payment fields move together: with the flag on, extraPayment is 1 and
        // the cap is copied; with it off, all three are nulled, so no value from an earlier inject
        // on the same object remains.
        if (ticket.extraPayment) {

            setExtraPayment(1);

            setExtraPaymentTo(ticket.extraPaymentTo);

            // A total of 0 or less is stored as null rather than as 0.
            if (ticket.extraPaymentTotalPrice > 0) {
                setExtraPaymentTotalPrice(ticket.extraPaymentTotalPrice);
            } else {
                setExtraPaymentTotalPrice(null);
            }
        } else {
            setExtraPayment(null);

            setExtraPaymentTo(null);

            setExtraPaymentTotalPrice(null);
        }

        // Stays null when no label carries either dirt class, leaving the condition unspecified.
        Integer dirty = null;

        // The first label whose class is DIRTY or NOT_DIRTY decides and the loop stops there, so
        // later labels are ignored; for labels [DISCOUNT, NOT_DIRTY, DIRTY] the result is 0.
        for (TicketLabel label : ticket.labels) {
            if (TextUtils.equals(label.displayClass, DisplayClass.DIRTY)) {
                dirty = 1;
                break;
            } else if (TextUtils.equals(label.displayClass, DisplayClass.NOT_DIRTY)) {
                dirty = 0;
                break;
            }
        }

        setDirty(dirty);

        // A missing section or primary photo gives a null id, not 0.
        Section section = ticket.getSection();

        setSectionId(section != null ? section.id : null);

        TicketPhoto photo = ticket.getPrimaryPhoto();

        setPhotoId(photo != null ? photo.id: null);

        // With no shipping speed, both the value and its text are nulled; otherwise the value is
        // unwrapped to its int code.
        if (ticket.shippingSpeed != null) {

            int shippingSpeed = ticket.shippingSpeed.getValue();

            setShippingSpeed(shippingSpeed);

            // Free text is kept only for OTHER (99); for any other speed, e.g. THREE_DAYS, the
            // text is cleared even if the ticket has some.
            if (shippingSpeed == ShippingSpeed.OTHER) {
                setShippingSpeedText(ticket.shippingSpeedText);
            } else {
                setShippingSpeedText(null);
            }
        } else {

            setShippingSpeed(null);
            setShippingSpeedText(null);
        }

        // A payment limit is set only for instant purchase (skipOffer 1); without it both fields
        // are null.
        if (ticket.skipOffer) {
            setSkipOffer(1);

            setPaymentLimit(ticket.getPaymentLimit());
        } else {
            setSkipOffer(null);
            setPaymentLimit(null);
        }
    }
}
