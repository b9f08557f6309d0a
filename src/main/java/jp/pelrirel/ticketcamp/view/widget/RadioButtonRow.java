/*
 * Radio-button form row that keeps all of CompoundButtonRow's behaviour and only supplies the
 * row_form_radio_button layout through the annotation.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.row_form_radio_button)
public class RadioButtonRow extends CompoundButtonRow {
    public RadioButtonRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
