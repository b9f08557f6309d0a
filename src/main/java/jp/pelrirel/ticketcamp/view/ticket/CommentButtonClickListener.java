package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;

/**
 * Forwards comment button clicks to the fragment; the private constructor leaves create as the
 * only way in.
 */
final class CommentButtonClickListener implements View.OnClickListener {

	private final TicketDetailFragment fragment;

	private CommentButtonClickListener(TicketDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final static View.OnClickListener create(TicketDetailFragment fragment) {
		return new CommentButtonClickListener(fragment);
	}

	@Override
	public void onClick(View v) {
		this.fragment.onCommentButtonClick(v);
	}

}
