/*
 * Rx success callback that gives each emitted ProfileEntity to MainActivity.profileResult.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class ProfileResultAction implements Action1<ProfileEntity> {
    private final MainActivity activity;

    private ProfileResultAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new action per call; the action keeps its activity reference for as long as the
     * action is reachable.
     */
    public static Action1<ProfileEntity> create(final MainActivity activity) {
        return new ProfileResultAction(activity);
    }

    @Override
    public void call(ProfileEntity result) {
        activity.profileResult(result);
    }
}
