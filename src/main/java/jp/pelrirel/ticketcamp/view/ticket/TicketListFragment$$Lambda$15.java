/*
 * Animator update listener that hands each ValueAnimator frame to the fragment. The animator
 * itself is passed as is, so any current animated value must be read from it by the fragment's
 * handler.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.animation.ValueAnimator;

final class TicketListFragment$$Lambda$15 implements ValueAnimator.AnimatorUpdateListener {
    private final TicketListFragment fragment;

    private TicketListFragment$$Lambda$15(TicketListFragment ticketListFragment) {
        this.fragment = ticketListFragment;
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(TicketListFragment ticketListFragment) {
        return new TicketListFragment$$Lambda$15(ticketListFragment);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.fragment._lambda$onUpdateSubscriptionSuccess$11(valueAnimator);
    }
}
