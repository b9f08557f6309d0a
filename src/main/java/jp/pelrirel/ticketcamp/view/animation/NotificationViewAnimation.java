/*
 * Animates a view's layout height between its current height and a target height, either 70 scaled
 * pixels to show it or 0 to hide it. getShowAnimation or getHideAnimation must be called before
 * the animation starts, because they set the duration and the start and end heights that
 * applyTransformation interpolates.
 */
package jp.pelrirel.ticketcamp.view.animation;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class NotificationViewAnimation extends Animation {

    private View mTargetView;
    private DisplayMetrics mDisplayMetrics;
    private int mStartHeight;
    private int mTargetHeight;

    public NotificationViewAnimation(View targetView, WindowManager windowManager) {
        mTargetView = targetView;
        mDisplayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear blend of the heights: from 0 to 140 at interpolatedTime 0.5, the height is 70.
        int newHeight = (int)(mStartHeight + (mTargetHeight - mStartHeight) * interpolatedTime);
        mTargetView.getLayoutParams().height = newHeight;
        mTargetView.requestLayout();
    }


    public NotificationViewAnimation getShowAnimation() {
        setDuration(500);
        // 70 is scaled by the display's scaledDensity, so at a scaledDensity of 2.0 the target is
        // 140 pixels.
        mTargetHeight = Math.round(70 * mDisplayMetrics.scaledDensity);
        // Starting from the view's current height lets a show or hide begin from wherever the view
        // is.
        mStartHeight = mTargetView.getHeight();
        return this;
    }

    public NotificationViewAnimation getHideAnimation() {
        setDuration(500);
        mTargetHeight = 0;
        mStartHeight = mTargetView.getHeight();
        return this;
    }
}
