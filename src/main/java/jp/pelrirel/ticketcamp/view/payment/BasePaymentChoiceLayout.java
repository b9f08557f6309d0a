package jp.pelrirel.ticketcamp.view.payment;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of a payment choice: an image and a label. Subclasses inflate their layout and assign
 * mImageView and mTextView.
 */
public abstract class BasePaymentChoiceLayout extends LinearLayout {
    protected ImageView mImageView;
    protected TextView mTextView;

    public BasePaymentChoiceLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResource(@DrawableRes int resId) {
        mImageView.setImageResource(resId);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    public void setText(@StringRes int resId) {
        mTextView.setText(resId);
    }
}
