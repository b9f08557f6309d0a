/*
 * List item click listener that keeps a List captured when it is built. On each click it passes
 * that list, together with the AdapterView, row view, position and id, to the fragment's
 * sort-click handler.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

final class TicketListFragment$$Lambda$17 implements AdapterView.OnItemClickListener {
    private final TicketListFragment fragment;
    private final List list;

    private TicketListFragment$$Lambda$17(TicketListFragment ticketListFragment, List list) {
        this.fragment = ticketListFragment;
        this.list = list;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(TicketListFragment ticketListFragment, List list) {
        return new TicketListFragment$$Lambda$17(ticketListFragment, list);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The list is held by reference and not copied, so any change to that same List object
        // after creation is what the handler sees.
        this.fragment._lambda$onClickSort$12(this.list, adapterView, view, position, id);
    }
}
