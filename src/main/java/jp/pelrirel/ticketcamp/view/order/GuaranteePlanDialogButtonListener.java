/*
 * Dialog button listener that passes the dialog and the pressed button code to an OrderFragment
 * handler.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

final class GuaranteePlanDialogButtonListener implements DialogInterface.OnClickListener {
    private final OrderFragment fragment;

    private GuaranteePlanDialogButtonListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new GuaranteePlanDialogButtonListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The sibling handlers $18 and $20 are reached through GuaranteePlanDialogListener and
        // GuaranteePlanDialogCancelListener.
        this.fragment._lambda$showGuaranteePlanDialog$19(dialogInterface, which);
    }
}
