/*
 * Lets an RxJava completion callback, which carries no value, reach the listing form with the
 * ValidationContext captured in create, through the fragment's onListingValidated.
 */
package jp.pelrirel.ticketcamp.view.listing;

import rx.functions.Action0;

final class ListingValidatedAction implements Action0 {
    private final BaseTicketFormFragment fragment;
    /**
     * Held here because Action0 passes no arguments, so this field is the only route by which the
     * context reaches the fragment.
     */
    private final ValidationContext context;

    private ListingValidatedAction(BaseTicketFormFragment fragment, ValidationContext context) {
        this.fragment = fragment;
        this.context = context;
    }

    public static Action0 create(BaseTicketFormFragment fragment, ValidationContext context) {
        return new ListingValidatedAction(fragment, context);
    }

    @Override
    public void call() {
        fragment.onListingValidated(context);
    }
}
