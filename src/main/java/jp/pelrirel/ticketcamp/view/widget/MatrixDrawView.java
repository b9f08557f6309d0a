/*
 * Paints one optional bitmap at an offset. setBitmap swaps the image and translate positions it;
 * both invalidate, so onDraw repaints with the latest bitmap and matrix.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a bitmap through a matrix. translate() sets (not adds to) the translation.
 */
public class MatrixDrawView extends View {
    private final Matrix mMatrix = new Matrix();
    /**
     * FILTER_BITMAP_FLAG smooths the bitmap when the translation lands on fractional pixel
     * offsets.
     */
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap mBitmap;

    public MatrixDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        mBitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void translate(float dx, float dy) {
        mMatrix.setTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no bitmap set, nothing is painted beyond the view's background.
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
    }
}
