/*
 * Shows a ticket's suggested regular price, struck through, only when the ticket sells below that
 * price. The constructor inflates the layout into this view once and caches the container and text
 * views, which setTicket later fills and shows or hides.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.util.Util;

public class TicketRegularPriceView extends LinearLayout {
    private View mContainer;
    private TextView mTextView;

    public TicketRegularPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, so the lookups below find them on root.
        View root = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.ticket_regular_price, this);

        mContainer = root.findViewById(R.id.regular_price_container);
        mTextView = (TextView) root.findViewById(R.id.ticket_detail_regular_price);
    }

    /**
     * Must be called after construction, since it relies on the cached views, and with a non-null
     * ticket, whose price it reads directly.
     */
    public void setTicket(Ticket ticket) {
        int regularPrice = ticket.getSuggestedRegularPrice();
        // Example: a price of 8000 against a regular price of 10000 shows a struck-through 10,000.
        // An equal or higher price hides the whole container with GONE.
        if (ticket.price < regularPrice) {
            // Number formatting uses the default locale's digit grouping, and no currency sign is
            // added here.
            mTextView.setText(NumberFormat.getNumberInstance().format(regularPrice));
            Util.strikeThroughText(mTextView);
            mContainer.setVisibility(VISIBLE);
        } else {
            mContainer.setVisibility(GONE);
        }
    }
}
