/*
 * Turns a list-item click into a call on TicketDetailFragment's _lambda$showTicketCountDialog$10,
 * supplying the item list, text and flag fixed at creation ahead of the adapter view, clicked
 * view, position and row id.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final /* synthetic */ class TicketDetailFragment$$Lambda$15 implements AdapterView.OnItemClickListener {
    private final TicketDetailFragment fragment;
    private final ArrayList items;
    private final String text;
    private final boolean flag;

    private TicketDetailFragment$$Lambda$15(TicketDetailFragment ticketDetailFragment, ArrayList items, String text, boolean flag) {
        this.fragment = ticketDetailFragment;
        this.items = items;
        this.text = text;
        this.flag = flag;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment, ArrayList items, String text, boolean flag) {
        return new TicketDetailFragment$$Lambda$15(ticketDetailFragment, items, text, flag);
    }

    /**
     * Only the list reference is held, so the handler sees the list's contents as they are at
     * click time, while text and flag keep their captured values.
     */
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.fragment._lambda$showTicketCountDialog$10(this.items, this.text, this.flag, adapterView, view, position, id);
    }
}
