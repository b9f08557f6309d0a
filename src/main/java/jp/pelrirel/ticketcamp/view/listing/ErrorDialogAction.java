/*
 * Serves as an RxJava error handler: any Throwable that reaches it is passed to the fragment's
 * showDefaultAPIErrorDialog.
 */
package jp.pelrirel.ticketcamp.view.listing;

import rx.functions.Action1;

final class ErrorDialogAction implements Action1<Throwable> {
    private final BaseTicketFormFragment fragment;

    private ErrorDialogAction(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static Action1<Throwable> create(BaseTicketFormFragment fragment) {
        return new ErrorDialogAction(fragment);
    }

    @Override
    public void call(Throwable error) {
        fragment.showDefaultAPIErrorDialog(error);
    }
}
