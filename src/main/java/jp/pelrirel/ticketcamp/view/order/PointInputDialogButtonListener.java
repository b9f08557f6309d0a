/*
 * Dialog button listener that passes the dialog and the pressed button code straight to an
 * OrderFragment handler.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

final class PointInputDialogButtonListener implements DialogInterface.OnClickListener {
    private final OrderFragment fragment;

    private PointInputDialogButtonListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new PointInputDialogButtonListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // It captures nothing else, unlike PointInputDialogListener, which also carries the input
        // field.
        this.fragment._lambda$showPointInputDialog$22(dialogInterface, which);
    }
}
