/*
 * Dialog click listener that gives an OrderFragment handler the EditText captured at build time
 * along with the dialog and the pressed button code.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;
import android.widget.EditText;

final class PointInputDialogListener implements DialogInterface.OnClickListener {
    private final OrderFragment fragment;
    private final EditText input;

    private PointInputDialogListener(OrderFragment orderFragment, EditText editText) {
        this.fragment = orderFragment;
        this.input = editText;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OrderFragment fragment, EditText input) {
        return new PointInputDialogListener(fragment, input);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The input comes first, then the dialog and which, matching the fragment method's
        // parameter order.
        this.fragment._lambda$showPointInputDialog$21(this.input, dialogInterface, which);
    }
}
