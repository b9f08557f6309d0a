/*
 * Colors a status bar view to match a ticket's state. It uses the primary color while the ticket
 * is active, the secondary color while a trade status has a current offer, and gray otherwise.
 * AndroidAnnotations binds the layout and injects the @ViewById field in its generated subclass
 * after inflation, so setTicket needs that subclass and a finished inflate.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Offer;
import jp.pelrirel.ticketcamp.model.Ticket;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.header_status_bar)
public class HeaderStatusBar extends LinearLayout {

    private Ticket mTicket;

    @ViewById(R.id.status_color_bar)
    View mStatusColorBar;

    public HeaderStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTicket(Ticket ticket) {
        mTicket = ticket;

        // Read once for every status, though only the in-progress branch uses it.
        Offer currentOffer = mTicket.getCurrentOffer();

        // The switch has no default, so any status not listed leaves the bar's previous color
        // unchanged.
        switch (mTicket.status) {
            case ACTIVE:
                mStatusColorBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_primary));
                break;
            case OFFERED:
            case WAITING_FOR_PAYMENT:
            case WAITING_FOR_DELIVERY:
            case ORDER_PROCESSED:
                // 現在進行中の交渉があるか
                if (currentOffer == null) {
                    // 交渉無しの場合は灰色
                    mStatusColorBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_medium));
                } else {
                    // 交渉ありの場合
                    mStatusColorBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_secondary));
                }
                break;
            // Finished, cancelled, expired and unknown states all get gray, whether or not an
            // offer exists.
            case ARCHIVED:
            case CANCELED_BY_OWNER:
            case ORDER_CANCELED:
            case CANCELED_BY_ADMIN:
            case ORDER_CANCELED_BY_ADMIN:
            case EXPIRED:
            case ORDER_COMPLETED:
            case PAYMENT_CANCELED:
            case UNKNOWN:
                mStatusColorBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.gray_medium));
                break;
        }
    }
}
