/*
 * Rx success callback that hands the emitted raw List to MainActivity.onGetLaunchMessages.
 */
package jp.pelrirel.ticketcamp;

import java.util.List;

import rx.functions.Action1;

final class LaunchMessagesAction implements Action1<List> {
    private final MainActivity activity;

    private LaunchMessagesAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new action per call; the list is passed on unchanged, whether or not it is empty.
     */
    public static Action1<List> create(final MainActivity activity) {
        return new LaunchMessagesAction(activity);
    }

    @Override
    public void call(List messageEntities) {
        activity.onGetLaunchMessages(messageEntities);
    }
}
