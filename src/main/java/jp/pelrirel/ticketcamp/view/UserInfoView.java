/*
 * Fills a profile section inflated from ticket_detail_user_info with one user's data. Callers
 * store a ProfileEntity, a buyer flag and an optional read-more listener through the setters, then
 * call refresh, which reads those fields and rewrites the child views. refresh gets the login text
 * and circle color from ProfileItem, picks one verification label, shows a caption-colored
 * placeholder for an empty self-introduction, and rebuilds the rating rows. At the end it sets
 * isLoaded and, when the fragment in content_frame is a TicketDetailFragment, dismisses that
 * fragment's progress indicator.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.CompactRatingEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.view.widget.LabelView;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;
import jp.pelrirel.ticketcamp.view.widget.UserInfoReputationView;
import jp.pelrirel.ticketcamp.viewmodel.ProfileItem;

/**
 * プロフィールview
 *
 */
public class UserInfoView extends LinearLayout {

    /**
     * The container click handler set in refresh reads this field at click time, so a listener set
     * after refresh still takes effect; while it is null, taps do nothing.
     */
    private View.OnClickListener mOnClickReadMoreListener;

    /**
     * Must be set before refresh, which dereferences it without a null check.
     */
    private ProfileEntity mProfile;

    /**
     * True selects the buyer titles and avatar in refresh; false selects the seller ones.
     */
    private boolean mIsBuyer;

    /**
     * Captured from the self-introduction TextView on the first refresh, before any color change,
     * so that a later refresh can restore the original colors after the placeholder switched to
     * the caption color.
     */
    private ColorStateList mSelfIntroductionDefaultColors;

    /**
     * Set to true at the end of each refresh and never reset to false here.
     */
    public boolean isLoaded = false;

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view as parent, so the ids looked up in refresh resolve among its
        // children.
        inflater.inflate(R.layout.ticket_detail_user_info, this);
    }

    public void setOnClickReadMoreListener(View.OnClickListener listener) {
        mOnClickReadMoreListener = listener;
    }

    public void setProfile(ProfileEntity profile) {
        mProfile = profile;
    }

    public void setIsBuyer(boolean isBuyer) {
        mIsBuyer = isBuyer;
    }

    /**
     * Safe to call repeatedly: the label container and the rating list are cleared before children
     * are added, so repeated calls don't stack duplicates.
     */
    public void refresh() {

        Context context = getContext();

        ProfileItem profile = new ProfileItem(mProfile);

        SectionHeaderView userInfoTitle = (SectionHeaderView) findViewById(R.id.ticket_detail_user_info_title);
        ImageView userInfoThumbnail = (ImageView) findViewById(R.id.user_info_thumb);
        SectionHeaderView userReputationTitle = (SectionHeaderView) findViewById(R.id.ticket_detail_user_reputation_title);

        if (mIsBuyer) {
            userInfoTitle.setTitle(R.string.ticket_detail_buyer_info_title);
            userInfoThumbnail.setImageResource(R.drawable.img_avatar_me);
            userReputationTitle.setTitle(R.string.ticket_detail_buyer_reputation_title);
        } else {
            userInfoTitle.setTitle(R.string.ticket_detail_seller_info_title);
            userInfoThumbnail.setImageResource(R.drawable.img_avatar_seller);
            userReputationTitle.setTitle(R.string.ticket_detail_seller_reputation_title);
        }

        TextView name = (TextView) findViewById(R.id.user_info_name);
        name.setText(mProfile.getUsername());

        TextView lastLoginTime = (TextView) findViewById(R.id.user_info_last_login_time);
        lastLoginTime.setText(profile.getLastLoginGoesBy(context));

        LoginCircleView loginCircleView = (LoginCircleView) findViewById(R.id.login_circle_view);
        loginCircleView.setColor(profile.getLoginStatusCircleColor(context));

        LinearLayout verified = (LinearLayout) findViewById(R.id.user_info_account_verified);
        // Cleared first so that each refresh leaves exactly one label.
        verified.removeAllViews();

        LabelView label;
        // Corporate takes precedence over verification, so a corporate profile that is also
        // verified still gets the store label; the second argument is the text and the third a
        // style key.
        if (mProfile.isCorporate()) {
            label = new LabelView(context, "ストア", "store");
        } else if (mProfile.isAccountVerified()) {
            label = new LabelView(context, "本人確認済み", "verified");
        } else {
            label = new LabelView(context, "本人未確認", "gender_unknown");
        }
        label.setTextSize(12f);
        verified.addView(label);

        TextView selfIntroduction = (TextView) findViewById(R.id.user_info_self_introduction);
        String si = mProfile.getSelfIntroduction();
        if (mSelfIntroductionDefaultColors == null) {
            mSelfIntroductionDefaultColors = selfIntroduction.getTextColors();
        }
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the placeholder
        // string in the caption color.
        if (TextUtils.isEmpty(si)) {
            si = getResources().getString(R.string.user_info_self_introduction_empty);
            selfIntroduction.setTextColor(ContextCompat.getColor(context, R.color.text_color_caption));
        } else {
            selfIntroduction.setTextColor(mSelfIntroductionDefaultColors);
        }
        selfIntroduction.setText(si);

        // A new listener replaces the previous one on each refresh and forwards the tapped view to
        // mOnClickReadMoreListener.
        findViewById(R.id.user_info_reputation_view_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickReadMoreListener != null) {
                    mOnClickReadMoreListener.onClick(v);
                }
            }
        });

        // 評価
        UserInfoReputationView reputationView = (UserInfoReputationView) findViewById(R.id.user_info_reputation_view);
        reputationView.setReputation(mProfile.getReputation());

        View divider = findViewById(R.id.user_info_reputation_divider);

        LinearLayout reputations = (LinearLayout) findViewById(R.id.user_info_reputations);
        // A null or empty ratings list hides both the divider and the list. Otherwise the list is
        // emptied and one row is inflated per rating, in list order.
        if (mProfile.getRatings() == null || mProfile.getRatings().size() == 0) {
            divider.setVisibility(GONE);
            reputations.setVisibility(GONE);
        } else {
            reputations.removeAllViews();
            if (mProfile.getRatings().size() > 0) {
                divider.setVisibility(VISIBLE);
                reputations.setVisibility(VISIBLE);
                for (CompactRatingEntity rating : mProfile.getRatings()) {
                    View view = inflate(context, R.layout.row_reputation, null);

                    TextView label1 = (TextView) view.findViewById(R.id.row_reputation_label);
                    ImageView mark = (ImageView) view.findViewById(R.id.row_reputation_star);
                    // Only the values 3, 2 and 1 set the text and star; any other value leaves the
                    // row's label and star as the layout defines them.
                    switch (rating.getValue()) {
                        case 3:
                            label1.setText(getResources().getString(R.string.reputation_good));
                            mark.setImageResource(R.drawable.user_mark_star_3);
                            break;
                        case 2:
                            label1.setText(getResources().getString(R.string.reputation_normal));
                            mark.setImageResource(R.drawable.user_mark_star_2);
                            break;
                        case 1:
                            label1.setText(getResources().getString(R.string.reputation_bad));
                            mark.setImageResource(R.drawable.user_mark_star_1);
                            break;
                    }

                    TextView comment = (TextView) view.findViewById(R.id.row_reputation_comment);
                    comment.setText(rating.getComment());

                    TextView userName = (TextView) view.findViewById(R.id.row_reputation_user_name);
                    // The caption is the rater's username, a space, and the creation date
                    // formatted as four-digit year, two-digit month and two-digit day separated by
                    // slashes.
                    userName.setText(String.format("%s %s", rating.getFromUser().getUsername(), Formatter.getSimpleDateFormat("yyyy/MM/dd").format(rating.getCreatedAt())));

                    reputations.addView(view);
                }

            } else {
                TextView warnMessage = new TextView(context);
                warnMessage.setText("評価コメントはありません");
                warnMessage.setGravity(Gravity.CENTER);
                reputations.addView(warnMessage);
            }
        }

        isLoaded = true;

        // The view's context is cast to FragmentActivity and the content_frame fragment to
        // TCBaseFragment, so this view must be hosted in such an activity.
        TCBaseFragment fragment = (TCBaseFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null && fragment instanceof TicketDetailFragment) {
            fragment.dismissProgress();
        }
    }
}
