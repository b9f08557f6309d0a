/*
 * Box showing a payment deadline with optional notice text and a remaining-time row. The
 * constructor inflates the payment_due layout into itself and shows the notice title and message
 * only when their boolean attributes are true. It keeps references to the deadline and
 * remaining-time views and starts with the remaining-time row hidden. As a RemainingTimeHolder it
 * hands out the three remaining-time text views so other code can fill them.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.view.ticket.RemainingTimeHolder;

public class PaymentDueLayout extends LinearLayout implements RemainingTimeHolder {

    private TextView mPaymentDue;

    private View mRemainingTimeContainer;

    private TextView mRemainingTimePrefix;

    private TextView mRemainingTimeValue;

    private TextView mRemainingTimeSuffix;

    public PaymentDueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's children become direct children of this view and
        // findViewById below finds them.
        inflater.inflate(R.layout.payment_due, this, true);

        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.PaymentDueLayout);

        // attribute 0 toggles the notice title, attribute 1 the notice message
        if (a.getBoolean(0, false)) {
            findViewById(R.id.payment_due_notice_title).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.payment_due_notice_title).setVisibility(GONE);
        }

        // Both attributes default to false, so a notice stays hidden unless its attribute is set.
        if (a.getBoolean(1, false)) {
            findViewById(R.id.payment_due_notice_message).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.payment_due_notice_message).setVisibility(GONE);
        }

        // The TypedArray is returned to the system here and must not be read afterwards.
        a.recycle();

        mPaymentDue = (TextView) findViewById(R.id.payment_due_at);

        mRemainingTimeContainer = findViewById(R.id.ticket_remaining_time_container);
        mRemainingTimePrefix = (TextView) findViewById(R.id.ticket_remaining_time_prefix);
        mRemainingTimeValue= (TextView) findViewById(R.id.ticket_remaining_time_value);
        mRemainingTimeSuffix = (TextView) findViewById(R.id.ticket_remaining_time_suffix);

        // The remaining-time row starts hidden until a caller calls showRemainingTime.
        hideRemainingTime();
    }

    public void setPaymentDueAt(Date paymentDueAt) {
        // The date is rendered with the long date-time format and inserted into the due-date
        // template.
        mPaymentDue.setText(
                getContext().getString(
                        R.string.ticket_order_payment_due_at_format,
                        Formatter.getLongDateTimeFormat().format(paymentDueAt)
                )
        );
    }

    public void showRemainingTime() {
        mRemainingTimeContainer.setVisibility(VISIBLE);
    }

    public void hideRemainingTime() {
        mRemainingTimeContainer.setVisibility(GONE);
    }

    @Override
    public TextView getRemainingTimePrefix() {
        return mRemainingTimePrefix;
    }

    @Override
    public TextView getRemainingTimeValue() {
        return mRemainingTimeValue;
    }

    @Override
    public TextView getRemainingTimeSuffix() {
        return mRemainingTimeSuffix;
    }
}
