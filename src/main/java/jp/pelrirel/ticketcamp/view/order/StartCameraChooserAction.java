/*
 * RxJava Action0 that calls the fragment's startCameraChooser when invoked, with no arguments and
 * no other state.
 */
package jp.pelrirel.ticketcamp.view.order;

import rx.functions.Action0;

final class StartCameraChooserAction implements Action0 {
    private final OrderFragment fragment;

    private StartCameraChooserAction(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Action0 lambdaFactory$(OrderFragment fragment) {
        return new StartCameraChooserAction(fragment);
    }

    @Override
    public void call() {
        this.fragment.startCameraChooser();
    }
}
