package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * Edit Text Widget.
 * Forwards {@code onKeyPreIme()} events to an optional listener.
 */
public class HookedEditText extends EditText {

    /**
     * OnKeyPreIme result.
     */
    public enum OnKeyPreImeListenerResult {
        PASS, TRUE, FALSE
    }

    /**
     * OnKeyPreIME Listener.
     */
    public interface OnKeyPreImeListener {
        /**
         * Catch {@code onKeyPreIME()} event.
         *
         * @param keyCode event code
         * @param event   event
         * @return next action
         */
        OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event);
    }

    private OnKeyPreImeListener onKeyPreImeListener;

    public void setOnKeyPreImeListener(OnKeyPreImeListener onKeyPreImeListener) {
        this.onKeyPreImeListener = onKeyPreImeListener;
    }

    public HookedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // If there is no listener, the superclass handles the key as usual.
        if (null != onKeyPreImeListener) {
            OnKeyPreImeListenerResult result = onKeyPreImeListener.onKeyPreIme(keyCode, event);
            // TRUE and FALSE are returned without calling the superclass. PASS falls through to
            // the default handling. A null result makes this switch throw NullPointerException.
            switch (result) {
                case TRUE:
                    return true;
                case FALSE:
                    return false;
            }
        }

        // result => PASS, or no listener
        return super.onKeyPreIme(keyCode, event);
    }
}
