/*
 * Cancel listener that hands the dialog to an OrderFragment handler when it is cancelled, for
 * example by back press.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

final class PointInputDialogCancelListener implements DialogInterface.OnCancelListener {
    private final OrderFragment fragment;

    private PointInputDialogCancelListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static DialogInterface.OnCancelListener lambdaFactory$(OrderFragment fragment) {
        return new PointInputDialogCancelListener(fragment);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // The handler receives only the dialog, since a cancel involves no button code.
        this.fragment._lambda$showPointInputDialog$23(dialogInterface);
    }
}
