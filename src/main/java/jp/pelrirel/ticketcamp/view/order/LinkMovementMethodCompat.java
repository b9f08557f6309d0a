/*
 * Turns taps on a TextView's links into clicks and passes every other touch to the platform Touch
 * handling. A single shared instance, created on the first getInstance call, serves every TextView
 * it is set on.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod for a selectable TextView: a tap on a link opens it, and other touches are
 * left to the text's own scrolling and selection, without moving the selection onto the link.
 */
class LinkMovementMethodCompat extends LinkMovementMethod {
    private static LinkMovementMethodCompat sInstance;

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new LinkMovementMethodCompat();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Converts the touch point to text layout coordinates by subtracting padding and
            // adding scroll. For example, x=120 with 16 of left padding and no scroll gives 104.
            final int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            final int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            final Layout layout = widget.getLayout();
            if (layout != null) {
                final int line = layout.getLineForVertical(y);
                final int offset = layout.getOffsetForHorizontal(line, x);
                // A zero-length range returns the spans that cover that character offset.
                final ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
                if (links.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                    }
                    return true;
                }
            }
        }
        return Touch.onTouchEvent(widget, buffer, event);
    }
}
