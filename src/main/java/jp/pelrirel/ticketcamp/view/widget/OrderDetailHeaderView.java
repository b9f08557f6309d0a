/*
 * Header for the order detail screen that shows a status title, an optional subtitle and an action
 * icon. setOrder stores the order, copies its ticket status, treats the presence of a seller
 * profile as meaning the viewer is buying, and passes the converted ticket to
 * HeaderBaseView.setTicket. updateView chooses buyer or seller texts from the copied status, wires
 * the icon either to a buyer dialog or to a popup menu, and shows the icon only when a menu
 * applies. Popup choices are forwarded to the OrderMenuListener.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.annotation.MenuRes;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.converter.TicketConverter;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.view.order.OrderMenuListener;
import jp.pelrirel.ticketcamp.view.ticket.HeaderBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.order_detail_header_view)
public class OrderDetailHeaderView extends HeaderBaseView implements PopupMenu.OnMenuItemClickListener {

    @ViewById(R.id.header_spacer)
    Space mSpacer;
    @ViewById(R.id.header_text_main)
    TextView mMainTv;
    @ViewById(R.id.header_text_sub)
    TextView mSubTv;
    @ViewById(R.id.imageView_navigation_action)
    ImageView mImageView;

    /**
     * Copied in setOrder. The message switches read this copy, while updateView reads the status
     * from mOrder again for the menu check.
     */
    private int mStatus;

    /**
     * True when the order carries a seller profile; it selects the buyer texts and the buyer
     * dialog instead of the seller menus.
     */
    private boolean mBuying;

    private ExtendedOrderEntity mOrder;

    /**
     * Stays null until setReplaceFragmentListener is called; only the buyer click handler checks
     * it for null.
     */
    private OrderMenuListener mOrderMenuListener;


    public OrderDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @AfterViews
    void initView() {
        // The flag is inherited from HeaderBaseView and is set only here, once the bound views
        // exist, before the first render.
        mInitialized = true;
        updateView();
    }


    public void setOrder(ExtendedOrderEntity orderEntity) {
        mOrder = orderEntity;
        mStatus = orderEntity.getTicket().getStatus();
        mBuying = (orderEntity.getSellerProfile() != null);
        // mTicket, which the status 10 buyer text and showCancelMenu read, is taken from this
        // converted ticket by the base class.
        setTicket(TicketConverter.convert(orderEntity.getTicket()));
    }


    public boolean hasSubText() {
        // INVISIBLE still counts as having a subtitle. Only GONE, which is set for statuses 6 and
        // 12, unknown statuses, a missing order and setPaymentTitle, returns false.
        return mSubTv.getVisibility() != View.GONE;
    }


    public void showSpacer() {
        mSpacer.setVisibility(View.VISIBLE);
    }


    public void hideSpacer() {
        mSpacer.setVisibility(View.GONE);
    }


    @Override
    protected void updateView() {
        boolean hasMenu = false;
        if (mOrder != null) {
            int status = mOrder.getTicket().getStatus();
            // Every status except 5 and 7 gets a menu, e.g. status 9 shows the icon and status 5
            // hides it unless the buyer check below re-enables it.
            if (status != 5 && status != 7) {
                hasMenu = true;
            }
            if (mBuying) {
                // Buyers get a dialog through the listener instead of a popup menu.
                mImageView.setOnClickListener(v ->  {
                    if (mOrderMenuListener != null) {
                        mOrderMenuListener.showDialogForBuyer();
                    }
                });
                // 保証プランのステータスが 0 以外ならメニューを表示する
                Integer guaranteePlanStatus = mOrder.getGuaranteePlanStatus();
                // A null guarantee status is treated like 0, so it adds no menu.
                if (guaranteePlanStatus != null && guaranteePlanStatus.intValue() != 0) {
                    hasMenu = true;
                }
                setMessageForBuyer();
            } else {
                // The report menu is only the default: setMessageForSeller replaces this listener
                // with the cancel menu for statuses 10 and 3, so it has to run after this line.
                mImageView.setOnClickListener(v -> showMenu(R.menu.menu_order_report));
                setMessageForSeller();
            }
        } else {
            // With no order the header is blanked, and hasMenu stays false so the icon is hidden
            // too.
            mMainTv.setText(null);
            mSubTv.setVisibility(GONE);
        }

        if (hasMenu) {
            mImageView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(GONE);
            // Dropping the listener keeps a hidden icon from holding a handler that references an
            // old order.
            mImageView.setOnClickListener(null);
        }
    }


    private void setMessageForBuyer() {
        // The subtitle is made visible up front; each case that has no subtitle hides it again.
        mSubTv.setVisibility(VISIBLE);
        switch (mStatus) {
            case 9:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_payment, 0, 0, 0);
                mMainTv.setText(R.string.order_header_receipt_waiting_title_buyer);
                mSubTv.setText(R.string.order_header_receipt_waiting_description_buyer);
                break;
            case 10:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_sending, 0, 0, 0);
                mMainTv.setText(R.string.order_header_receive_waiting_title_buyer);
                // The subtitle mentions the receipt start date only when the ticket actually has
                // one.
                if (mTicket.getReceiptStartDatetime() != null) {
                    mSubTv.setText(R.string.order_header_receive_waiting_description_buyer_with_receipt_start_date);
                } else {
                    mSubTv.setText(R.string.order_header_receive_waiting_description_buyer);
                }
                break;
            case 3:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_done_main_secondary, 0, 0, 0);
                mMainTv.setText(R.string.order_header_trading_title_buyer);
                mSubTv.setText(R.string.order_header_trading_description_buyer);
                break;
            case 6:
                mMainTv.setText(R.string.order_header_canceled_after_finished_title_other);
                mSubTv.setVisibility(GONE);
                break;
            case 5:
            case 7:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_done_gray_light, 0, 0, 0);
                mMainTv.setText(R.string.order_header_expired_title);
                mSubTv.setText(R.string.order_header_expired_description);
                break;
            case 12:
                mMainTv.setText(R.string.order_header_delete_after_finished_title_other);
                mSubTv.setVisibility(GONE);
                break;
            default:
                mMainTv.setText(null);
                mSubTv.setVisibility(GONE);
                break;
        }
    }

    private void setMessageForSeller() {
        mSubTv.setVisibility(VISIBLE);
        // Seller texts match the buyer ones except for statuses 9, 10 and 3, and for 10 and 3 the
        // icon opens the cancel menu.
        switch (mStatus) {
            case 9:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_payment, 0, 0, 0);
                mMainTv.setText(R.string.order_header_receipt_waiting_title_seller);
                mSubTv.setText(R.string.order_header_receipt_waiting_description_seller);
                break;
            case 10:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_done_main_secondary, 0, 0, 0);
                mMainTv.setText(R.string.order_header_receive_waiting_title_seller);
                mImageView.setOnClickListener(v -> showCancelMenu());
                mSubTv.setText(R.string.order_header_receive_waiting_description_seller);
                break;
            case 3:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_sending, 0, 0, 0);
                mMainTv.setText(R.string.order_header_trading_title_seller);
                mImageView.setOnClickListener(v -> showCancelMenu());
                mSubTv.setText(R.string.order_header_trading_description_seller);
                break;
            case 6:
                mMainTv.setText(R.string.order_header_canceled_after_finished_title_other);
                mSubTv.setVisibility(GONE);
                break;
            case 5:
            case 7:
                mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_done_gray_light, 0, 0, 0);
                mMainTv.setText(R.string.order_header_expired_title);
                mSubTv.setText(R.string.order_header_expired_description);
                break;
            case 12:
                mMainTv.setText(R.string.order_header_delete_after_finished_title_other);
                mSubTv.setVisibility(GONE);
                break;
            default:
                mMainTv.setText(null);
                mSubTv.setVisibility(GONE);
                break;
        }
    }

    private void showMenu(@MenuRes int menuRes) {
        PopupMenu popup = new PopupMenu(getContext(), mImageView);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(menuRes, popup.getMenu());
        popup.show();
        // The listener is attached after show, which still works because item clicks can only
        // arrive after the menu is on screen.
        popup.setOnMenuItemClickListener(this);
    }

    private void showCancelMenu() {
        // A ticket with extraPayment gets the contact-cancel menu; any other ticket gets the
        // trading-cancel menu.
        showMenu(mTicket.extraPayment ? R.menu.menu_order_cancel_contact : R.menu.menu_order_cancel_trading);
    }


    /**
     * Overrides the status header with a payment title and hides the subtitle; a later updateView
     * call writes the status texts again.
     */
    public void setPaymentTitle(String title) {
        mMainTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.actionbar_ic_payment, 0, 0, 0);
        mMainTv.setText(title);
        mSubTv.setVisibility(GONE);
    }

    public void setReplaceFragmentListener(OrderMenuListener listener) {
        mOrderMenuListener = listener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Item ids other than these three are ignored, yet the method always returns true, so
        // every click counts as handled.
        switch (item.getItemId()) {
            case R.id.report:
                mOrderMenuListener.startReportForm();
                break;
            case R.id.cancel_trading:
                mOrderMenuListener.startCancelTradingForm();
                break;
            case R.id.cancel_contact:
                mOrderMenuListener.startCancelContactForm();
                break;
        }

        return true;
    }
}
