/*
 * Routes clicks on the date spinner view to the fragment's onClickDateSpinner, passing the clicked
 * view along.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.view.View;

final class DateSpinnerClickListener implements View.OnClickListener {
    private final BaseTicketFormFragment fragment;

    private DateSpinnerClickListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Returns the plain View.OnClickListener type, so the held fragment stays hidden from callers.
     */
    public static View.OnClickListener create(BaseTicketFormFragment fragment) {
        return new DateSpinnerClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onClickDateSpinner(view);
    }
}
