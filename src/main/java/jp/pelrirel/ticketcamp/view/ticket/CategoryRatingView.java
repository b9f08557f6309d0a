/*
 * Renders a titled list of anonymous user ratings for one category. setContent stores the ratings
 * and category name and rebuilds the rows at once. Each rating becomes an inflated row with a
 * label and star icon picked by its value, its comment, and a line with date, event name and
 * place. Light dividers separate the rows. AndroidAnnotations inflates the layout and injects the
 * list container and title header.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.AnonymousRatingEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * カテゴリごとのユーザ評価コメントを表示するView
 */
@EViewGroup(R.layout.category_rating_view)
public class CategoryRatingView extends LinearLayout {
    /**
     * Injected by AndroidAnnotations. setUpView dereferences both views, so setContent must run
     * after injection.
     */
    @ViewById(R.id.category_rating_list)
    LinearLayout mRatingList;
    @ViewById(R.id.category_rating_title)
    SectionHeaderView mTitleTv;
    private List<AnonymousRatingEntity> mRatings;
    private String mCategoryName;

    public CategoryRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call replaces the stored data and rebuilds, discarding rows from any earlier call.
     */
    public void setContent(List<AnonymousRatingEntity> ratings, String categoryName) {
        mRatings = ratings;
        mCategoryName = categoryName;
        setUpView();
    }


    void setUpView() {
        // A null list leaves the title and any existing rows untouched. An empty list sets the
        // title and clears the rows, adding nothing.
        if (mRatings != null) {
            // The category name is inserted into the format string taken from the
            // category_rating_title resource.
            mTitleTv.setTitle(String.format(getContext().getString(R.string.category_rating_title) , mCategoryName));
            mRatingList.removeAllViews();
            // A divider is added before every row except the first, so 3 ratings produce 2
            // dividers.
            int counter = 0;
            for (AnonymousRatingEntity rating: mRatings) {
                counter++;
                if (counter > 1) {
                    final View mDivider = View.inflate(getContext(), R.layout.divider_light, null);
                    final LinearLayout.LayoutParams mDividerLayout = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 2);
                    final int margin = Util.dpToPixel(getContext(), 16);
                    mDividerLayout.setMargins(0, margin, 0, margin);
                    mDivider.setLayoutParams(mDividerLayout);
                    mRatingList.addView(mDivider);
                }
                View reputationView = View.inflate(this.getContext(), R.layout.row_reputation_without_user_info, null);
                TextView label = (TextView)reputationView.findViewById(R.id.row_reputation_label);
                ImageView star = (ImageView) reputationView.findViewById(R.id.row_reputation_star);
                // Values other than 1, 2 or 3 leave the label and star as the inflated layout
                // defines them.
                switch (rating.getValue()) {
                    case 1:
                        label.setText(getResources().getString(R.string.reputation_bad));
                        star.setImageResource(R.drawable.user_mark_star_1);
                        break;
                    case 2:
                        label.setText(getResources().getString(R.string.reputation_normal));
                        star.setImageResource(R.drawable.user_mark_star_2);
                        break;
                    case 3:
                        label.setText(getResources().getString(R.string.reputation_good));
                        star.setImageResource(R.drawable.user_mark_star_3);
                        break;
                }

                TextView commentTv = (TextView) reputationView.findViewById(R.id.row_reputation_comment);
                commentTv.setText(rating.getComment());

                TextView dateAndNameTv = (TextView) reputationView.findViewById(R.id.row_reputation_date_and_event_name);
                // Produces "date event (place)", with the date as two-digit year, month and day.
                // Every rating must carry a ticket with an event and place.
                dateAndNameTv.setText(String.format("%s %s (%s)",
                        Formatter.getSimpleDateFormat("yy/MM/dd").format(rating.getCreatedAt()),
                        rating.getTicket().getEvent().getName(),
                        rating.getTicket().getEvent().getPlace().getName()));
                mRatingList.addView(reputationView);
            }
        }
    }
}
