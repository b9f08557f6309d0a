/*
 * Shows a progress image for a ticket's trading step, choosing between an immediate-purchase image
 * series and an approval series. Rendering needs both the bound views and a ticket: initView marks
 * the view initialized and renders right away if mTicket is already set. updateView picks the
 * series by the ticket's kind and maps its status to one image, hiding the whole view for statuses
 * it does not cover. setPaymentStep sets the payment image directly without reading a ticket.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.view.ticket.HeaderBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.trading_status)
public class TradingStepView extends HeaderBaseView {

    @ViewById(R.id.trading_status_image)
    ImageView mTradingStepView;

    public TradingStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the ImageView is bound; without the mTicket check, updateView would dereference a
     * null ticket.
     */
    @AfterViews
    void initView() {
        mInitialized = true;
        if(mTicket != null) {
            updateView();
        }
    }

    @Override
    protected void updateView() {

        // skipOffer is tested first, so a skip-offer ticket uses the immediately series even when
        // isTicket is true.
        if(mTicket.skipOffer) {
            setStatusViewSkipOffer(mTicket);
        } else if(mTicket.isTicket()) {
            setStatusViewTicketOrder(mTicket);
        } else {
            setStatusViewTicketRequest(mTicket);
        }

    }

    /**
     * Four-step series. OFFERED is not among its cases, so an offered skip-offer ticket falls to
     * default and the view is hidden.
     */
    private void setStatusViewSkipOffer(Ticket ticket) {

        switch (ticket.status) {

            case ACTIVE:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_immediately_1);
                break;
            case WAITING_FOR_PAYMENT:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_immediately_2);
                break;
            case ORDER_PROCESSED:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_immediately_3);
                break;
            case WAITING_FOR_DELIVERY:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_immediately_4);
                break;
            default:
                // Hides the entire step view, not just the image.
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Five-step series with OFFERED as step 2, between ACTIVE and WAITING_FOR_PAYMENT.
     */
    private void setStatusViewTicketOrder(Ticket ticket) {

        switch (ticket.status) {

            case ACTIVE:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_1);
                break;
            case WAITING_FOR_PAYMENT:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_3);
                break;
            case ORDER_PROCESSED:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_4);
                break;
            case WAITING_FOR_DELIVERY:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_5);
                break;
            case OFFERED:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_2);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * Uses the same status-to-image mapping as setStatusViewTicketOrder.
     */
    private void setStatusViewTicketRequest(Ticket ticket) {
        switch (ticket.status) {
            case ACTIVE:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_1);
                break;
            case WAITING_FOR_PAYMENT:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_3);
                break;
            case ORDER_PROCESSED:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_4);
                break;
            case WAITING_FOR_DELIVERY:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_5);
                break;
            case OFFERED:
                mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_2);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    /**
     * true gives the image the skip-offer series uses for WAITING_FOR_PAYMENT; false gives the
     * approval series' WAITING_FOR_PAYMENT image. mTradingStepView must already be bound.
     */
    public void setPaymentStep(boolean immediate) {
        if (immediate) {
            mTradingStepView.setImageResource(R.drawable.actionbar_progress_immediately_2);
        } else {
            mTradingStepView.setImageResource(R.drawable.actionbar_progress_approval_3);
        }
    }
}
