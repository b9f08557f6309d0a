/*
 * Draws a centred horizontal row of round dots and colours the dot at the current position.
 * setCount rebuilds the dots and setCurrentPosition moves the highlight. Both end in updateDots,
 * which repaints every child from mCurrentPosition, so the two calls can come in either order.
 */
package jp.pelrirel.ticketcamp.view.tutorial;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import jp.pelrirel.ticketcamp.R;

/**
 * A row of dots, one per page; the dot of the current page is highlighted.
 */
public class ViewPagerIndicator extends LinearLayout {
    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    /**
     * Starts at 0, so the first dot is highlighted right after setCount. A value outside 0 to
     * count-1 leaves every dot in the normal colour.
     */
    private int mCurrentPosition;

    public ViewPagerIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setCount(int count) {
        // Clears the old dots first, so a repeated call replaces the row instead of appending to
        // it.
        removeAllViews();
        final float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels and truncates: at density 2.625 an 8 dp dot is 21 px, and a 4 dp
        // margin is 10 px (10.5 cut down).
        final int size = (int) (DOT_SIZE_DP * density);
        final int margin = (int) (DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Each dot gets its own drawable so it can be recoloured on its own. The cast in
            // updateDots relies on every child having been built here.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            dot.setBackgroundDrawable(drawable);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            addView(dot, params);
        }
        updateDots();
    }

    public void setCurrentPosition(int position) {
        mCurrentPosition = position;
        updateDots();
    }

    private void updateDots() {
        final int selected = ContextCompat.getColor(getContext(), R.color.main_primary);
        final int normal = ContextCompat.getColor(getContext(), R.color.gray_light);
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable drawable = (GradientDrawable) getChildAt(i).getBackground();
            drawable.setColor(i == mCurrentPosition ? selected : normal);
        }
    }
}
