/*
 * Recolours a price field's underline and unit label as the field gains and loses focus.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

/**
 * 価格入力欄のフォーカス変化に応じて下線と単位のカラーを変えるクラス
 */
class PriceFocusChangeListener implements View.OnFocusChangeListener {
    private View mUnderLine;
    private TextView mUnit;

    PriceFocusChangeListener(View underLine, TextView unit) {
        mUnderLine = underLine;
        mUnit = unit;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        Context context = v.getContext();
        if (hasFocus) {
            mUnderLine.setBackgroundColor(ContextCompat.getColor(context, R.color.pallet_blue));
            mUnit.setTextColor(ContextCompat.getColor(context, R.color.text_color_body));
        } else {
            mUnderLine.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_light));
            // On blur, an empty field dims the unit to the caption colour, but a filled field
            // keeps the body colour it got on focus. The cast requires the listener to be attached
            // to an EditText.
            if (((EditText) v).getText().length() == 0) {
                mUnit.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
            }
        }
    }
}
