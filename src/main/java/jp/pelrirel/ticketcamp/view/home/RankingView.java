/*
 * Builds a vertical ranking of at most ten categories, one inflated row per category. Each row
 * shows a rank icon, the category name and the sum of its ticket and request counts.
 * setCategoryList stores the data and refreshView rebuilds the rows from it, so the view changes
 * only after refreshView is called. Each row carries its category as a tag, so a single click
 * handler can report which category was tapped.
 */
package jp.pelrirel.ticketcamp.view.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CategoryEntity;

public class RankingView extends LinearLayout implements View.OnClickListener {
    /**
     * One icon per rank. The array length caps how many categories are shown.
     */
    private static final int[] RANKING_ICON_IDS = {
            R.drawable.home_ranking_ic_1,
            R.drawable.home_ranking_ic_2,
            R.drawable.home_ranking_ic_3,
            R.drawable.home_ranking_ic_4,
            R.drawable.home_ranking_ic_5,
            R.drawable.home_ranking_ic_6,
            R.drawable.home_ranking_ic_7,
            R.drawable.home_ranking_ic_8,
            R.drawable.home_ranking_ic_9,
            R.drawable.home_ranking_ic_10,
    };

    private List<CategoryEntity> mRankingList;
    private OnRankingClickListener mListener;

    public RankingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A list longer than ten is cut with subList, which stays backed by the caller's list, while
     * shorter lists are copied. For example, 12 categories keep only the first 10.
     */
    public void setCategoryList(List<CategoryEntity> categoryList) {
        if (categoryList.size() > RANKING_ICON_IDS.length) {
            this.mRankingList = categoryList.subList(0, RANKING_ICON_IDS.length);
        } else {
            this.mRankingList = new ArrayList<>(categoryList);
        }
    }

    public void setOnCategoryClickListener(OnRankingClickListener listener) {
        this.mListener = listener;
    }

    public void refreshView() {
        this.removeAllViews();

        setOrientation(LinearLayout.VERTICAL);

        // With no list set, the view stays empty; an empty list also adds no rows.
        if (mRankingList != null) {
            int i = 0;
            int size = mRankingList.size();

            for (CategoryEntity c : mRankingList) {
                View rankingRow = inflate(getContext(), R.layout.row_ranking, null);

                ImageView rankIcon = (ImageView) rankingRow.findViewById(R.id.row_ranking_number);
                rankIcon.setImageResource(RANKING_ICON_IDS[i]);

                TextView title = (TextView) rankingRow.findViewById(R.id.row_ranking_title);
                title.setText(c.getName());

                // The count shown adds tickets and requests: 3 tickets and 2 requests display as
                // 5.
                int sumCount = c.getTicketCount() + c.getRequestCount();
                TextView ticketCount = (TextView) rankingRow.findViewById(R.id.row_ranking_ticket_count);
                ticketCount.setText(String.valueOf(sumCount));

                rankingRow.setTag(c);
                rankingRow.setOnClickListener(this);

                this.addView(rankingRow);
                i++;
                // i has already been incremented, so the divider is hidden only on the last row;
                // with 10 rows the tenth has i == 10 == size.
                rankingRow.findViewById(R.id.row_ranking_divider).setVisibility(i == size ? GONE : VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            // The tag is the CategoryEntity set on the row in refreshView.
            mListener.onCategoryClick(v, (CategoryEntity) v.getTag());
        }
    }

    public interface OnRankingClickListener {
        void onCategoryClick(View v, CategoryEntity categoryEntity);
    }
}
