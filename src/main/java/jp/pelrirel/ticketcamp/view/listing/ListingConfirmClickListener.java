/*
 * Handles a button press in a dialog by passing the dialog and the pressed button's which value to
 * the fragment's onListingConfirmClick.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.DialogInterface;

final class ListingConfirmClickListener implements DialogInterface.OnClickListener {
    private final BaseTicketFormFragment fragment;

    private ListingConfirmClickListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static DialogInterface.OnClickListener create(BaseTicketFormFragment fragment) {
        return new ListingConfirmClickListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onListingConfirmClick(dialog, which);
    }
}
