/*
 * Process-wide holder for the signed-in user's profile, reached through a static instance that
 * tests can replace via setInstance. Each query reads the cached profile and falls back to a fixed
 * answer when none is set: false, -1, ANONYMOUS_USER_ID or an empty string. Only isAuthenticated
 * also checks the cached access token in the application's preferences, so it can be true before
 * any profile has loaded.
 */
package jp.pelrirel.ticketcamp;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.PreferenceManager;

public class UserContext {

    /**
     * Returned by getUserId while no profile is set.
     */
    public static final long ANONYMOUS_USER_ID = -1;

    private static UserContext instance = new UserContext();

    @Nullable
    private ProfileEntity profile;

    @Nullable
    public ProfileEntity getProfile() {
        return profile;
    }

    public void setProfile(@Nullable ProfileEntity profile) {
        this.profile = profile;
    }

    public static UserContext getInstance() {
        return instance;
    }

    @VisibleForTesting(otherwise = VisibleForTesting.NONE)
    public static void setInstance(UserContext instance) {
        UserContext.instance = instance;
    }

    @VisibleForTesting
    public UserContext() {
        // noop on production
    }

    /**
     * A loaded profile is enough. Without one, any non-empty cached token counts, so a logged-in
     * user whose profile has not been fetched yet is still authenticated. This path needs the
     * application instance to exist.
     */
    public boolean isAuthenticated() {
        if (profile != null) {
            return true;
        }

        PreferenceManager prefManager = TicketCampApplication.getInstance().getPrefManager();
        final String accessToken = prefManager.getCachedAccessToken();

        return (accessToken != null) && !accessToken.isEmpty();
    }

    public long getUserId() {
        if (profile != null) {
            return profile.getId();
        }

        return ANONYMOUS_USER_ID;
    }

    public void clearProfile() {
        setProfile(null);
    }

    /**
     * Returns -1 in place of a status when no profile is set.
     */
    public int getAccountVerificationStatus() {
        if (profile != null) {
            return profile.getVerificationStatus();
        }

        return -1;
    }

    public boolean isAccountVerified() {
        return profile != null && profile.isAccountVerified();
    }

    /**
     * True only when the email and mobile phone are verified and an address is registered; birth
     * date and account verification are not required.
     */
    public boolean isRegistrationCompleted() {
        return isEmailVerified() && isMobilePhoneVerified() && isAddressRegistered();
    }

    public boolean isEmailVerified() {
        return profile != null && profile.isEmailVerified();
    }

    public boolean isMobilePhoneVerified() {
        return profile != null && profile.isMobilePhoneVerified();
    }

    public boolean isAddressRegistered() {
        return profile != null && profile.isAddressRegistered();
    }

    public boolean isBirthDateRegistered() {
        return profile != null && profile.isBirthDateRegistered();
    }

    public boolean isPremiumMember() {
        return profile != null && profile.isPremiumMember();
    }

    public boolean isVipMember() {
        return profile != null && profile.isVipMember();
    }

    /**
     * Returns an empty string rather than null when no profile is set; getEmailAddress does the
     * same.
     */
    public String getPhoneNumber() {
        if (profile != null) {
            return profile.getMobilePhone();
        }

        return "";
    }

    public String getEmailAddress() {
        if (profile != null) {
            return profile.getEmail();
        } else {
            return "";
        }
    }
}
