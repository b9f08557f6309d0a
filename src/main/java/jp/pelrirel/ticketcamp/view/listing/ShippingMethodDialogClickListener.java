/*
 * Ties a dialog button press to a position fixed at creation, calling the fragment's
 * onShippingMethodDialogClick with that position, the dialog and the which value.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.DialogInterface;

final class ShippingMethodDialogClickListener implements DialogInterface.OnClickListener {
    private final BaseTicketFormFragment fragment;
    /**
     * Captured once per listener, so a listener created with position 2 passes 2 on every click,
     * whatever changes afterwards.
     */
    private final int position;

    private ShippingMethodDialogClickListener(BaseTicketFormFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    public static DialogInterface.OnClickListener create(BaseTicketFormFragment fragment, int position) {
        return new ShippingMethodDialogClickListener(fragment, position);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.onShippingMethodDialogClick(position, dialog, which);
    }
}
