/*
 * Dialog button listener that pairs a MainActivity with an Rx action. On click it passes the
 * action, the dialog and the pressed button index to onActionDialogClick.
 */
package jp.pelrirel.ticketcamp;

import android.content.DialogInterface;

import rx.functions.Action1;

final class DialogActionClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    /**
     * The action is only stored here and never called; whether and when it runs is decided inside
     * onActionDialogClick.
     */
    private final Action1 action;

    private DialogActionClickListener(final MainActivity activity, final Action1 action) {
        this.activity = activity;
        this.action = action;
    }

    public static DialogInterface.OnClickListener create(final MainActivity activity, final Action1 action) {
        return new DialogActionClickListener(activity, action);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onActionDialogClick(action, dialog, which);
    }
}
