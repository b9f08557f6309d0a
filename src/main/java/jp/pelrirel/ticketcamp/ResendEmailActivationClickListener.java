/*
 * Dialog button listener that sends the dialog and the pressed button index to
 * onResendEmailActivationClick on the activity given at creation.
 */
package jp.pelrirel.ticketcamp;

import android.content.DialogInterface;

final class ResendEmailActivationClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private ResendEmailActivationClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new listener on each call.
     */
    public static DialogInterface.OnClickListener create(final MainActivity activity) {
        return new ResendEmailActivationClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onResendEmailActivationClick(dialog, which);
    }
}
