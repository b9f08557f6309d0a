/*
 * RxJava Action1 that casts each emitted item to OrderContact and hands it to the fragment's
 * onClickContact.
 */
package jp.pelrirel.ticketcamp.view.order;

import jp.pelrirel.ticketcamp.viewmodel.order.OrderContact;

import rx.functions.Action1;

final class ContactClickAction implements Action1 {
    private final OrderFragment fragment;

    private ContactClickAction(OrderFragment orderFragment) {
        this.fragment = orderFragment;
    }

    public static Action1 lambdaFactory$(OrderFragment fragment) {
        return new ContactClickAction(fragment);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if the stream emits anything other than an
        // OrderContact, while null passes through to the fragment.
        this.fragment.onClickContact((OrderContact) obj);
    }
}
