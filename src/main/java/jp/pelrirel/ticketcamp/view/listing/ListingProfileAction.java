/*
 * Pairs a loaded profile with the Ticket captured at creation: when the RxJava stream emits a
 * ProfileEntity, both are handed to the fragment's onListingProfileLoaded.
 */
package jp.pelrirel.ticketcamp.view.listing;

import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

import rx.functions.Action1;

final class ListingProfileAction implements Action1<ProfileEntity> {
    private final BaseTicketFormFragment fragment;
    /**
     * Fixed at creation, so each profile is matched with the ticket given to create, not with any
     * ticket chosen later.
     */
    private final Ticket ticket;

    private ListingProfileAction(BaseTicketFormFragment fragment, Ticket ticket) {
        this.fragment = fragment;
        this.ticket = ticket;
    }

    public static Action1<ProfileEntity> create(BaseTicketFormFragment fragment, Ticket ticket) {
        return new ListingProfileAction(fragment, ticket);
    }

    @Override
    public void call(ProfileEntity profile) {
        fragment.onListingProfileLoaded(ticket, profile);
    }
}
