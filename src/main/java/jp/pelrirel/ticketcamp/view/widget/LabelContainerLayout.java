/*
 * Arranges label views in wrapping rows inside a RelativeLayout by giving each added label
 * relative-position rules. prepare computes the usable width and clears old labels. Each addLabel
 * call then measures the new label and adds its width plus item spacing to the running row width.
 * It places the label beside the previous one, or, once the row would exceed the usable width,
 * starts a new row under the first label of the current row. Spacing setters must run before
 * prepare, since prepare reads the side spacings.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class LabelContainerLayout extends RelativeLayout {
    protected View mLeadingLabel;

    protected View mPreviousLabel;

    protected int mLineWidth;

    protected int mInnerWidth;

    protected int mLeftSpacing = 0;

    protected int mRightSpacing = 0;

    protected int mItemLeftSpacing = 0;

    protected int mItemRightSpacing = 0;

    protected int mItemVerticalSpacing = 0;

    protected int mLeadingHorizontalRule = ALIGN_PARENT_LEFT;
    protected int mFollowingHorizontalRule = RIGHT_OF;

    public LabelContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftSpacing(int leftSpacing) {
        this.mLeftSpacing = leftSpacing;
    }

    public void setRightSpacing(int rightSpacing) {
        this.mRightSpacing = rightSpacing;
    }

    public void setItemLeftSpacing(int itemLeftSpacing) {
        this.mItemLeftSpacing = itemLeftSpacing;
    }

    public void setItemRightSpacing(int itemRightSpacing) {
        this.mItemRightSpacing = itemRightSpacing;
    }

    public void setItemVerticalSpacing(int itemVerticalSpacing) {
        this.mItemVerticalSpacing = itemVerticalSpacing;
    }

    public void prepare() {
        mInnerWidth = getInnerWidth();
        mLineWidth = 0;
        mLeadingLabel = null;
        mPreviousLabel = null;

        removeAllViews();
    }

    public void addLabel(View newLabel) {
        // Zero specs mean unspecified, so the result is the label's natural width regardless of
        // this container's size.
        newLabel.measure(0, 0);
        int newLabelWidth = newLabel.getMeasuredWidth();

        // The first label's width starts the row total; item spacing is counted only for labels
        // that follow it in the same row.
        if (null == mPreviousLabel) {
            // update parameters.
            mLineWidth = newLabelWidth;
        } else {
            // update this line width
            mLineWidth += mItemLeftSpacing + newLabelWidth + mItemRightSpacing;
        }

        addView(newLabel);

        RelativeLayout.LayoutParams params = (LayoutParams) newLabel.getLayoutParams();
        if (null == mPreviousLabel) {
            // for first
            params.addRule(ALIGN_PARENT_TOP);
            params.addRule(mLeadingHorizontalRule);
            params.setMargins(mLeftSpacing, 0, 0, 0);
            mLeadingLabel = newLabel;
        } else {
            // Example: usable width 300, item spacings 4 and 4. Labels of 100 and 120 give 100 + 4
            // + 120 + 4 = 228 and stay on one row. A next label of 80 makes 316 and wraps,
            // resetting the row width to 80.
            if (mLineWidth <= mInnerWidth) {
                // not change line
                int targetViewId = mPreviousLabel.getId();
                params.addRule(ALIGN_TOP, targetViewId);
                params.addRule(mFollowingHorizontalRule, targetViewId);
                params.setMargins(mItemLeftSpacing, 0, mItemRightSpacing, 0);
            } else {
                // change line
                int targetViewId = mLeadingLabel.getId();
                mLineWidth = newLabelWidth;
                params.addRule(BELOW, targetViewId);
                params.addRule(mLeadingHorizontalRule);
                params.setMargins(mLeftSpacing, mItemVerticalSpacing, 0, 0);
                mLeadingLabel = newLabel;
            }
        }

        mPreviousLabel = newLabel;
    }

    /**
     * Falls back to the screen width while the view has not been laid out yet; for example, a
     * 1080-pixel screen with side spacings of 16 and 16 gives 1048.
     */
    protected int getInnerWidth() {
        int totalWidth = getWidth();
        if (totalWidth == 0) {
            totalWidth = getResources().getDisplayMetrics().widthPixels;
        }
        return totalWidth - mLeftSpacing - mRightSpacing;
    }
}
