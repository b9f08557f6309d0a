/*
 * Fills an inflated user-info layout from a Profile and shows how a buyer's address is disclosed.
 * setProfile writes the name, a last-login text built by ProfileItem, exactly one verification
 * label, the self-introduction and the reputation. It then sets isLoaded and, when the fragment in
 * the activity's content_frame is a TicketDetailFragment, dismisses that fragment's progress.
 * setBuyerAddress is separate and only rewrites the contact text. Both setters rely on the
 * constructor having inflated the layout into this view.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Profile;
import jp.pelrirel.ticketcamp.rest.entity.AddressEntity;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.ticket.TicketDetailFragment;
import jp.pelrirel.ticketcamp.viewmodel.ProfileItem;

/**
 * ユーザー情報を表示します。
 */
public class OfferedUserInfoView extends LinearLayout {

    /**
     * Stays false from construction until a setProfile call reaches its end.
     */
    public boolean isLoaded;

    public OfferedUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.isLoaded = false;
        // The layout is attached directly to this view, so every findViewById in the setters
        // resolves against these inflated children.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ticket_offered_user_info, this);
    }

    public void setProfile(final Profile profile) {
        final ProfileItem viewModel = new ProfileItem(profile);
        Context context = getContext();

        View infoView = findViewById(R.id.ticket_offered_user_info_container);
        infoView.setVisibility(VISIBLE);

        final TextView nameTv = (TextView) findViewById(R.id.ticket_offered_user_info_name);
        nameTv.setText(profile.username);

        // When lastLogin is null the last-login text is cleared, so nothing from before remains.
        TextView lastLoginTimeTv = (TextView) findViewById(R.id.ticket_offered_user_info_last_login_time);
        if (profile.lastLogin != null) {
            lastLoginTimeTv.setText(viewModel.getLastLoginGoesBy(context));
        } else {
            lastLoginTimeTv.setText(null);
        }

        LinearLayout accountVerifiedLayout = (LinearLayout) findViewById(R.id.ticket_offered_user_info_account_verified);
        // Clearing first keeps repeated setProfile calls from stacking labels, so the container
        // always holds exactly one.
        accountVerifiedLayout.removeAllViews();

        if (profile.isAccountVerified) {
            // The label text and the style key are passed to LabelView exactly as written.
            accountVerifiedLayout.addView(new LabelView(context, "\u672c\u4eba\u78ba\u8a8d\u6e08\u307f", "verified"));
        } else {
            accountVerifiedLayout.addView(new LabelView(context, "\u672c\u4eba\u672a\u78ba\u8a8d", "gender_unknown"));
        }

        TextView textView = (TextView) findViewById(R.id.ticket_offered_user_info_self_introduction);
        textView.setText(profile.selfIntroduction);

        UserInfoReputationView reputationView = (UserInfoReputationView) findViewById(R.id.ticket_offered_user_info_reputation);
        reputationView.setReputation(profile.reputation);

        // This is set before the progress is dismissed, so anything reacting to that dismissal
        // sees the view as loaded.
        this.isLoaded = true;

        // プログレスを消す
        FragmentActivity activity = (FragmentActivity) context;
        final TCBaseFragment fragment = (TCBaseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (fragment != null) {
            // Fragments of any other type keep their progress; this view only dismisses it for the
            // ticket detail screen.
            if (fragment instanceof TicketDetailFragment) {
                fragment.dismissProgress();
            }
        }
    }


    /**
     * 購入者住所を設定します。
     *
     * @param buyerAddress 購入者住所
     */
    public void setBuyerAddress(AddressEntity buyerAddress) {
        TextView tv = (TextView) findViewById(R.id.ticket_offered_user_info_contact);
        // A null address or an empty country area both fall back to the plain resource string, so
        // no partial address markup is built.
        if (buyerAddress == null || TextUtils.isEmpty(buyerAddress.getCountryArea())) {
            tv.setText(R.string.user_info_address_offering_text);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.G3);
            // Masking with 0xffffff drops the alpha byte so %06x yields six hex digits, e.g. a
            // colour of 0xFF888888 becomes "888888".
            String text = String.format("<b>%s</b> <small><font color=\"#%06x\">%s</font></small>", buyerAddress.getCountryArea(), 0xffffff & color,
                    getContext().getString(R.string.address_text_visible_after_payment_partial));
            // The bold country area and small coloured note are turned into styled spans here
            // rather than shown as literal tags.
            tv.setText(HtmlCompat.fromHtml(text));
        }
    }
}
