/*
 * Acts as an RxJava error handler that passes each received Throwable unchanged to the fragment's
 * onRequestError.
 */
package jp.pelrirel.ticketcamp.view.listing;

import rx.functions.Action1;

final class RequestErrorSecondAction implements Action1<Throwable> {
    private final BaseTicketFormFragment fragment;

    private RequestErrorSecondAction(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1<Throwable> create(BaseTicketFormFragment fragment) {
        return new RequestErrorSecondAction(fragment);
    }

    @Override
    public void call(Throwable error) {
        fragment.onRequestError(error);
    }
}
