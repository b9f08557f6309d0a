/*
 * Handles messages that each carry a fragment to swap into the main activity's content frame, with
 * arg1 as an animation flag and arg2 as a back-stack label index. Before replacing, it closes the
 * drawer for any fragment other than TopFragment and hides the progress view for the notifications
 * screen. Every replacement is pushed on the back stack, named from BACK_STACK_NAMES when arg2 is
 * positive and otherwise by fragment type.
 */
package jp.pelrirel.ticketcamp;

import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.home.NotificationsFragment;
import jp.pelrirel.ticketcamp.view.home.TopFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketListFragment;
import jp.pelrirel.ticketcamp.view.ticket.list.EventListFragment;

class MainReplaceFragmentHandler extends ReplaceFragmentHandler {
    public MainReplaceFragmentHandler(Looper looper) {
        super(looper);
    }

    @Override
    protected void processMessage(Message msg) {
        // Assumes the handler's activity is a MainActivity; any other activity throws
        // ClassCastException.
        MainActivity activity = (MainActivity) this.getActivity();
        TCBaseFragment fragment = (TCBaseFragment) msg.obj;
        // Only exactly 1 turns animation on, so arg1 of 2 gives an instant replace.
        boolean animated = msg.arg1 == 1;
        int backStackLabel = msg.arg2;

        if (!(fragment instanceof TopFragment)) {
            activity.closeDrawer();
            if (fragment instanceof NotificationsFragment) {
                // hide the activity's progress view for the notifications screen
                View progressView = activity.findViewById(R.id.progress_view);
                if (progressView != null) progressView.setVisibility(View.GONE);
            }
        }

        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction tran = manager.beginTransaction();
        if (animated) {
            if (fragment instanceof NotificationsFragment) {
                // The four animations are enter, exit, pop-enter and pop-exit, so notifications
                // fade both ways while other screens slide up in and slide down out on back.
                tran.setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out,
                        R.anim.short_fade_in, R.anim.short_fade_out);
            } else {
                tran.setCustomAnimations(R.anim.slide_in_up, R.anim.short_fade_out,
                        R.anim.short_fade_in, R.anim.slide_out_down);
            }
        }
        tran.replace(R.id.content_frame, fragment);

        // A zero or negative arg2 falls through to type-based names, so index 0 of
        // BACK_STACK_NAMES is never used here; arg2 of 3 names the entry BACK_STACK_NAMES[3], and
        // an index past the array's end throws.
        if (backStackLabel > 0) {
            tran.addToBackStack(BACK_STACK_NAMES[backStackLabel]);
        } else {
            if (fragment instanceof TopFragment) {
                tran.addToBackStack("top");
            } else if (fragment instanceof TicketListFragment) {
                tran.addToBackStack("ticketList");
            } else if (fragment instanceof EventListFragment) {
                tran.addToBackStack("eventList");
            } else {
                // A null name still creates a back-stack entry that Back pops, but it cannot be
                // popped to by name.
                tran.addToBackStack(null);
            }
        }
        // commit() runs the transaction later on the main thread and throws IllegalStateException
        // if the activity's state has already been saved.
        tran.commit();
    }
}
