/*
 * Rx success callback that passes each emitted Integer count to
 * MainActivity.updateNotificationCount.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class UpdateNotificationCountAction implements Action1<Integer> {
    private final MainActivity activity;

    private UpdateNotificationCountAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Builds a new instance per call, bound to the given activity.
     */
    public static Action1<Integer> create(final MainActivity activity) {
        return new UpdateNotificationCountAction(activity);
    }

    @Override
    public void call(Integer count) {
        activity.updateNotificationCount(count);
    }
}
