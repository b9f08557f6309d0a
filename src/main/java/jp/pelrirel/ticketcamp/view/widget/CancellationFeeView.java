/*
 * Card that shows an order's cancellation fee and payment due date, and opens a web page for that
 * order when its select button is tapped. setContent must run before the button does anything,
 * because it stores the order id that the click handler needs.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Date;

import jp.pelrirel.ticketcamp.FragmentReplacer;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CancellationFeeInfoEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.TCWebViewFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.cancellation_fee_view)
public class CancellationFeeView extends CardView {
    /**
     * Null until setContent runs; the click handler does nothing while it is null.
     */
    Long mId = null;

    @ViewById(R.id.cancellation_fee_fee)
    TextView cancellationFeeTv;

    @ViewById(R.id.cancellation_fee_payment_due_at)
    TextView paymentDueAtTv;

    public CancellationFeeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(CancellationFeeInfoEntity entity) {
        mId = entity.getId();

        int cancellationFee = entity.getCancellationFee();
        String cancellationFeeFormatted;
        // Stays empty when the fee is 0, so the fee view is cleared rather than showing a zero
        // amount.
        CharSequence cancellationFeeText = "";

        if (cancellationFee != 0) {
            // Grouped by the default locale's number format, e.g. 1500 becomes "1,500" where
            // commas group digits.
            cancellationFeeFormatted = NumberFormat.getNumberInstance().format(cancellationFee);
            // With a positive rate, the text depends on the fee: 1500 gives the HTML "high"
            // string, while 800 or 500 give the plain "low" string. A rate of 0 or less always
            // uses the HTML "skip" string.
            if (entity.getCancellationRate() > 0) {
                if (cancellationFee > 800) {
                    cancellationFeeText = HtmlCompat.fromHtml(getContext().getString(R.string.cancellation_fee_fee_normal_high, cancellationFeeFormatted));
                } else {
                    cancellationFeeText = getContext().getString(R.string.cancellation_fee_fee_normal_low, cancellationFeeFormatted);
                }
            } else {
                cancellationFeeText = HtmlCompat.fromHtml(getContext().getString(R.string.cancellation_fee_fee_skip, cancellationFeeFormatted));
            }

        }

        cancellationFeeTv.setText(cancellationFeeText);

        Date paymentDueAt = entity.getPaymentDueAt();
        // With no due date, the due-date view keeps whatever text it already had.
        if (paymentDueAt != null) {
            String paymentDurAtFormatted = Formatter.getSimpleDateFormat("yy/MM/dd(EEE)").format(paymentDueAt);

            paymentDueAtTv.setText(getContext().getString(R.string.cancellation_fee_payment_due, paymentDurAtFormatted));
        }
    }

    @Click(R.id.cancellation_fee_payment_select_button)
    public void onClickSelectButton() {
        if (mId != null) {
            String host = "service.example";
            // For id 42 the path is /order/42/rating/. The context must implement
            // FragmentReplacer, or the cast below throws ClassCastException.
            String url = String.format("https://%s/order/%d/rating/", host, mId);

            ((FragmentReplacer) getContext()).replaceFragment(TCWebViewFragment.newInstance(url));
        }
    }
}
