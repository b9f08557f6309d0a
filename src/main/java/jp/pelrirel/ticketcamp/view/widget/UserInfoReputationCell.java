/*
 * A table row for one reputation level, showing a star icon, a label, a count and a bar whose
 * filled part is proportional to the count's share of a total.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.user_info_reputation_cell)
public class UserInfoReputationCell extends TableRow {

    @ViewById(R.id.reputation_bar_bg)
    LinearLayout mBarBg;

    @ViewById(R.id.reputation_value)
    TextView mValueTv;

    @ViewById(R.id.reputation_star)
    ImageView mStartIv;

    @ViewById(R.id.reputation_label)
    TextView mLabelTv;

    public UserInfoReputationCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TableRow is a LinearLayout, so this lays the cell's children out side by side.
        setOrientation(HORIZONTAL);
    }

    public void setContent(int labelResId, int imageResId, int count, int totalCount) {

        mStartIv.setImageResource(imageResId);
        mLabelTv.setText(labelResId);
        mValueTv.setText(String.valueOf(count));

        // The bar is a fresh colored child of mBarBg; removeAllViews drops the previous one first,
        // so repeated calls replace the bar instead of stacking bars.
        View valueView = new View(getContext());
        valueView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_primary));
        mBarBg.removeAllViews();
        // Zero width plus a weight makes the LinearLayout size the bar as weight over weightSum of
        // mBarBg. getWeightSum is a float, so the division is not truncated: with weightSum 1,
        // count 3 and total 12 the weight is 0.25, a quarter of the bar.
        mBarBg.addView(valueView, new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, mBarBg.getWeightSum() * count / totalCount));
    }

    /**
     * Takes a color resource id, not a color value; the id is resolved through the context.
     */
    public void setTextColor(int colorResId) {
        mValueTv.setTextColor(ContextCompat.getColor(getContext(), colorResId));
    }
}
