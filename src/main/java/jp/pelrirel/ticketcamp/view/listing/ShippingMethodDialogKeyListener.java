/*
 * Handles key presses in an AlertDialog by delegating to the static
 * BaseTicketFormFragment.onShippingMethodDialogKey with the captured dialog and row plus the key
 * data Android supplies.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import jp.pelrirel.ticketcamp.view.widget.CompoundButtonRow;

final class ShippingMethodDialogKeyListener implements DialogInterface.OnKeyListener {
    private final AlertDialog alertDialog;
    private final CompoundButtonRow row;

    private ShippingMethodDialogKeyListener(AlertDialog alertDialog, CompoundButtonRow row) {
        this.alertDialog = alertDialog;
        this.row = row;
    }

    public static DialogInterface.OnKeyListener create(AlertDialog alertDialog, CompoundButtonRow row) {
        return new ShippingMethodDialogKeyListener(alertDialog, row);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int which, KeyEvent event) {
        return BaseTicketFormFragment.onShippingMethodDialogKey(alertDialog, row, dialog, which, event);
    }
}
