/*
 * Dialog button listener that sends each click to MainActivity.openDrawer, passing along the
 * dialog and the index of the pressed button.
 */
package jp.pelrirel.ticketcamp;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private DialogClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new listener per call, bound to the given activity.
     */
    public static DialogInterface.OnClickListener create(final MainActivity activity) {
        return new DialogClickListener(activity);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openDrawer(dialog, which);
    }
}
