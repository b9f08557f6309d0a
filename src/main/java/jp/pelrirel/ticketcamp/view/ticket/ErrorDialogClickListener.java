package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;

/**
 * Forwards each dialog button press, with the dialog and the pressed button index, to the
 * fragment's handler.
 */
final class ErrorDialogClickListener implements DialogInterface.OnClickListener {

	private final TicketDetailFragment fragment;

	private ErrorDialogClickListener(TicketDetailFragment fragment) {
		this.fragment = fragment;
	}

	public final static DialogInterface.OnClickListener create(TicketDetailFragment fragment) {
		return new ErrorDialogClickListener(fragment);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.fragment.onErrorDialogClick(dialog, which);
	}

}
