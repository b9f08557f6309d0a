/*
 * Registers onResume, onPause and onDestroy as listeners on a LifecyclePublisher. onCreate is not
 * registered and is not wired here.
 */
package jp.pelrirel.ticketcamp.presenter;

import jp.pelrirel.ticketcamp.LifecyclePublisher;

public abstract class BasePresenter implements Presenter {

    @Override
    public void bindLifecycle(LifecyclePublisher publisher) {
        publisher.addOnResumeListener(this::onResume);
        publisher.addOnPauseListener(this::onPause);
        publisher.addOnDestroyListener(this::onDestroy);
    }
}
