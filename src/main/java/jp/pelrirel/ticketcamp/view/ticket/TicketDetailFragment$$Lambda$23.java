/*
 * Defers a step as a Runnable that calls TicketDetailFragment's _lambda$onWatchingChange$16 with a
 * DialogFragmentManager and an EventCategoryEntity captured at creation.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.rest.entity.EventCategoryEntity;

final /* synthetic */ class TicketDetailFragment$$Lambda$23 implements Runnable {
    private final TicketDetailFragment fragment;
    private final DialogFragmentManager dialogFragmentManager;
    private final EventCategoryEntity eventCategory;

    private TicketDetailFragment$$Lambda$23(TicketDetailFragment ticketDetailFragment, DialogFragmentManager dialogFragmentManager, EventCategoryEntity eventCategoryEntity) {
        this.fragment = ticketDetailFragment;
        this.dialogFragmentManager = dialogFragmentManager;
        this.eventCategory = eventCategoryEntity;
    }

    public static Runnable lambdaFactory$(TicketDetailFragment ticketDetailFragment, DialogFragmentManager dialogFragmentManager, EventCategoryEntity eventCategoryEntity) {
        return new TicketDetailFragment$$Lambda$23(ticketDetailFragment, dialogFragmentManager, eventCategoryEntity);
    }

    /**
     * Both arguments are the objects captured at creation, not values looked up when run, so the
     * handler sees whatever state those objects hold at that later moment.
     */
    public void run() {
        this.fragment._lambda$onWatchingChange$16(this.dialogFragmentManager, this.eventCategory);
    }
}
