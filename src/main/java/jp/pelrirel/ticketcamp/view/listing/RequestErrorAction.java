/*
 * Turns an RxJava error into a call to the fragment's onRequestError, forwarding the Throwable
 * unchanged.
 */
package jp.pelrirel.ticketcamp.view.listing;

import rx.functions.Action1;

final class RequestErrorAction implements Action1<Throwable> {
    private final BaseTicketFormFragment fragment;

    private RequestErrorAction(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Each call builds a new instance holding the given fragment.
     */
    public static Action1<Throwable> create(BaseTicketFormFragment fragment) {
        return new RequestErrorAction(fragment);
    }

    @Override
    public void call(Throwable error) {
        fragment.onRequestError(error);
    }
}
