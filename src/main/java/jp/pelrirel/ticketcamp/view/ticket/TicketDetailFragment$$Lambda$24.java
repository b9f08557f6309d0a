/*
 * Bridges a dialog click to TicketDetailFragment's _lambda$askDeleteComment$17, carrying the
 * TicketCommentEntity captured at creation so the handler knows which comment the dialog
 * concerned.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;

import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;

final /* synthetic */ class TicketDetailFragment$$Lambda$24 implements DialogInterface.OnClickListener {
    private final TicketDetailFragment fragment;
    private final TicketCommentEntity comment;

    private TicketDetailFragment$$Lambda$24(TicketDetailFragment ticketDetailFragment, TicketCommentEntity ticketCommentEntity) {
        this.fragment = ticketDetailFragment;
        this.comment = ticketCommentEntity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment, TicketCommentEntity ticketCommentEntity) {
        return new TicketDetailFragment$$Lambda$24(ticketDetailFragment, ticketCommentEntity);
    }

    /**
     * The comment comes first, then the dialog and the button or item index as reported.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.fragment._lambda$askDeleteComment$17(this.comment, dialog, which);
    }
}
