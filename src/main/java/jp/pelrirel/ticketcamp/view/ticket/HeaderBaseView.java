/*
 * Base header view that holds a Ticket; setTicket stores it but calls updateView only after a
 * subclass sets mInitialized, and never with a null ticket.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import jp.pelrirel.ticketcamp.model.Ticket;

public abstract class HeaderBaseView extends LinearLayout {

	protected Ticket mTicket;
	protected boolean mInitialized;

	public HeaderBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract void updateView();

	public void setTicket(Ticket ticket) {
		this.mTicket = ticket;

		if (mInitialized && mTicket != null) {
			updateView();
		}
	}
}
