/*
 * Sends clicks on the time spinner view to the fragment's onClickTimeSpinner, passing the clicked
 * view.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.view.View;

final class TimeSpinnerClickListener implements View.OnClickListener {
    private final BaseTicketFormFragment fragment;

    private TimeSpinnerClickListener(BaseTicketFormFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A new listener is created on each call; none is cached.
     */
    public static View.OnClickListener create(BaseTicketFormFragment fragment) {
        return new TimeSpinnerClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onClickTimeSpinner(view);
    }
}
