/*
 * A single-line, centered text chip for one search-history entry, configured entirely in code by
 * the five-argument constructor; the other two constructors only allow plain creation and XML
 * inflation.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class SearchHistoryItemView extends TextView {
    public SearchHistoryItemView(Context context) {
        super(context);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryItemView(Context context, String text, int height, int horizontalPadding, int textColor) {
        this(context);
        // height is in pixels while the width wraps the text; Gravity.CENTER then centers the text
        // vertically inside that fixed height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        setSingleLine();
        setText(text);
        setTextColor(textColor);
        // Measuring in sp lets the text follow the user's font-size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.search_history_background);
        // Setting a background can replace the padding with the drawable's own padding, so the
        // padding is applied after it.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
    }
}
