/*
 * Rx error callback that forwards any Throwable to onProfileRefreshError on the activity given at
 * creation.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class RefreshProfileErrorAction implements Action1<Throwable> {
    private final MainActivity activity;

    private RefreshProfileErrorAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new instance per call.
     */
    public static Action1<Throwable> create(final MainActivity activity) {
        return new RefreshProfileErrorAction(activity);
    }

    @Override
    public void call(Throwable throwable) {
        activity.onProfileRefreshError(throwable);
    }
}
