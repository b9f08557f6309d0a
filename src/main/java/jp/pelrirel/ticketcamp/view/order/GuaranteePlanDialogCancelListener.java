/*
 * Cancel listener that hands the dialog to an OrderFragment handler when the dialog is cancelled
 * rather than closed through one of its buttons.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

final class GuaranteePlanDialogCancelListener implements DialogInterface.OnCancelListener {
    private final OrderFragment fragment;

    private GuaranteePlanDialogCancelListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static DialogInterface.OnCancelListener lambdaFactory$(OrderFragment fragment) {
        return new GuaranteePlanDialogCancelListener(fragment);
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Android fires onCancel on back press or an outside touch, when the dialog allows
        // cancelling.
        this.fragment._lambda$showGuaranteePlanDialog$20(dialogInterface);
    }
}
