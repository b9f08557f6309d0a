/*
 * TextView that, when its selection is cleared, selects the first character instead of passing the
 * change on.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ContactTextView extends TextView {
    public ContactTextView(Context context) {
        super(context);
    }

    public ContactTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        // Either end at -1 means there is no selection. For Spannable text the range 0..1 is set
        // in its place, and super is not called in this case.
        if (selStart == -1 || selEnd == -1) {
            CharSequence text = getText();
            if (text instanceof Spannable) {
                Selection.setSelection((Spannable)text, 0, 1);
            }
        } else {
            super.onSelectionChanged(selStart, selEnd);
        }
    }

}
