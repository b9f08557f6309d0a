/*
 * Rx success callback that passes each emitted ProfileEntity to onDrawerItemProfileLoaded on the
 * MainActivity given at creation.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class ClickDrawerItemAction implements Action1<ProfileEntity> {
    private final MainActivity activity;

    private ClickDrawerItemAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a fresh action per call, and the action keeps a strong reference to the activity for
     * as long as the action itself is reachable.
     */
    public static Action1<ProfileEntity> create(final MainActivity activity) {
        return new ClickDrawerItemAction(activity);
    }

    @Override
    public void call(ProfileEntity result) {
        activity.onDrawerItemProfileLoaded(result);
    }
}
