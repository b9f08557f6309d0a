/*
 * Notice block about a ticket's extra payment, whose content and styling depend on whether the
 * ticket has an extra payment to display. setExtraPaymentInfo must be called after the views are
 * bound.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.extra_payment_notice)
public class ExtraPaymentNoticeView extends FrameLayout {

    @ViewById(R.id.extra_payment_notice)
    TextView mExtraPaymentNotice;

    @ViewById(R.id.payment_info)
    View mPaymentInfo;

    @ViewById(R.id.extra_payment_price_title)
    TextView mExtraPaymentPriceTitle;

    @ViewById(R.id.extra_payment_price_value)
    TextView mExtraPaymentPriceValue;

    public ExtraPaymentNoticeView(final Context context) {
        super(context);
    }

    public ExtraPaymentNoticeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 追加請求情報が存在する場合は表示を行い、しない場合は非表示にする
     */
    public void setExtraPaymentInfo(Ticket ticket) {
        // With a value, the details row shows the formatted total and the method label. With null,
        // the details row is hidden and the notice is restyled with a red border and red text.
        if (ticket.extraPaymentToDisplay != null) {
            mPaymentInfo.setVisibility(VISIBLE);
            // The total is grouped by the default locale's number format, e.g. 12000 becomes
            // "12,000", then placed into currency_format_yen.
            mExtraPaymentPriceValue.setText(getResources().getString(R.string.currency_format_yen, NumberFormat.getNumberInstance().format(ticket.extraPaymentTotalPrice)));
            mExtraPaymentPriceTitle.setText(getResources().getString(R.string.extra_payment_method_name_format, ticket.extraPaymentToDisplay));
        } else {
            mPaymentInfo.setVisibility(GONE);
            mExtraPaymentNotice.setBackgroundResource(R.drawable.border_red);
            mExtraPaymentNotice.setTextColor(ContextCompat.getColor(getContext(), R.color.pallet_red));
        }
    }
}
