package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

/**
 * Forwards clicks on the user info view to the fragment, passing along the clicked view.
 */
final class UserInfoClickListener implements View.OnClickListener {

	private final TicketDetailFragment fragment;

	private UserInfoClickListener(TicketDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final static View.OnClickListener create(TicketDetailFragment fragment) {
		return new UserInfoClickListener(fragment);
	}

	@Override
	public void onClick(View v) {
		this.fragment.onUserInfoClick(v);
	}

}
