/*
 * Dialog click listener that forwards the dialog and the button code to a third OrderFragment
 * handler.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

final class GuaranteePlanDialogListener implements DialogInterface.OnClickListener {
    private final OrderFragment fragment;

    private GuaranteePlanDialogListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new GuaranteePlanDialogListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Gets no captured values, only the dialog and which, unlike PointInputDialogListener.
        this.fragment._lambda$showGuaranteePlanDialog$18(dialogInterface, which);
    }
}
