/*
 * Rx error callback that hands any Throwable to showDefaultAPIErrorDialog on the MainActivity
 * given at creation.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class ShowDefaultApiErrorAction implements Action1<Throwable> {
    private final MainActivity activity;

    private ShowDefaultApiErrorAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new action per call, bound to the given activity.
     */
    public static Action1<Throwable> create(final MainActivity activity) {
        return new ShowDefaultApiErrorAction(activity);
    }

    @Override
    public void call(Throwable throwable) {
        activity.showDefaultAPIErrorDialog(throwable);
    }
}
