/*
 * Passes a dialog button press, along with the CompoundButtonRow captured in create, to the static
 * BaseTicketFormFragment.onShippingMethodRowDialogClick.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.DialogInterface;

import jp.pelrirel.ticketcamp.view.widget.CompoundButtonRow;

final class ShippingMethodRowDialogClickListener implements DialogInterface.OnClickListener {
    private final CompoundButtonRow row;

    private ShippingMethodRowDialogClickListener(CompoundButtonRow row) {
        this.row = row;
    }

    public static DialogInterface.OnClickListener create(CompoundButtonRow row) {
        return new ShippingMethodRowDialogClickListener(row);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseTicketFormFragment.onShippingMethodRowDialogClick(row, dialog, which);
    }
}
