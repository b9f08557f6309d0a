/*
 * getItemOffsets reserves room for a divider beside each item and onDraw paints the drawable into
 * that room; both ask hasDivider, so reserved space and drawing agree. The drawable is read once
 * from the theme's listDivider attribute; when the theme gives none, no room is reserved and
 * nothing is drawn.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider between items: under each item for a vertical list, to the right
 * of each item for a horizontal one. With skipHeaders, a BaseListAdapter's list header and section
 * headers get no divider under them.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final Drawable mDivider;
    private final int mOrientation;
    private final boolean mSkipHeaders;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, false);
    }

    public DividerItemDecoration(Context context, int orientation, boolean skipHeaders) {
        // The TypedArray must be recycled after use, so the drawable is taken out before recycle.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        a.recycle();
        mOrientation = orientation;
        mSkipHeaders = skipHeaders;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        final int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are drawn just for items currently laid
        // out.
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (!hasDivider(parent, child)) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps the divider with an animating item; e.g. bottom
                // 200, bottom margin 8 and translationY 4.4 give top 200 + 8 + 4 = 212.
                final int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // The divider spans the width inside the RecyclerView's left and right padding and
                // is as tall as the drawable's intrinsic height.
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                final int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null || !hasDivider(parent, view)) {
            // Zero offsets mean a skipped header sits flush against the next item.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    private boolean hasDivider(RecyclerView parent, View child) {
        // Skipping only applies to a BaseListAdapter, whose view types 0 and 3 are the section
        // header and the list header; any other adapter gives every item a divider.
        if (!mSkipHeaders || !(parent.getAdapter() instanceof BaseListAdapter)) {
            return true;
        }
        final int position = parent.getChildAdapterPosition(child);
        // A child with no adapter position cannot be looked up, so it keeps its divider.
        if (position == RecyclerView.NO_POSITION) {
            return true;
        }
        // This goes through the adapter's getItemViewType, which reads BaseListAdapter's cached
        // position map, so that map must match the current data.
        final int viewType = parent.getAdapter().getItemViewType(position);
        return viewType != 0 && viewType != 3;
    }
}
