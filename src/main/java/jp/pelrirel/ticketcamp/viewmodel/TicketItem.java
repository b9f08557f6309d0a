/*
 * Wraps a compact ticket entity, caching its event, place and optional promotion, and derives
 * listing-row values from them. When a promotion is present, its expiration text, price text,
 * title label, links and colors take precedence. Otherwise values come from the ticket itself or
 * from theme color resources. The constructor is private, so instances come only from with and
 * listWith. The count and unit methods combine count, separate, sequence and ordered-at state to
 * choose the quantity wording.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.PhotoEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketLabelEntity;
import jp.pelrirel.ticketcamp.rest.entity.TicketPromotionEntity;
import jp.pelrirel.ticketcamp.rest.parser.ColorParser;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.util.Util;

public class TicketItem {
    /**
     * Sentinel in the first slot of getDisplayExpiration's pair, marking text supplied by the
     * promotion rather than a remaining time computed from the ticket.
     */
    public static final int TICKET_EXPIRATION_FIXED = -1;
    /**
     * Fixed locale used for the count range, so its digits do not depend on the user's locale.
     */
    private static Locale C_LOCALE = L10n.posixLocale();

    private CompactTicketEntity mTicket;
    private EventEntity mEvent;
    private PlaceEntity mPlace;
    @Nullable
    private TicketPromotionEntity mPromotion;

    public static TicketItem with(CompactTicketEntity ticket) {
        return new TicketItem(ticket);
    }

    /**
     * Keeps the input order; an empty input gives an empty, mutable list.
     */
    public static List<TicketItem> listWith(List<? extends CompactTicketEntity> tickets) {
        List<TicketItem> items = new ArrayList<>();
        for (CompactTicketEntity t : tickets) {
            items.add(new TicketItem(t));
        }
        return items;
    }

    private TicketItem(CompactTicketEntity ticket) {
        mTicket = ticket;
        // The event is read eagerly here and must be non-null; its place is cached for
        // getPlaceDisplay.
        mEvent = ticket.getEvent();
        mPlace = ticket.getEvent().getPlace();
        mPromotion = ticket.getPromotion();
    }

    public CompactTicketEntity getEntity() {
        return mTicket;
    }

    public long getId() {
        return mTicket.getId();
    }

    public boolean isTicket() {
        return mTicket.isTicket();
    }

    public boolean isOfficial() {
        return mTicket.isOfficial();
    }

    public boolean isSeparate() {
        // Both separate and sequence are int flags where only 1 means true.
        return mTicket.getSeparate() == 1;
    }

    public boolean isSequence() {
        return mTicket.getSequence() == 1;
    }

    public boolean isExtraPayment() {
        return mTicket.isExtraPayment();
    }

    public boolean isSkipOffer() {
        return mTicket.isSkipOffer();
    }

    public long getOwnerId() {
        return mTicket.getOwner().getId();
    }

    public int getStatus() {
        return mTicket.getStatus();
    }

    /** first is TICKET_EXPIRATION_FIXED when the promotion supplies the expiration text. */
    public Pair<Integer, String> getDisplayExpiration(Context context) {
        String expiredAtDisplay = (mPromotion != null) ?
                mPromotion.getExpiredAtDisplay() : null;

        // Promotion text wins even when the ticket has its own expiration; otherwise
        // Util.getRemaining builds the pair from expiredAt.
        return (expiredAtDisplay != null)
                ? new Pair<Integer, String>(TICKET_EXPIRATION_FIXED, expiredAtDisplay)
                : Util.getRemaining(context, mTicket.getExpiredAt());
    }

    public String getEventName() {
        return mEvent.getName();
    }

    public String getPlaceDisplay() {
        // Example: name "Hall" with short prefecture "Tokyo" gives "Hall(Tokyo)".
        return String.format("%s(%s)", mPlace.getName(), mPlace.getShortPrefecture());
    }

    public String getPriceDisplay() {
        String promotionPriceDisplay = (mPromotion != null) ?
                mPromotion.getPriceDisplay() : null;
        // Promotion price text is used verbatim; otherwise the integer price is digit-grouped,
        // e.g. 4000 gives "4,000".
        return (promotionPriceDisplay != null) ?
                promotionPriceDisplay :
                NumberFormat.getIntegerInstance().format(mTicket.getPrice());
    }

    /** 旧金額 */
    public @Nullable String getPreviousPriceDisplay() {
        Integer previousPrice = mTicket.getPreviousPrice();

        // Shown only when strictly higher than the current price, e.g. previous 5000 against
        // current 4000 gives "5,000"; an equal, lower or missing value gives null.
        return (previousPrice != null && previousPrice > mTicket.getPrice()) ?
                NumberFormat.getIntegerInstance().format(previousPrice) :
                null;
    }

    public String getCountDisplay() {
        int count = mTicket.getCount();
        // An unordered, separable listing of 4 shows "1-4"; an ordered, non-separate or
        // single-count ticket shows the plain count.
        return (count > 1 && isSeparate() && mTicket.getOrderedAt() == null)
                ? String.format(C_LOCALE, "1-%d", count)
                : String.valueOf(count);
    }

    public String getCountUnit(Context context) {
        String unit = context.getString(R.string.ticket_count_unit);
        // Official tickets and counts below 2 always use the base unit with no suffix.
        if (isOfficial() || mTicket.getCount() < 2) {
            return unit;
        }

        // Once ordered, the wording switches to the order variant, which depends on the sequence
        // flag.
        if (mTicket.getOrderedAt() != null) {
            return getCountUnitForOrder(context);
        }

        // Entries where isTicket is true always get a separate or not-separate suffix; other
        // entries get a suffix only when separable, and otherwise null leaves the base unit alone.
        String suffix = (mTicket.isTicket()) ?
                ((isSeparate()) ?
                        context.getString(R.string.ticket_count_unit_suffix_ticket_separate)
                        : context.getString(R.string.ticket_count_unit_suffix_ticket_not_separate)) :
                ((isSeparate()) ?
                        context.getString(R.string.ticket_count_unit_suffix_request_separate) :
                        null);

        return (suffix != null) ?
                String.format("%s %s", unit, suffix) :
                unit;
    }

    public String getCountDisplayForOrder() {
        return String.valueOf(mTicket.getCount());
    }

    public String getCountUnitForOrder(Context context) {
        // The sequence unit applies only to more than one ticket; a single sequence ticket uses
        // the base unit.
        return (mTicket.getCount() > 1 && isSequence()) ?
                context.getString(R.string.ticket_count_unit_sequence) :
                context.getString(R.string.ticket_count_unit);
    }

    public String getDescriptionForRow() {
        String seat = mTicket.getSeatDescription();
        // Runs of whitespace, including newlines, collapse to single spaces so the text fits one
        // row; a non-empty seat is prefixed with one space between.
        String description = mTicket.getDescription().replaceAll("\\s+", " ");
        return !TextUtils.isEmpty(seat) ?
                String.format("%s %s", seat, description) :
                description;
    }

    public @Nullable String getExtraPaymentDisplay(Context context) {
        if (!isExtraPayment()) {
            return null;
        }
        NumberFormat formatter = NumberFormat.getIntegerInstance();
        Integer extraPaymentTotalPrice = mTicket.getExtraPaymentTotalPrice();

        // Without a total price the generic extra-payment text is shown; with one, it is formatted
        // into the text, e.g. 1200 gives "1,200".
        if (extraPaymentTotalPrice == null) {
            return context.getString(R.string.ticket_extra_payment);
        }
        String totalPrice = formatter.format(extraPaymentTotalPrice);
        return context.getString(R.string.ticket_extra_payment_with_price,
                totalPrice);
    }

    public @Nullable String getStartDateTimeDisplay() {
        // An event id of 0 is treated as no event, so no start time is shown.
        return (mEvent.getId() == 0) ?
                null :
                Formatter.formatEventStartDateTime(mEvent);
    }

    public Date getEditedAt() {
        Date editedAt = mTicket.getEditedAt();
        // Falls back to the creation time when the ticket was never edited.
        return editedAt == null ? mTicket.getCreatedAt() : editedAt;
    }

    public int getWatcherCount() {
        return mTicket.getWatcherCount();
    }

    public @Nullable TicketLabelEntity getTitleLabel() {
        return mPromotion != null ? mPromotion.getTitleLabel() : null;
    }

    public @NonNull List<TicketLabelEntity> getLabels() {
        List<TicketLabelEntity> labels = mTicket.getLabels();
        // Never returns null, so callers can iterate without checking.
        return labels != null ? labels : Collections.<TicketLabelEntity>emptyList();
    }

    public @Nullable Uri getIconUri() {
        List<PhotoEntity> photos = mTicket.getPhotos();
        // Uses the small image of the first photo only; a null or empty photo list gives null.
        return (photos != null && photos.size() > 0)
                ? photos.get(0).getSmallUri()
                : null;
    }

    public @Nullable Uri getPromotionUri() {
        return (mPromotion != null) ? Uri.parse(mPromotion.getUrl()) : null;
    }

    public @Nullable Uri getBackgroundUri() {
        return (mPromotion != null) ? Uri.parse(mPromotion.getBackgroundUrl()) : null;
    }

    public @ColorInt int getTitleColor(Context context) {
        String colorStr = (mPromotion != null) ? mPromotion.getTitleColor() : null;
        // A promotion color string is parsed with ColorParser; without one, the theme resource is
        // used. Body text and bold text share the same fallback color.
        return colorStr != null ?
                ColorParser.parseColor(colorStr) :
                ContextCompat.getColor(context, R.color.text_color_title);
    }

    public @ColorInt int getTextColor(Context context) {
        String colorStr = (mPromotion != null) ? mPromotion.getTextColor() : null;
        return colorStr != null ?
                ColorParser.parseColor(colorStr) :
                ContextCompat.getColor(context, R.color.text_color_body);
    }

    public @ColorInt int getBoldTextColor(Context context) {
        String colorStr = (mPromotion != null) ? mPromotion.getBoldTextColor() : null;
        return colorStr != null ?
                ColorParser.parseColor(colorStr) :
                ContextCompat.getColor(context, R.color.text_color_body);
    }
}
