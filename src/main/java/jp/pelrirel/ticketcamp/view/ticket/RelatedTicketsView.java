/*
 * Shows a titled list of compact tickets, one row per ticket, inside a container inflated from a
 * layout. It forwards row clicks and watch-state changes to listeners held by this view.
 * setTickets rebuilds every row from the given list and wires each row back to this view's
 * handlers. Those handlers look up the current listener only when an event fires, so listeners may
 * be set before or after the rows are built. AndroidAnnotations binds the title and container
 * fields from the layout, so setTitle and setTickets work only after that binding.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Date;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.content.OnTicketClickListener;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.related_tickets)
public class RelatedTicketsView extends LinearLayout {

    @ViewById(R.id.related_tickets_title)
    protected SectionHeaderView mRelatedTicketsTitle;

    @ViewById(R.id.related_tickets_row_container)
    protected LinearLayout mRelatedTicketsRowContainer;

    private OnWatchingChangeListener mOnWatchingChangeListener;
    private OnTicketClickListener mOnTicketClickListener;

    public RelatedTicketsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnWatchingChangeListener(OnWatchingChangeListener listener) {
        this.mOnWatchingChangeListener = listener;
    }

    public void setOnTicketClickListener(OnTicketClickListener listener) {
        this.mOnTicketClickListener = listener;
    }

    public void setTitle(String title) {
        mRelatedTicketsTitle.setTitle(title);
    }

    public void setTickets(List<CompactTicketEntity> tickets) {
        mRelatedTicketsRowContainer.removeAllViews();

        Context context = getContext();
        // One timestamp is taken for the whole batch, so every row is rendered against the same
        // current time.
        Date now = new Date();

        // A null list throws here; an empty list leaves the container empty.
        for (CompactTicketEntity ticket: tickets) {
            TicketRow row = new TicketRow(context);
            row.setContent(ticket, now.getTime(), true);
            row.setOnClickListener(this::onClickTicket);
            row.setOnWatchingChangeListener(this::onWatchingChange);

            mRelatedTicketsRowContainer.addView(row);
        }
    }

    /**
     * The cast holds because this handler is attached only to TicketRow instances built in
     * setTickets. With no listener set, the click is dropped.
     */
    final void onClickTicket(View view) {
        if (mOnTicketClickListener != null) {
            CompactTicketEntity entity = ((TicketRow)view).getTicket().getEntity();
            mOnTicketClickListener.onClickTicket(entity);
        }
    }

    final void onWatchingChange(CompactTicketEntity ticket, boolean isWatching) {
        if (mOnWatchingChangeListener != null) {
            mOnWatchingChangeListener.onWatchingChange(ticket, isWatching);
        }
    }
}
