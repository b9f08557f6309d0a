/*
 * Rx error callback that forwards each Throwable to showDefaultAPIErrorDialog on the captured
 * MainActivity.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class ShowDefaultApiErrorHandler implements Action1<Throwable> {
    private final MainActivity activity;

    private ShowDefaultApiErrorHandler(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call yields a new handler bound to the given activity.
     */
    public static Action1<Throwable> create(final MainActivity activity) {
        return new ShowDefaultApiErrorHandler(activity);
    }

    @Override
    public void call(Throwable throwable) {
        activity.showDefaultAPIErrorDialog(throwable);
    }
}
