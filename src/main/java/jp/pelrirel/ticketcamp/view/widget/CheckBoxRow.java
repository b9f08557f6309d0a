/*
 * Checkbox row that can be marked exclusive, meaning it stays enabled but unchecked, with its text
 * dimmed.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.row_form_check_box)
public class CheckBoxRow extends CompoundButtonRow {
    protected float ALPHA_INCLUSIVE = 1.0f;
    protected float ALPHA_EXCLUSIVE = 0.3f;

    public CheckBoxRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Clears the dimming left by markExclusive before the base class applies its own row
        // alpha.
        mTextContainer.setAlpha(ALPHA_INCLUSIVE);
        super.setEnabled(enabled);
    }

    /**
     * With false, this only re-enables the row. With true, it unchecks silently so no listener
     * fires, then dims the text to 0.3.
     */
    public void markExclusive(boolean checked) {
        setEnabled(true);

        if (checked) {
            setChecked(false, true);
            mTextContainer.setAlpha(ALPHA_EXCLUSIVE);
        }
    }
}
