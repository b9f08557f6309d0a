/*
 * Dialog button listener that forwards the dialog and the button index to the static
 * MainActivity.onResendEmailActivationSecondaryClick.
 */
package jp.pelrirel.ticketcamp;

import android.content.DialogInterface;

final class ResendEmailStaticClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds no activity, so every create call returns this one shared instance.
     */
    private static final ResendEmailStaticClickListener instance = new ResendEmailStaticClickListener();

    private ResendEmailStaticClickListener() {}

    public static DialogInterface.OnClickListener create() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.onResendEmailActivationSecondaryClick(dialog, which);
    }
}
