/*
 * Connects a click on the listing control to the fragment's onClickListing, forwarding the clicked
 * view.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.view.View;

final class ListingClickListener implements View.OnClickListener {
    private final BaseTicketFormFragment fragment;

    private ListingClickListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseTicketFormFragment fragment) {
        return new ListingClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onClickListing(view);
    }
}
