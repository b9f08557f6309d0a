/*
 * Rx error callback that hands any Throwable to the static
 * MainActivity.onAnonymousUserNotificationCountError, without holding any activity reference.
 */
package jp.pelrirel.ticketcamp;

import rx.functions.Action1;

final class AnonymousNotificationCountErrorAction implements Action1<Throwable> {
    /**
     * Holds no state, so this one eagerly built instance is returned by every create call.
     */
    private static final AnonymousNotificationCountErrorAction instance = new AnonymousNotificationCountErrorAction();

    private AnonymousNotificationCountErrorAction() {}

    public static Action1<Throwable> create() {
        return instance;
    }

    @Override
    public void call(Throwable throwable) {
        MainActivity.onAnonymousUserNotificationCountError(throwable);
    }
}
