/*
 * Rx success callback that passes each emitted ProfileEntity to MainActivity.onProfileRefreshed.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class RefreshProfileAction implements Action1<ProfileEntity> {
    private final MainActivity activity;

    private RefreshProfileAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call returns a new action bound to the given activity; nothing is cached or shared
     * between calls.
     */
    public static Action1<ProfileEntity> create(final MainActivity activity) {
        return new RefreshProfileAction(activity);
    }

    @Override
    public void call(ProfileEntity profileEntity) {
        activity.onProfileRefreshed(profileEntity);
    }
}
