/*
 * View model for a point campaign, built from either the app model or the REST entity by copying
 * the same five fields. Later methods work the same whichever source was used. getMessage fills
 * the "{{limit}}" placeholder with the time left until the end, read from the clock on every call.
 * getExpirationDisplay words the expiry of earned points as a date, days or hours.
 */
package jp.pelrirel.ticketcamp.viewmodel.point;

import android.content.Context;
import android.support.annotation.Nullable;

import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.PointCampaignEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.L10n;

public class PointCampaign {

    String mMessageFormat;

    long mEndsAtTime;

    String mEarningDisplay;

    int mPointExpireHours;

    @Nullable
    Date mPointExpiredAt;

    public PointCampaign(jp.pelrirel.ticketcamp.model.PointCampaign campaign) {
        mMessageFormat = campaign.messageFormat;
        mEndsAtTime = campaign.endsAt.getTime();
        mEarningDisplay = campaign.earningDisplay;
        mPointExpireHours = campaign.pointExpireHours;
        mPointExpiredAt = campaign.pointExpiredAt;
    }

    public PointCampaign(PointCampaignEntity campaign) {
        mMessageFormat = campaign.getMessageFormat();
        mEndsAtTime = campaign.getEndsAt().getTime();
        mEarningDisplay = campaign.getEarningDisplay();
        mPointExpireHours = campaign.getPointExpireHours();
        mPointExpiredAt = campaign.getPointExpiredAt();
    }

    /**
     * Whole seconds until the end, truncated toward zero. The value turns negative once the end
     * time has passed.
     */
    public long getRemainingSecondsToEnd() {
        Date now = new Date();
        return (mEndsAtTime - now.getTime()) / 1000;
    }

    public String getMessage(Context c) {
        long remain = getRemainingSecondsToEnd();

        String limit;
        // Below 60 seconds, including any time after the end, the fixed resource text replaces the
        // clock.
        if (remain < 60) {
            limit = c.getString(R.string.left_time_less_than_1_hour);
        } else {
            // Example: remain 3725 gives "01:02:05". Hours are not capped, so 90000 gives
            // "25:00:00".
            limit =
                    String.format(L10n.posixLocale(),
                            "%02d:%02d:%02d",
                            remain / 3600,
                            (remain % 3600) / 60,
                            remain % 60);
        }

        // Every occurrence of the placeholder is replaced, and a format without it comes back
        // unchanged.
        return mMessageFormat.replace("{{limit}}", limit);
    }

    public String getEarningDisplay() {
        return mEarningDisplay;
    }

    /**
     * An explicit expiry date takes priority. Otherwise 24 hours or more is shown as whole days by
     * integer division (50 becomes 2 days), and fewer as hours.
     */
    public String getExpirationDisplay(Context c) {
        return null != mPointExpiredAt ? c.getString(R.string.point_info_expiration_format_by_date, Formatter.getShortDateTimeFormat().format(mPointExpiredAt))
                : (mPointExpireHours >= 24 ? c.getString(R.string.point_info_expiration_format_by_days, mPointExpireHours / 24) : c.getString(R.string.point_info_expiration_format_by_hours, mPointExpireHours));
    }
}
