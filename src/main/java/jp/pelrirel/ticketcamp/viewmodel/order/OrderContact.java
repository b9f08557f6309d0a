/*
 * Wraps one contact message of an order with whether the seller sent it and the order's point
 * status, and derives display text from them. Subject 51 marks a completion message.
 * canObtainPoint combines a buyer's completion message with point status 2, and both getContent
 * and getActionButtonText build on it.
 */
package jp.pelrirel.ticketcamp.viewmodel.order;

import android.content.Context;
import android.support.annotation.Nullable;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.OrderContactEntity;
import jp.pelrirel.ticketcamp.rest.entity.OrderPhotoEntity;
import jp.pelrirel.ticketcamp.util.Formatter;

public class OrderContact {
    private OrderContactEntity mEntity;
    private boolean mSeller;
    private int mPointStatus;

    public OrderContact(OrderContactEntity contact, boolean seller, int pointStatus) {
        mEntity = contact;
        mSeller = seller;
        mPointStatus = pointStatus;
    }

    public boolean isSeller() {
        return mSeller;
    }

    public boolean isBuyer() {
        return !mSeller;
    }

    public boolean hasPhoto() {
        return mEntity.getPhoto() != null;
    }

    public OrderPhotoEntity getPhoto() {
        return mEntity.getPhoto();
    }

    public boolean isCompleteForSeller() {
        // A completion message (subject 51) from the seller side; isCompleteForBuyer is the same
        // check for the buyer side.
        return isSeller() && mEntity.getSubject() == 51;
    }

    public boolean isCompleteForBuyer() {
        return isBuyer() && mEntity.getSubject() == 51;
    }

    public boolean canObtainPoint() {
        // Requires both a buyer completion message and point status 2; any other status gives
        // false.
        return isCompleteForBuyer() &&
                mPointStatus == 2;
    }

    public String getClassName() {
        return mEntity.getClassName();
    }

    public String getSubjectDisplay() {
        return mEntity.getSubjectDisplay();
    }

    public int getRating() {
        return mEntity.getRating();
    }

    public String getRatingDisplay() {
        return mEntity.getRatingDisplay();
    }

    public String getUsername(Context context) {
        // Messages of class "system" show the localized system username instead of reading the
        // user entity. Any other class expects a user to be present.
        return getClassName().equals("system")
                ? context.getString(R.string.system_username)
                : mEntity.getUser().getUsername();
    }

    public String getContent(Context context) {
        String content = mEntity.getContent();

        if (canObtainPoint()) {
            // Adds the point note on its own line after the original content.
            content += "\n";
            content += context.getString(R.string.order_contact_point_obtainable);
        }

        return content;
    }

    @Nullable
    public String getActionButtonText(Context context) {
        // The seller completion check comes first and gives the transfer request text. A buyer
        // completion with point status 2 gives the point button text, and anything else returns
        // null. The seller and buyer checks exclude each other, so at most one text applies.
        return isCompleteForSeller()
                ? context.getString(R.string.money_transfer_request_button_text)
                : canObtainPoint() ? context.getString(R.string.order_contact_point_obtain_button_text)
                : null;
    }

    public String getSentAtDisplay() {
        // Passes the stored send time to the shared time formatter.
        return Formatter.formatTime(mEntity.getSentAt());
    }
}
