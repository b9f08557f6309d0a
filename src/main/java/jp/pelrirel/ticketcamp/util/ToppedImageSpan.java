package jp.pelrirel.ticketcamp.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn at the top of its line, moved down by a fixed offset in pixels.
 */
public class ToppedImageSpan extends ImageSpan {
    private final int mTopOffset;

    public ToppedImageSpan(Drawable drawable, int topOffset) {
        super(drawable);
        mTopOffset = topOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, top + mTopOffset);
        drawable.draw(canvas);
        canvas.restore();
    }
}
