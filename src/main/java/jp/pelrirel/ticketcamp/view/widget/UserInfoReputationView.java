/*
 * A table of three reputation cells (good, normal and bad) inflated from user_info_reputation in
 * the constructor. Both setReputation overloads give each cell a fixed label and star icon, its
 * own count and a shared total, so each cell's bar shows that level's share. The overloads differ
 * only in where the counts and the total come from.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TableLayout;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Reputation;
import jp.pelrirel.ticketcamp.rest.entity.ReputationEntity;

public class UserInfoReputationView extends TableLayout {

    public UserInfoReputationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Children are inflated into this view, so the cells are found later by id; setReputation
        // relies on the layout containing all three cell ids.
        inflater.inflate(R.layout.user_info_reputation, this);
        setOrientation(VERTICAL);
    }

    public void setReputation(Reputation reputation) {

        // The total is the sum of the three levels. For example, good 6, normal 3 and bad 1 give
        // 10, so the good bar fills 6/10 of its row.
        int totalCount = reputation.good + reputation.normal + reputation.bad;

        UserInfoReputationCell good = (UserInfoReputationCell) findViewById(R.id.reputation_cell_good);
        // The star 3, 2 and 1 icons mark good, normal and bad in both overloads.
        good.setContent(R.string.reputation_good,
                R.drawable.user_mark_star_3, reputation.good,
                totalCount);

        UserInfoReputationCell normal = (UserInfoReputationCell) findViewById(R.id.reputation_cell_normal);
        normal.setContent(R.string.reputation_normal,
                R.drawable.user_mark_star_2, reputation.normal,
                totalCount);

        UserInfoReputationCell bad = (UserInfoReputationCell) findViewById(R.id.reputation_cell_bad);
        bad.setContent(R.string.reputation_bad,
                R.drawable.user_mark_star_1, reputation.bad,
                totalCount);
    }

    public void setReputation(ReputationEntity reputation) {

        // The total comes from the entity's getCount instead of a sum of the three getters. Each
        // bar is still its count divided by this value.
        int totalCount = reputation.getCount();

        UserInfoReputationCell good = (UserInfoReputationCell) findViewById(R.id.reputation_cell_good);
        good.setContent(R.string.reputation_good,
                R.drawable.user_mark_star_3, reputation.getGood(),
                totalCount);

        UserInfoReputationCell normal = (UserInfoReputationCell) findViewById(R.id.reputation_cell_normal);
        normal.setContent(R.string.reputation_normal,
                R.drawable.user_mark_star_2, reputation.getNormal(),
                totalCount);

        UserInfoReputationCell bad = (UserInfoReputationCell) findViewById(R.id.reputation_cell_bad);
        bad.setContent(R.string.reputation_bad,
                R.drawable.user_mark_star_1, reputation.getBad(),
                totalCount);
    }
}
