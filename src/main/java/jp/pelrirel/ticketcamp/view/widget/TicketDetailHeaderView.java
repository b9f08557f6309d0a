/*
 * Header on the ticket detail screen that sets a main line and an optional sub line. The text
 * depends on the ticket's status, on whether the current user is its owner, buyer or seller, on
 * whether it is a ticket or a request, and on a confirming flag. updateView makes the sub line
 * visible and then switches on status to one helper per group of statuses; each helper sets the
 * main text and either sets the sub text or hides it. initView runs once the views are bound,
 * marks the view ready and draws it if a ticket is already present. mConfirming only changes the
 * result for ACTIVE tickets viewed by someone other than the owner.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Space;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.model.Offer;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.util.Clock;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.ticket.HeaderBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * The annotation supplies the layout and binds the fields marked ViewById.
 */
@EViewGroup(R.layout.ticket_detail_header_view)
public class TicketDetailHeaderView extends HeaderBaseView {
    @ViewById(R.id.header_text_main)
    TextView mMainTv;

    @ViewById(R.id.header_text_sub)
    TextView mSubTv;

    @ViewById(R.id.header_spacer)
    Space mSpacer;

    /**
     * Chooses the confirmation texts in the ACTIVE non-owner branches; it is reset to false
     * whenever initView runs.
     */
    private boolean mConfirming;


    public TicketDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void initView() {
        // Marks the views ready; mInitialized and mTicket are fields inherited from
        // HeaderBaseView.
        mInitialized = true;
        mConfirming = false;
        // The ticket can arrive before the views are bound, so it is drawn here in that case.
        if (mTicket != null) {
            updateView();
        }
    }

    /**
     * Does not redraw; the flag only takes effect at the next updateView.
     */
    public void setConfirming(boolean confirming) { mConfirming = confirming; }

    private boolean isOwn() {
        // Owner means the ticket owner's id equals the user id held by UserContext.
        return mTicket.owner.id == UserContext.getInstance().getUserId();
    }

    public boolean hasSubText() {
        // INVISIBLE also counts as having sub text; only GONE does not.
        return mSubTv.getVisibility() != GONE;
    }

    public void showSpacer() {
        mSpacer.setVisibility(VISIBLE);
    }

    public void hideSpacer() {
        mSpacer.setVisibility(GONE);
    }

    /**
     * The sub text is made VISIBLE first. Branches that have no sub text hide it again, while the
     * others only set its text.
     */
    @Override
    protected void updateView() {
        mSubTv.setVisibility(VISIBLE);
        switch(mTicket.status) {
            case ACTIVE:
                // The owner gets the owner text whatever the confirming flag says, and no sub
                // line.
                if (isOwn()) {
                    setHeaderTextOwner();
                // 以下はオーナー以外である場合
                } else if (mTicket.isTicket()) {
                    // skipOffer selects the skip-offer texts instead of the offer texts, each in a
                    // confirming and a normal form.
                    if (mTicket.skipOffer) {
                        setHeaderTextTicketSkipOffer(mConfirming);
                    } else {
                        setHeaderTextTicketCanOffer(mConfirming);
                    }
                } else {
                    setHeaderTextTicketRequest(mConfirming);
                }
                break;
            case OFFERED:
                // 自分または他人がオファー中
                Offer offer = mTicket.getCurrentOffer();

                if (isOwn()) {
                    // 自分が発行者である場合
                    setOfferedText();
                } else {
                    // 発行者以外である場合
                    if (offer != null) {
                        // オファーし中の場合
                        setOfferingText();
                    } else {
                        // その他の開いている状態
                        setOthersText();
                    }
                }
                break;
            // These three cancel statuses share the title logic, while
            // setHeaderTextCanceledDescription treats each one differently.
            case CANCELED_BY_OWNER:
            case ORDER_CANCELED:
            case PAYMENT_CANCELED:
                // キャンセル済
                setHeaderTextCanceled();
                break;
            case CANCELED_BY_ADMIN:
            case ORDER_CANCELED_BY_ADMIN:
                // 削除済
                setHeaderTextDeleted();
                break;
            case EXPIRED:
                // 期限切れ
                setHeaderTextExpired();
                break;
            case WAITING_FOR_PAYMENT:
                // 入金待ち
                setHeaderTextReceiptWaiting();
                break;
            case ORDER_PROCESSED:
                // 取引中
                setHeaderTextTrading();
                break;
            case WAITING_FOR_DELIVERY:
                // 受け取り待ち
                setHeaderTextReceiveWaiting();
                break;
            case ORDER_COMPLETED:
            case ARCHIVED:
                // 取引完了
                setHeaderTextOrderCompleted();
                break;
            default:
                // Any status without a case clears the main text and hides the sub line.
                mMainTv.setText(null);
                mSubTv.setVisibility(GONE);
                break;
        }
    }

    private void setHeaderTextOwner() {
        if (mTicket.isTicket()) {
            mMainTv.setText(R.string.header_owner_ticket_title);
        } else {
            mMainTv.setText(R.string.header_owner_request_title);
        }
        mSubTv.setVisibility(GONE);
    }

    private void setHeaderTextTicketSkipOffer(boolean confirm) {
        if (confirm) {
            mMainTv.setText(R.string.header_confirm_skip_offer_title);
            mSubTv.setText(R.string.header_confirm_skip_offer_description);
        } else {
            mMainTv.setText(R.string.header_skip_offer_title);
            mSubTv.setText(R.string.header_skip_offer_description);
        }
    }

    private void setHeaderTextTicketCanOffer(boolean confirm) {
        if (confirm) {
            mMainTv.setText(R.string.header_confirm_order_offer_title);
            mSubTv.setText(R.string.header_confirm_order_offer_description);
        } else {
            mMainTv.setText(R.string.header_order_offer_title);
            mSubTv.setText(R.string.header_order_offer_description);
        }
    }

    private void setHeaderTextTicketRequest(boolean confirm) {
        if (confirm) {
            mMainTv.setText(R.string.header_confirm_request_offer_title);
            mSubTv.setText(R.string.header_confirm_request_offer_description);
        } else {
            mMainTv.setText(R.string.header_request_offer_title);
            mSubTv.setText(R.string.header_request_offer_description);
        }
    }

    private void setOfferedText() {
        String htmlString;
        if (mTicket.isTicket()) {
            // The string is passed through HtmlCompat.fromHtml below, so markup in it is rendered.
            htmlString = getResources().getString(R.string.header_offered_ticket_title);
        } else {
            htmlString = getResources().getString(R.string.header_offered_request_title);
        }

        mMainTv.setText(HtmlCompat.fromHtml(htmlString));
        mSubTv.setVisibility(GONE);
    }

    private void setOfferingText() {
        if (mTicket.isTicket()) {
            mMainTv.setText(R.string.header_offering_ticket_title);
        } else {
            mMainTv.setText(R.string.header_offering_request_title);
        }
        mSubTv.setVisibility(GONE);
    }

    private void setOthersText() {
        if (mTicket.isTicket()) {
            mMainTv.setText(R.string.header_offering_others_title);
        } else {
            mMainTv.setText(R.string.header_offering_request_other_title);
        }
        // Here the sub line stays visible, using the VISIBLE set at the top of updateView.
        mSubTv.setText(R.string.header_offering_others_description);
    }

    private boolean isEventEnded() {
        // The event counts as ended when its end time is not after the Clock's current date, so an
        // end time equal to now already counts as ended.
        return !mTicket.event.endDatetime.after(Clock.getInstance().getDate());
    }

    private void setHeaderTextCanceled() {
        setHeaderTextCanceledTitle();
        setHeaderTextCanceledDescription();
    }
    private void setHeaderTextCanceledTitle() {
        if (isOwn()) {
            // 自分が発行者であるチケットのキャンセル
            if (mTicket.isTicket()) {
                mMainTv.setText(R.string.header_canceled_title_own_ticket);
            } else {
                mMainTv.setText(R.string.header_canceled_title_own_request);
            }
        } else {
            // 他人が発行者であるチケットのキャンセル
            if (mTicket.isTicket()) {
                mMainTv.setText(R.string.header_canceled_title_other_ticket);
            } else {
                mMainTv.setText(R.string.header_canceled_title_other_request);
            }
        }
    }
    private void setHeaderTextCanceledDescription() {
        // ORDER_CANCELED has no sub line. PAYMENT_CANCELED shows the payment text for everyone.
        // Any other status shows a sub line only to the owner, chosen by ticket or request and by
        // whether the event has ended.
        if (mTicket.status == Ticket.TicketStatus.ORDER_CANCELED) {
            mSubTv.setVisibility(GONE);
        } else if (mTicket.status == Ticket.TicketStatus.PAYMENT_CANCELED) {
            // 支払いされなかったためキャンセルされた
            mSubTv.setText(R.string.header_canceled_payment);
            // Visibility is set explicitly because setHeaderTextExpired also uses this method.
            mSubTv.setVisibility(VISIBLE);
        } else if (isOwn()) {
            // 自分が発行者である場合
            if (mTicket.isTicket()) {
                // 自分が発行者であるチケットのキャンセル
                if (isEventEnded()) {
                    mSubTv.setText(R.string.header_canceled_ticket_event_after);
                } else {
                    mSubTv.setText(R.string.header_canceled_ticket_event_now);
                }
            } else {
                // 自分が発行者であるチケットリクエストのキャンセル
                if (isEventEnded()) {
                    mSubTv.setText(R.string.header_canceled_request_event_after);
                } else {
                    mSubTv.setText(R.string.header_canceled_request_event_now);
                }
            }
            mSubTv.setVisibility(VISIBLE);
        } else {
            // For example, an EXPIRED ticket viewed by a non-owner ends up with no sub line.
            mSubTv.setVisibility(GONE);
        }
    }

    private void setHeaderTextDeleted() {
        if (mTicket.isTicket()) {
            mMainTv.setText(R.string.header_deleted_ticket_title);
        } else {
            mMainTv.setText(R.string.header_deleted_request_title);
        }
        mSubTv.setVisibility(GONE);
    }

    private void setHeaderTextExpired() {
        setHeaderTextExpiredTitle();
        // EXPIRED is neither ORDER_CANCELED nor PAYMENT_CANCELED, so only the owner branch or the
        // hidden case of the shared description can apply.
        setHeaderTextCanceledDescription();
    }
    private void setHeaderTextExpiredTitle() {
        if (mTicket.isTicket()) {
            mMainTv.setText(R.string.ticket_detail_header_expired_ticket);
        } else {
            mMainTv.setText(R.string.ticket_detail_header_expired_request);
        }
    }

    private void setHeaderTextReceiptWaiting() {
        // Buyer is checked before seller. Someone who is neither gets the generic ordered text for
        // a ticket or a request and no sub line; the trading and receive-waiting helpers follow
        // the same pattern.
        if (mTicket.iAmBuyer()) {
            mMainTv.setText(R.string.header_receipt_waiting_title);
            mSubTv.setText(R.string.header_receipt_waiting_description_buyer);
        } else if (mTicket.iAmSeller()) {
            mMainTv.setText(R.string.header_receipt_waiting_title);
            mSubTv.setText(R.string.header_receipt_waiting_description_seller);
        } else if (mTicket.isTicket()) {
            mMainTv.setText(R.string.ticket_detail_header_ordered_ticket);
            mSubTv.setVisibility(GONE);
        } else {
            mMainTv.setText(R.string.ticket_detail_header_ordered_request);
            mSubTv.setVisibility(GONE);
        }
    }

    private void setHeaderTextTrading() {
        if (mTicket.iAmBuyer()) {
            mMainTv.setText(R.string.header_trading_title_buyer);
            mSubTv.setText(R.string.header_trading_description_buyer);
        } else if (mTicket.iAmSeller()) {
            mMainTv.setText(R.string.header_trading_title_seller);
            mSubTv.setText(R.string.header_trading_description_seller);
        } else if (mTicket.isTicket()) {
            mMainTv.setText(R.string.ticket_detail_header_ordered_ticket);
            mSubTv.setVisibility(GONE);
        } else {
            mMainTv.setText(R.string.ticket_detail_header_ordered_request);
            mSubTv.setVisibility(GONE);
        }
    }

    private void setHeaderTextReceiveWaiting() {
        if (mTicket.iAmBuyer()) {
            mMainTv.setText(R.string.header_receive_waiting_title_buyer);
            // If a receipt start date is known, the buyer sees the description variant that
            // mentions it.
            if (mTicket.getReceiptStartDatetime() != null) {
                mSubTv.setText(R.string.header_receive_waiting_description_buyer_with_receipt_start_date);
            } else {
                mSubTv.setText(R.string.header_receive_waiting_description_buyer);
            }
        } else if (mTicket.iAmSeller()) {
            mMainTv.setText(R.string.header_receive_waiting_title_seller);
            mSubTv.setText(R.string.header_receive_waiting_description_seller);
        } else if (mTicket.isTicket()) {
            mMainTv.setText(R.string.ticket_detail_header_ordered_ticket);
            mSubTv.setVisibility(GONE);
        } else {
            mMainTv.setText(R.string.ticket_detail_header_ordered_request);
            mSubTv.setVisibility(GONE);
        }
    }

    private void setHeaderTextOrderCompleted() {
        // Buyer and seller see the same completed texts; everyone else sees the generic ordered
        // text.
        if (mTicket.iAmBuyer() || mTicket.iAmSeller()) {
            mMainTv.setText(R.string.header_order_completed_title);
            mSubTv.setText(R.string.header_order_completed_description);
        } else if (mTicket.isTicket()) {
            mMainTv.setText(R.string.ticket_detail_header_ordered_ticket);
            mSubTv.setVisibility(GONE);
        } else {
            mMainTv.setText(R.string.ticket_detail_header_ordered_request);
            mSubTv.setVisibility(GONE);
        }
    }
}
