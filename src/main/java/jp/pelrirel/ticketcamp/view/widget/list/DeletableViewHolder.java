/*
 * A list row holder that toggles a delete mode by changing the item view's right margin, either
 * instantly or through a 200 ms animation, and passes clicks on its delete view to a listener
 * along with the row's position and id. The starting right margin is read once at construction and
 * restored when the row leaves delete mode.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

public class DeletableViewHolder extends ViewHolder
        implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(DeletableViewHolder holder, int position, long id);
    }

    private final TextView mTitleView;
    /**
     * This is the margin that hideDeleteView restores; it is read from the item view's params at
     * construction, so the view must already carry MarginLayoutParams at that point.
     */
    private final int mInitialRightMargin;
    private boolean mDeleteMode;
    private OnDeleteItemClickListener mDeleteItemClickListener;

    public DeletableViewHolder(View view) {
        super(view);
        mTitleView = ((TextView) view.findViewById(R.id.title));
        mInitialRightMargin = getMarginLayoutParams().rightMargin;
        mDeleteMode = false;
        view.findViewById(R.id.delete).setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public boolean isDeleteMode() {
        return mDeleteMode;
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        mDeleteItemClickListener = listener;
    }

    /**
     * Sets mDeleteMode before the animation starts, so isDeleteMode reports the target state while
     * the margin is still moving.
     */
    public void showDeleteView(boolean animated) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams();
        mDeleteMode = true;
        if (animated) {
            animateRightMargin(layoutParams.rightMargin, 0);
        } else {
            layoutParams.rightMargin = 0;
            itemView.requestLayout();
        }
    }

    public void hideDeleteView(boolean animated) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams();
        mDeleteMode = false;
        if (animated) {
            animateRightMargin(layoutParams.rightMargin, mInitialRightMargin);
        } else {
            layoutParams.rightMargin = mInitialRightMargin;
            itemView.requestLayout();
        }
    }

    @Override
    public void onClick(View view) {
        if (mDeleteItemClickListener != null) {
            mDeleteItemClickListener.onDeleteItemClick(this, getAdapterPosition(), getItemId());
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        int animatedValue = (int) valueAnimator.getAnimatedValue();
        getMarginLayoutParams().rightMargin = animatedValue;
        itemView.requestLayout();
    }

    /**
     * Starts from the margin's current value, so a call made partway through a move continues from
     * where the margin is.
     */
    private void animateRightMargin(int from, int to) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(from, to);
        valueAnimator.addUpdateListener(this);
        valueAnimator.setDuration(200);
        valueAnimator.start();
    }

    private ViewGroup.MarginLayoutParams getMarginLayoutParams() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        return (ViewGroup.MarginLayoutParams) layoutParams;
    }
}
