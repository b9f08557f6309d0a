/*
 * Vertical panel of payment notes built from the payment_about layout. It can show or hide a time
 * limit row, a payout note and the guarantee plan title and body. It writes the limit as minutes
 * or whole hours into a markup-formatted string. The annotated fields are filled from the layout,
 * so callers use the setters once the view is inflated.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.HtmlCompat;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.payment_about)
public class PaymentAboutView extends LinearLayout {

    @ViewById(R.id.payment_about_limit_time)
    protected View mLimitTime;

    @ViewById(R.id.payment_about_limit_time_text)
    protected TextView mLimitTimeText;

    @ViewById(R.id.payment_about_payout_after_ticket_receipt_start)
    protected View mPayoutAfterReceiptStart;

    @ViewById(R.id.guarantee_plan_title)
    protected View mGuaranteePlanTitle;

    @ViewById(R.id.guarantee_plan_body)
    protected View mGuaranteePlanBody;

    public PaymentAboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor so the layout's children always stack vertically.
        setOrientation(LinearLayout.VERTICAL);
    }

    public void showLimitTime(boolean hasLimitTime) {
        mLimitTime.setVisibility(hasLimitTime ? VISIBLE : GONE);
    }

    /**
     * Limits under 60 are shown in minutes, and larger ones in whole hours using integer division.
     * For example, 45 gives 45 with the minute unit, while 90 and 119 both give 1 with the hour
     * unit.
     */
    public void setPaymentLimit(int paymentLimitInMinutes) {
        int value;
        String unit;
        if (paymentLimitInMinutes < 60) {
            value = paymentLimitInMinutes;
            unit = getResources().getString(R.string.time_unit_minute);
        } else {
            value = paymentLimitInMinutes / 60;
            unit = getResources().getString(R.string.time_unit_hour);
        }

        // The formatted value and unit fill the limit template, and the result is parsed as HTML,
        // so the template can carry markup.
        mLimitTimeText.setText(HtmlCompat.fromHtml(
                getResources().getString(R.string.payment_about_limit_time_format, String.format(Locale.getDefault(), "%d%s", value, unit))
        ));
    }

    public void showPayoutAfterTicketReceiptStart(boolean isShow) {
        mPayoutAfterReceiptStart.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showGuaranteePlan(boolean isShow) {
        // The title and body are always shown or hidden together.
        if (isShow) {
            mGuaranteePlanTitle.setVisibility(View.VISIBLE);
            mGuaranteePlanBody.setVisibility(View.VISIBLE);

        } else {
            mGuaranteePlanTitle.setVisibility(View.GONE);
            mGuaranteePlanBody.setVisibility(View.GONE);
        }
    }
}
