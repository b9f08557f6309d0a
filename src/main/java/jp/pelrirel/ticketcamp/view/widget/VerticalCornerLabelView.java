/*
 * Subclasses LabelView, passing text or a string resource plus a display class to its
 * constructors. It overrides onCreateBackgroundDrawable to map the display-class string to a
 * drawable.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import jp.pelrirel.ticketcamp.R;

/**
 * 表示クラスに応じて背景を切り替えるラベル
 */
public class VerticalCornerLabelView extends LabelView {

	public VerticalCornerLabelView(Context context, String text, String displayClass) {
		super(context, text, displayClass);
	}

	public VerticalCornerLabelView(Context context, int resId, String displayClass) {
		super(context, resId, displayClass);
	}

	/**
	 * A switch on a String throws NullPointerException for a null className. commission and any
	 * unmatched value get the default background.
	 */
	@Override
	protected Drawable onCreateBackgroundDrawable(String className) {
		Drawable drawable;
		switch (className) {
			// store and verified share the green frame style, while regular_price and shipping_fee
			// below use the filled green one.
			case "store":
			case "verified":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_background_green);
				break;
			// reputation is the only other framed style; the remaining cases use filled
			// backgrounds.
			case "reputation":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.frame_background_yellow);
				break;
			case "gender_male":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_male);
				break;
			case "gender_female":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_female);
				break;
			case "dirty":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_dirty);
				break;
			case "regular_price":
			case "shipping_fee":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_green);
				break;
			case "discount":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_red);
				break;
			case "section":
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_yellow);
				break;
			case "commission":
			default:
				drawable = ContextCompat.getDrawable(getContext(), R.drawable.filled_background_default);
				break;
		}
		return drawable;
	}
}
