/*
 * Turns a list-item click into a call on TicketDetailFragment's
 * _lambda$showPaymentExpirationDialog$11, supplying two lists captured at creation ahead of the
 * adapter view, clicked view, position and row id.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

final /* synthetic */ class TicketDetailFragment$$Lambda$16 implements AdapterView.OnItemClickListener {
    private final TicketDetailFragment fragment;
    private final List list;
    private final ArrayList arrayList;

    private TicketDetailFragment$$Lambda$16(TicketDetailFragment ticketDetailFragment, List list, ArrayList arrayList) {
        this.fragment = ticketDetailFragment;
        this.list = list;
        this.arrayList = arrayList;
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(TicketDetailFragment ticketDetailFragment, List list, ArrayList arrayList) {
        return new TicketDetailFragment$$Lambda$16(ticketDetailFragment, list, arrayList);
    }

    /**
     * Both lists are held by reference, so the handler reads their contents at click time, and a
     * position from the click is passed through unchecked against either list's size.
     */
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.fragment._lambda$showPaymentExpirationDialog$11(this.list, this.arrayList, adapterView, view, position, id);
    }
}
