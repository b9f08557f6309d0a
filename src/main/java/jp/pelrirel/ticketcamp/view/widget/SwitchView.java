/*
 * Keeps a boolean state plus a drawn thumb position from 0 to 1, and paints a pill-shaped track
 * with a round thumb from that position. setState moves the position with a ValueAnimator, while
 * applyState snaps it and cancels any running animation. onDraw blends the track colour from the
 * off colour to the on colour by the same position, so colour and thumb move together. A Binder
 * set by the caller is passed unchanged to the listener with each reported change.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

/**
 * An on/off switch drawn on its own canvas. A click toggles it. setState, setStateNonAnimation and
 * toggleState report a change to the listener; forceSetState changes the state silently.
 */
public class SwitchView extends View {

    /**
     * The binder argument is whatever setBinder last stored, or null if it was never called.
     */
    public interface OnStateChangeListener<T> {
        void onStateChanged(SwitchView v, Binder<T> binder, boolean isOn);
    }

    /**
     * Carries an item along with the switch, handed back to the listener.
     */
    public static class Binder<T> {
        private final T mItem;

        public Binder(T item) {
            mItem = item;
        }

        public T getItem() {
            return mItem;
        }
    }

    private static final int WIDTH_DP = 48;
    private static final int HEIGHT_DP = 28;
    /**
     * In milliseconds, as ValueAnimator.setDuration expects.
     */
    private static final long ANIMATION_DURATION = 150;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mOnColor;
    private final int mOffColor;

    private boolean mState;
    /**
     * Drawn thumb position, 0 (off) to 1 (on).
     */
    private float mPosition;
    private ValueAnimator mAnimator;
    private OnStateChangeListener mOnStateChangeListener;
    /**
     * Held as a raw type and handed to the listener unchecked, so its item type must match the
     * listener's type parameter.
     */
    private Binder mBinder;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOnColor = ContextCompat.getColor(context, R.color.main_primary);
        mOffColor = ContextCompat.getColor(context, R.color.gray_light);
        // Lets taps reach performClick, which is what toggles the switch.
        setClickable(true);
        // The layout's android:checked gives the state shown before any ticket sets it.
        applyState(attrs != null && attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res/android", "checked", false));
    }

    public void setOnStateChangeListener(OnStateChangeListener<?> listener) {
        mOnStateChangeListener = listener;
    }

    public void setBinder(Binder<?> binder) {
        mBinder = binder;
    }

    public Binder getBinder() {
        return mBinder;
    }

    public boolean getState() {
        return mState;
    }

    public void setState(boolean state) {
        // An unchanged state returns here, so the listener fires only on a real change and a
        // running animation isn't restarted.
        if (mState == state) {
            return;
        }
        // mState changes at once while mPosition catches up over the animation, so getState
        // already reports the new value mid-animation.
        mState = state;
        animateTo(state ? 1f : 0f);
        notifyStateChanged();
    }

    public void setStateNonAnimation(boolean state) {
        if (mState == state) {
            return;
        }
        // Snaps the thumb and cancels any running animation before the listener is told.
        applyState(state);
        notifyStateChanged();
    }

    /**
     * Sets the state without animation and without telling the listener.
     */
    public void forceSetState(boolean state) {
        // Unlike the other setters it has no equality check, so it also cancels a running
        // animation and snaps the thumb when the state is unchanged.
        applyState(state);
    }

    public void toggleState() {
        setState(!mState);
    }

    @Override
    public boolean performClick() {
        // Toggles before the superclass runs any OnClickListener, so that listener already sees
        // the new state.
        toggleState();
        return super.performClick();
    }

    @SuppressWarnings("unchecked")
    private void notifyStateChanged() {
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChanged(this, mBinder, mState);
        }
    }

    private void applyState(boolean state) {
        if (mAnimator != null) {
            // Cancelling first stops the animator's updates from overwriting the snapped position
            // afterwards.
            mAnimator.cancel();
        }
        mState = state;
        mPosition = state ? 1f : 0f;
        invalidate();
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // Starts from the currently drawn position, not from 0 or 1, so a reversal mid-animation
        // continues from where the thumb is.
        mAnimator = ValueAnimator.ofFloat(mPosition, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> {
            mPosition = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float density = getResources().getDisplayMetrics().density;
        // At density 3 with 4 px padding on each side this gives 144 + 8 = 152 px by 84 + 8 = 92
        // px. resolveSize then takes an EXACTLY size as given and caps at an AT_MOST size.
        final int width = (int) (WIDTH_DP * density) + getPaddingLeft() + getPaddingRight();
        final int height = (int) (HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float left = getPaddingLeft();
        final float top = getPaddingTop();
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        final float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Skips drawing while the padding leaves no room, which avoids an inverted rect and a
        // negative radius.
        if (width <= 0 || height <= 0) {
            return;
        }
        final float radius = height / 2;

        // track
        mPaint.setColor(ColorUtils.blendARGB(mOffColor, mOnColor, mPosition));
        // Disabled switches draw the track at 100 of 255 alpha, about 39%. setColor resets alpha
        // from the blended colour, so this must come after it.
        mPaint.setAlpha(isEnabled() ? 255 : 100);
        mRect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);

        // thumb
        final float inset = height / 14;
        // For an 84 px tall track: radius 42, inset 6, thumb radius 36.
        final float thumbRadius = radius - inset;
        // The centre travels width minus height. On a 144 by 84 track it moves from left + 42 at
        // position 0 to left + 102 at position 1, staying one radius inside each end.
        final float cx = left + radius + (width - height) * mPosition;
        // setColor also resets alpha to 255, so the thumb stays opaque even when the track is
        // dimmed.
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }
}
