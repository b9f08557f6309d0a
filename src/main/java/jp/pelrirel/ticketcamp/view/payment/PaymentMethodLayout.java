package jp.pelrirel.ticketcamp.view.payment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

/**
 * One payment method row (credit card, bank, carrier, convenience store...). Its image and label
 * come from the PaymentMethodLayout attributes. A disabled row is greyed out and takes no clicks.
 */
public class PaymentMethodLayout extends BasePaymentChoiceLayout {
    private static final float ALPHA_ENABLED = 1.0f;
    private static final float ALPHA_DISABLED = 0.3f;

    public PaymentMethodLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_payment_method, this);
        mImageView = (ImageView) findViewById(R.id.payment_method_image);
        mTextView = (TextView) findViewById(R.id.payment_method_text);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaymentMethodLayout);
        try {
            setImageResource(typedArray.getResourceId(R.styleable.PaymentMethodLayout_paymentMethodImage, 0));
            setText(typedArray.getString(R.styleable.PaymentMethodLayout_paymentMethodText));
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // a disabled view ignores clicks by itself
        setAlpha(enabled ? ALPHA_ENABLED : ALPHA_DISABLED);
    }
}
