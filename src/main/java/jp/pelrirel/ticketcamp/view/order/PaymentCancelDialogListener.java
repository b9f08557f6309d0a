/*
 * Dialog click listener that sends the dialog and the pressed button code to one OrderFragment
 * handler.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

final class PaymentCancelDialogListener implements DialogInterface.OnClickListener {
    private final OrderFragment fragment;

    private PaymentCancelDialogListener(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OrderFragment fragment) {
        return new PaymentCancelDialogListener(fragment);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which arrives as given, for example DialogInterface.BUTTON_POSITIVE (-1) or
        // BUTTON_NEGATIVE (-2).
        this.fragment._lambda$showPaymentCancelDialog$13(dialogInterface, which);
    }
}
