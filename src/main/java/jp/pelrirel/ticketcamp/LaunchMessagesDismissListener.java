/*
 * Dialog dismiss listener that remembers a PreferenceManager and a message id. On dismiss it
 * passes both, together with the dialog, to the static MainActivity.onLaunchMessageDismissed.
 */
package jp.pelrirel.ticketcamp;

import android.content.DialogInterface;

import jp.pelrirel.ticketcamp.util.PreferenceManager;

final class LaunchMessagesDismissListener implements DialogInterface.OnDismissListener {
    private final PreferenceManager manager;
    /**
     * Captured per listener, so each dialog needs its own listener in order to report the correct
     * id.
     */
    private final long id;

    private LaunchMessagesDismissListener(final PreferenceManager manager, final long id) {
        this.manager = manager;
        this.id = id;
    }

    public static DialogInterface.OnDismissListener create(final PreferenceManager manager, final long id) {
        return new LaunchMessagesDismissListener(manager, id);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MainActivity.onLaunchMessageDismissed(manager, id, dialog);
    }
}
