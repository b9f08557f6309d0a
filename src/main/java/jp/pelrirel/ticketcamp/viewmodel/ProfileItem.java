/*
 * Turns a profile's last login time into a relative label and a status circle color, both based on
 * the minutes elapsed since that login according to the Clock singleton. The second constructor
 * builds an entity holding only the last login from the model profile. That is the only field
 * these getters read, so both constructors give the same results. A null last login gives an empty
 * label and a gray circle.
 */
package jp.pelrirel.ticketcamp.viewmodel;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;

import java.util.Date;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Profile;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.Clock;

public class ProfileItem {
    private ProfileEntity mEntity;

    public ProfileItem(ProfileEntity profile) {
        mEntity = profile;
    }

    public ProfileItem(Profile profile) {
        mEntity = new ProfileEntity();
        mEntity.setLastLogin(profile.lastLogin);
    }

    public String getLastLoginGoesBy(Context context) {
        Date lastLogin = mEntity.getLastLogin();
        if (lastLogin == null) {
            return "";
        }
        // Integer division truncates, e.g. 3000 minutes gives 3000/60/24 = 2 days and 90 minutes
        // gives 1 hour; 9 minutes or less, including a negative interval from a future login time,
        // falls to "just now".
        int intervalMinutes = getIntervalMinutes(lastLogin);

        // 7200 min = 5 days, 1440 min = 1 day
        return (intervalMinutes >= 7200)
                ? context.getString(R.string.last_login_gte_five_days) :
                (intervalMinutes >= 1440)
                        ? context.getString(R.string.last_login_few_days, intervalMinutes / 60 / 24) :
                (intervalMinutes >= 60)
                        ? context.getString(R.string.last_login_few_hours, intervalMinutes / 60) :
                (intervalMinutes >= 10) ?
                        context.getString(R.string.last_login_ten_minutes) :
                        context.getString(R.string.last_login_just_now);
    }

    public int getLoginStatusCircleColor(Context context) {
        return ContextCompat.getColor(context, getLoginStatusCircleColorId());
    }

    private @ColorRes int getLoginStatusCircleColorId() {
        Date lastLogin = mEntity.getLastLogin();
        int color = LoginStatusCircleColor.GRAY;
        if (lastLogin != null) {
            int intervalMinutes = getIntervalMinutes(lastLogin);

            // Less than 1440 minutes is green, 1440 to 7199 is yellow, and 7200 or more is gray;
            // these are the same day boundaries as the text labels, so a five-days-or-more label
            // always pairs with gray.
            color = (intervalMinutes < 7200) ? (
                    (intervalMinutes >= 1440) ?
                            LoginStatusCircleColor.YELLOW :
                            LoginStatusCircleColor.GREEN) :
                    LoginStatusCircleColor.GRAY;
        }

        return color;
    }

    private int getIntervalMinutes(Date lastLogin) {
        // Converts elapsed milliseconds to whole minutes, truncating toward zero before the cast
        // to int.
        return (int) ((Clock.getInstance().getDate().getTime() - lastLogin.getTime())
                / 1000L
                / 60L);
    }

    @VisibleForTesting
    @interface LoginStatusCircleColor {
        int GRAY = R.color.gray_light_active;
        int GREEN = R.color.GR1;
        int YELLOW = R.color.main_primary;
    }
}
