/*
 * Bridges a dialog click to TicketDetailFragment's _lambda$askBlockUser$19, carrying the
 * UserEntity captured at creation so the handler receives that user with the dialog and clicked
 * index.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.DialogInterface;

import jp.pelrirel.ticketcamp.rest.entity.UserEntity;

final /* synthetic */ class TicketDetailFragment$$Lambda$26 implements DialogInterface.OnClickListener {
    private final TicketDetailFragment fragment;
    private final UserEntity user;

    private TicketDetailFragment$$Lambda$26(TicketDetailFragment ticketDetailFragment, UserEntity userEntity) {
        this.fragment = ticketDetailFragment;
        this.user = userEntity;
    }

    public static DialogInterface.OnClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment, UserEntity userEntity) {
        return new TicketDetailFragment$$Lambda$26(ticketDetailFragment, userEntity);
    }

    /**
     * The user comes first, then the dialog and the button or item index as reported.
     */
    public void onClick(DialogInterface dialog, int which) {
        this.fragment._lambda$askBlockUser$19(this.user, dialog, which);
    }
}
