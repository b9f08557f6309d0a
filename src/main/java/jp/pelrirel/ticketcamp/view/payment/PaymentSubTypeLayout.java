/*
 * Compound view for one payment sub-type choice: it inflates its own layout as its children, then
 * fills the icon and the label from the PaymentSubTypeLayout XML attributes.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class PaymentSubTypeLayout extends BasePaymentChoiceLayout {

    public PaymentSubTypeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.payment_sub_type, this);

        final TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.PaymentSubTypeLayout);

        // The views are looked up before setImageResource and setText run. A missing attribute
        // gives resource id 0 or a null string. Recycling in finally releases the TypedArray even
        // if a lookup throws.
        try {
            mImageView = (ImageView) findViewById(R.id.payment_sub_type_image);
            mTextView = (TextView) findViewById(R.id.payment_sub_type_text);

            setImageResource(typedArray.getResourceId(0, 0));
            setText(typedArray.getString(1));
        } finally {
            typedArray.recycle();
        }
    }
}
