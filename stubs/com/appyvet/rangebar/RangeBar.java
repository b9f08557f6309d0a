// Stand-in for the appyvet material-range-bar library (not served by any registry): a working
// two-thumb range slider over the ticks tickStart, tickStart + tickInterval, ... tickEnd. Pins are
// tick indices; dragging a thumb or calling setRangePinsByIndices moves the pins and reports the
// indices and their texts (from the pin text listener, else the tick value) to the change
// listener.
package com.appyvet.rangebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex, String leftPinValue, String rightPinValue);
    }

    public interface OnRangeBarTextListener {
        String getPinValue(RangeBar rangeBar, int tickIndex);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;
    /** Both thumbs sit on the touched tick; the first move decides which one follows. */
    private static final int THUMB_EITHER = 3;

    private float mTickStart = 0f;
    private float mTickEnd = 5f;
    private float mTickInterval = 1f;
    private boolean mDrawTicks = true;
    private int mLeftIndex = 0;
    private int mRightIndex = getTickCount() - 1;
    private int mDraggingThumb = THUMB_NONE;

    private OnRangeBarChangeListener mChangeListener;
    private OnRangeBarTextListener mTextListener;

    private final float mThumbRadius;
    private final float mTickRadius;
    private final float mMinHeight;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 10f * density;
        mTickRadius = 2f * density;
        mMinHeight = 48f * density;

        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        int accent = a.getColor(0, 0xFF3F51B5);
        a.recycle();

        mBarPaint.setColor(Color.LTGRAY);
        mBarPaint.setStrokeWidth(2f * density);
        mRangePaint.setColor(accent);
        mRangePaint.setStrokeWidth(4f * density);
        mThumbPaint.setColor(accent);
    }

    public void setTickStart(float tickStart) {
        mTickStart = tickStart;
        onTicksChanged();
    }

    public void setTickEnd(float tickEnd) {
        mTickEnd = tickEnd;
        onTicksChanged();
    }

    public void setTickInterval(float tickInterval) {
        mTickInterval = tickInterval;
        onTicksChanged();
    }

    public void setDrawTicks(boolean drawTicks) {
        mDrawTicks = drawTicks;
        invalidate();
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        mChangeListener = listener;
    }

    public void setPinTextListener(OnRangeBarTextListener listener) {
        mTextListener = listener;
    }

    /**
     * Moves the pins to the given tick indices, clamped to the ticks and ordered left to right,
     * and reports them to the change listener.
     */
    public void setRangePinsByIndices(int leftPinIndex, int rightPinIndex) {
        // The library's setRangePinsByIndices throws IllegalArgumentException for an index outside
        // the ticks, where this stub clamps it instead.
        int left = clampIndex(Math.min(leftPinIndex, rightPinIndex));
        int right = clampIndex(Math.max(leftPinIndex, rightPinIndex));
        mLeftIndex = left;
        mRightIndex = right;
        invalidate();
        notifyRangeChanged();
    }

    private int getTickCount() {
        // A range with fewer than two ticks falls back to a single tick here, while the library's
        // tick setters throw IllegalArgumentException for such a range.
        if (mTickInterval <= 0f || mTickEnd <= mTickStart) {
            return 1;
        }
        // The small epsilon keeps e.g. (0.3 - 0) / 0.1 from rounding down to 2.
        return (int) ((mTickEnd - mTickStart) / mTickInterval + 1e-4f) + 1;
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, getTickCount() - 1));
    }

    private void onTicksChanged() {
        mLeftIndex = clampIndex(mLeftIndex);
        mRightIndex = clampIndex(mRightIndex);
        invalidate();
    }

    private String getPinValue(int index) {
        if (mTextListener != null) {
            return mTextListener.getPinValue(this, index);
        }
        float value = mTickStart + index * mTickInterval;
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void notifyRangeChanged() {
        if (mChangeListener != null) {
            mChangeListener.onRangeChangeListener(this, mLeftIndex, mRightIndex,
                    getPinValue(mLeftIndex), getPinValue(mRightIndex));
        }
    }

    private float barLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOfIndex(int index) {
        int count = getTickCount();
        if (count <= 1) {
            return barLeft();
        }
        return barLeft() + (barRight() - barLeft()) * index / (count - 1);
    }

    private int indexAt(float x) {
        int count = getTickCount();
        float width = barRight() - barLeft();
        if (count <= 1 || width <= 0f) {
            return 0;
        }
        return clampIndex(Math.round((x - barLeft()) / width * (count - 1)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize((int) Math.ceil(Math.max(mMinHeight, 2f * mThumbRadius))
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = xOfIndex(mLeftIndex);
        float rightX = xOfIndex(mRightIndex);
        canvas.drawLine(barLeft(), y, barRight(), y, mBarPaint);
        if (mDrawTicks) {
            for (int i = 0; i < getTickCount(); i++) {
                canvas.drawCircle(xOfIndex(i), y, mTickRadius, mBarPaint);
            }
        }
        // Thumbs are drawn as plain circles with no value label, whereas the library draws pins
        // that show each pin's value.
        canvas.drawLine(leftX, y, rightX, y, mRangePaint);
        float pressed = 1.2f * mThumbRadius;
        canvas.drawCircle(leftX, y, mDraggingThumb == THUMB_LEFT ? pressed : mThumbRadius, mThumbPaint);
        canvas.drawCircle(rightX, y, mDraggingThumb == THUMB_RIGHT ? pressed : mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int index = indexAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the drag over.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mLeftIndex == mRightIndex) {
                    mDraggingThumb = THUMB_EITHER;
                } else {
                    float leftDistance = Math.abs(event.getX() - xOfIndex(mLeftIndex));
                    float rightDistance = Math.abs(event.getX() - xOfIndex(mRightIndex));
                    mDraggingThumb = leftDistance <= rightDistance ? THUMB_LEFT : THUMB_RIGHT;
                }
                setPressed(true);
                moveDraggingThumb(index);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveDraggingThumb(index);
                return true;
            case MotionEvent.ACTION_UP:
                moveDraggingThumb(index);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mDraggingThumb = THUMB_NONE;
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the thumb being dragged to the tick, never past the other thumb, and reports a change
     * only when an index changed.
     */
    private void moveDraggingThumb(int index) {
        if (mDraggingThumb == THUMB_EITHER) {
            if (index < mLeftIndex) {
                mDraggingThumb = THUMB_LEFT;
            } else if (index > mRightIndex) {
                mDraggingThumb = THUMB_RIGHT;
            } else {
                return;
            }
        }
        int left = mLeftIndex;
        int right = mRightIndex;
        if (mDraggingThumb == THUMB_LEFT) {
            left = Math.min(index, right);
        } else if (mDraggingThumb == THUMB_RIGHT) {
            right = Math.max(index, left);
        }
        if (left != mLeftIndex || right != mRightIndex) {
            mLeftIndex = left;
            mRightIndex = right;
            invalidate();
            notifyRangeChanged();
        }
    }
}
