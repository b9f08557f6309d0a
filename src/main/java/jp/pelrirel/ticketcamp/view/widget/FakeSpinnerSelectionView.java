package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.View;

/**
 * Looks like a SpinnerSelectionView but opens no dialog: a click only runs the listener set with
 * setOnClickListener, and the text is set by the caller. Selected text is shown in the text
 * colour, unselected text in the hint colour.
 */
public class FakeSpinnerSelectionView extends SpinnerSelectionView {
    private boolean mIsSelected;

    public FakeSpinnerSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text, boolean selected) {
        mIsSelected = selected;
        mSelected.setText(text);
        mSelected.setTextColor(selected ? mTextColor : mTextColorHint);
    }

    public void setText(@StringRes int resId, boolean selected) {
        setText(getContext().getString(resId), selected);
    }

    /**
     * The shown text, or null while nothing is selected.
     */
    public String getSelectedString() {
        return mIsSelected ? getText() : null;
    }

    public String getText() {
        return mSelected.getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }
}
