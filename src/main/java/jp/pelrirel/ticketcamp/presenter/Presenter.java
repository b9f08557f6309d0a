/*
 * Lifecycle hooks that every presenter implements, plus bindLifecycle to attach those hooks to a
 * LifecyclePublisher.
 */
package jp.pelrirel.ticketcamp.presenter;

import jp.pelrirel.ticketcamp.LifecyclePublisher;

public interface Presenter {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void bindLifecycle(LifecyclePublisher publisher);
}
