/*
 * Rx success callback for a Void stream: each emission, which can only be null, is passed to
 * MainActivity.onResendEmailFinished.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class ResendEmailFinishedAction implements Action1<Void> {
    private final MainActivity activity;

    private ResendEmailFinishedAction(final MainActivity activity) {
        this.activity = activity;
    }

    public static Action1<Void> create(final MainActivity activity) {
        return new ResendEmailFinishedAction(activity);
    }

    @Override
    public void call(Void result) {
        activity.onResendEmailFinished(result);
    }
}
