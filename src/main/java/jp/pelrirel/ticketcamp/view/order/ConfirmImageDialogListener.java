/*
 * Forwards a dialog button press to OrderFragment together with the UploadImage bound when the
 * listener was made. The fragment therefore gets that same image however much later the button is
 * pressed.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.DialogInterface;

import jp.pelrirel.ticketcamp.rest.mime.UploadImage;

final class ConfirmImageDialogListener implements DialogInterface.OnClickListener {
    private final OrderFragment fragment;
    private final UploadImage image;

    private ConfirmImageDialogListener(OrderFragment orderFragment, UploadImage uploadImage) {
        this.fragment = orderFragment;
        this.image = uploadImage;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OrderFragment fragment, UploadImage image) {
        return new ConfirmImageDialogListener(fragment, image);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // The which code is passed through unchanged, so the fragment decides what to do for each
        // button.
        this.fragment._lambda$confirmImage$16(this.image, dialogInterface, which);
    }
}
