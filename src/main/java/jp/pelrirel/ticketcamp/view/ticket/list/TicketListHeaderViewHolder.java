/*
 * Binds the ticket list header: the sort radio group shows only when a query is given, and a
 * spacer takes its place otherwise. The point-campaign and normal-campaign banners show only when
 * their data is non-null. Sort keys are converted to radio ids when binding and back to keys when
 * the user taps. User choices go to the OnSortChangeListener, while checks set in code are kept
 * from reaching it, so binding never looks like a user change.
 */
package jp.pelrirel.ticketcamp.view.ticket.list;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Campaign;
import jp.pelrirel.ticketcamp.rest.query.TicketListQuery;
import jp.pelrirel.ticketcamp.view.widget.NormalCampaignView;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.list.HeaderViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

public class TicketListHeaderViewHolder extends HeaderViewHolder implements RadioGroup.OnCheckedChangeListener {
    private View mSpacer;
    private RadioGroup mSortRadioGroup;
    private PointCampaignView mPointCampaignView;
    private NormalCampaignView mNormalCampaignView;
    private OnSortChangeListener mOnSortChangeListener;

    TicketListHeaderViewHolder(View itemView) {
        super(itemView);
        mSpacer = itemView.findViewById(R.id.spacer);
        mSortRadioGroup = (RadioGroup) itemView.findViewById(R.id.sort);
        // Registered once here, so any check the user makes reaches onCheckedChanged for as long
        // as the holder lives.
        mSortRadioGroup.setOnCheckedChangeListener(this);
        mPointCampaignView = (PointCampaignView) itemView.findViewById(R.id.point_campaign_banner);
        // Starts the point banner with empty text before any campaign is bound.
        mPointCampaignView.setText("");
        mNormalCampaignView = (NormalCampaignView) itemView.findViewById(R.id.normal_campaign_view);
    }

    /**
     * Both shorter overloads pass null for the arguments they lack, so the banners they leave out
     * are hidden rather than left showing stale content.
     */
    public void update(@Nullable TicketListQuery query) {
        update(query, null);
    }

    public void update(@Nullable TicketListQuery query, @Nullable PointCampaign campaign) {
        update(query, campaign, null);
    }

    public void update(@Nullable TicketListQuery query, @Nullable PointCampaign pointCampaign, @Nullable Campaign campaign) {
        if (query != null) {
            // A null sort becomes "", which matches no case in updateSort, so the radio selection
            // stays as it was.
            updateSort(query.sort != null ? query.sort : "");
            mSortRadioGroup.setVisibility(View.VISIBLE);
            mSpacer.setVisibility(View.GONE);
        } else {
            mSortRadioGroup.setVisibility(View.GONE);
            mSpacer.setVisibility(View.VISIBLE);
        }
        setUpPointCampaign(pointCampaign);
        setCampaignBanner(campaign);
    }

    /**
     * Looks the view up on each call instead of caching it; true shows the banner and false
     * removes it from layout.
     */
    public void showXflagParkBanner(boolean visibility) {
        itemView.findViewById(R.id.banner_xflag_park).setVisibility(visibility? View.VISIBLE: View.GONE);
    }

    private void updateSort(String sort) {
        // -1 marks an unknown key; for example "rating" leaves checkId at -1, and the current
        // selection is kept.
        int checkId = -1;
        switch (sort) {
            case "price":
                checkId = R.id.sort_low_price;
                break;
            case "high-price":
                checkId = R.id.sort_high_price;
                break;
            case "event-date":
                checkId = R.id.sort_date;
                break;
            case "new":
                checkId = R.id.sort_new;
                break;
            default:
                break;
        }
        if (checkId != -1) {
            // The listener is detached around check(), or a programmatic bind such as "new" would
            // fire onSortChanged("new") back to the caller and could start another reload.
            mSortRadioGroup.setOnCheckedChangeListener(null);
            mSortRadioGroup.check(checkId);
            mSortRadioGroup.setOnCheckedChangeListener(this);
        }
    }

    private void setCampaignBanner(Campaign campaign) {
        if (campaign != null) {
            mNormalCampaignView.setVisibility(View.VISIBLE);
            mNormalCampaignView.setContent(campaign.bannerHtml);
        } else {
            mNormalCampaignView.setVisibility(View.GONE);
        }
    }

    private void setUpPointCampaign(@Nullable PointCampaign campaign) {
        if (campaign == null) {
            mPointCampaignView.setVisibility(View.GONE);
        } else {
            mPointCampaignView.setVisibility(View.VISIBLE);
        }
        // The view is given the campaign after its visibility is set, including null when it is
        // hidden.
        mPointCampaignView.setCampaign(campaign);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Reverses updateSort: each of the four radio ids maps back to the same key string.
        String sort = null;
        switch (checkedId) {
            case R.id.sort_low_price:
                sort = "price";
                break;
            case R.id.sort_high_price:
                sort = "high-price";
                break;
            case R.id.sort_date:
                sort = "event-date";
                break;
            case R.id.sort_new:
                sort = "new";
                break;
            default:
                break;
        }
        // An id outside the four, such as -1 when RadioGroup.clearCheck() runs, leaves sort null
        // and nothing is reported.
        if (sort != null && mOnSortChangeListener != null) {
            mOnSortChangeListener.onSortChanged(sort);
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and null stops reports.
     */
    public void setOnSortChangeListener(OnSortChangeListener onSortChangeListener) {
        mOnSortChangeListener = onSortChangeListener;
    }

    public interface OnSortChangeListener {
        void onSortChanged(String sort);
    }
}
