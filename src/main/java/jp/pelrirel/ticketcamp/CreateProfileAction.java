/*
 * Rx success callback that passes each emitted ProfileEntity to onProfileLoadedOnCreate on the
 * MainActivity given at creation.
 */
package jp.pelrirel.ticketcamp;

import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class CreateProfileAction implements Action1<ProfileEntity> {
    private final MainActivity activity;

    private CreateProfileAction(final MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds a new action bound to its own activity; a null activity fails only when a
     * profile arrives.
     */
    public static Action1<ProfileEntity> create(final MainActivity activity) {
        return new CreateProfileAction(activity);
    }

    @Override
    public void call(ProfileEntity result) {
        activity.onProfileLoadedOnCreate(result);
    }
}
