/*
 * On dialog dismissal, calls the static BaseTicketFormFragment.onShippingMethodDialogDismiss with
 * the CompoundButtonRow captured in create and the dismissed dialog.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.DialogInterface;

import jp.pelrirel.ticketcamp.view.widget.CompoundButtonRow;

final class ShippingMethodDialogDismissListener implements DialogInterface.OnDismissListener {
    /**
     * Only the row is held, not a fragment instance, because the handler called on dismissal is
     * static.
     */
    private final CompoundButtonRow row;

    private ShippingMethodDialogDismissListener(CompoundButtonRow row) {
        this.row = row;
    }

    public static DialogInterface.OnDismissListener create(CompoundButtonRow row) {
        return new ShippingMethodDialogDismissListener(row);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        BaseTicketFormFragment.onShippingMethodDialogDismiss(row, dialog);
    }
}
