/*
 * Draws a filled anti-aliased circle in the color given to setColor, which invalidates the view to
 * schedule a redraw.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LoginCircleView extends View {

    private Paint mPaint;

    public LoginCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setAntiAlias(true);
        // The center is at (height/2, height/2) and the radius is width/2 - 2, using integer
        // division; a 100x100 view gives center (50, 50) and radius 48.
        canvas.drawCircle(canvas.getHeight() / 2, canvas.getHeight() / 2, (canvas.getWidth() / 2) - 2, mPaint);
    }
}
