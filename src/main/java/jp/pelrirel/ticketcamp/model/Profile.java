/*
 * Holds a user profile as public fields that Profile$$Parcelable writes and reads directly, with
 * equals and hashCode over all nineteen fields. The nested reputation and ratings compare through
 * their own equals and hashCode. VERIFICATION_STATUS lists the status values and maps an int
 * ordinal back to a constant.
 */
package jp.pelrirel.ticketcamp.model;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Profile {

    public long id;
    public String email;
    public String mobilePhone;
    public String username;
    public int accountType;
    public String selfIntroduction;
    public String tokusho;
    public Reputation reputation;
    /**
     * Compared with List.equals, which is order-sensitive: the same ratings in another order make
     * two profiles unequal.
     */
    public List<Rating> ratings;

    public Date lastLogin;
    public boolean isEmailVerified;
    public boolean isAccountVerified;
    public boolean isMobilePhoneVerified;
    public boolean isAddressRegistered;
    public boolean isPremiumMember;
    public boolean isVipMember;
    public boolean isBirthDateRegistered;

    public int usernameStatus;

    /**
     * Parcelled by constant name, while get in the enum maps an ordinal instead.
     */
    public VERIFICATION_STATUS verificationStatus;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Profile profile = (Profile) o;

        if (id != profile.id) return false;
        if (accountType != profile.accountType) return false;
        if (isEmailVerified != profile.isEmailVerified) return false;
        if (isAccountVerified != profile.isAccountVerified) return false;
        if (isMobilePhoneVerified != profile.isMobilePhoneVerified) return false;
        if (isAddressRegistered != profile.isAddressRegistered) return false;
        if (isPremiumMember != profile.isPremiumMember) return false;
        if (isVipMember != profile.isVipMember) return false;
        if (isBirthDateRegistered != profile.isBirthDateRegistered) return false;
        if (usernameStatus != profile.usernameStatus) return false;
        if (email != null ? !email.equals(profile.email) : profile.email != null) return false;
        if (mobilePhone != null ? !mobilePhone.equals(profile.mobilePhone) : profile.mobilePhone != null)
            return false;
        if (username != null ? !username.equals(profile.username) : profile.username != null)
            return false;
        if (selfIntroduction != null ? !selfIntroduction.equals(profile.selfIntroduction) : profile.selfIntroduction != null)
            return false;
        if (tokusho != null ? !tokusho.equals(profile.tokusho) : profile.tokusho != null)
            return false;
        if (reputation != null ? !reputation.equals(profile.reputation) : profile.reputation != null)
            return false;
        if (ratings != null ? !ratings.equals(profile.ratings) : profile.ratings != null)
            return false;
        if (lastLogin != null ? !lastLogin.equals(profile.lastLogin) : profile.lastLogin != null)
            return false;
        // Enum constants are single instances, so == is enough and also covers null on either
        // side.
        return verificationStatus == profile.verificationStatus;

    }

    @Override
    public int hashCode() {
        // Uses the same fold of the 64-bit id as PointCampaign. Each later field is combined as 31
        // * result + its hash, with 0 for null and 1 or 0 for booleans.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (email != null ? email.hashCode() : 0);
        result = 31 * result + (mobilePhone != null ? mobilePhone.hashCode() : 0);
        result = 31 * result + (username != null ? username.hashCode() : 0);
        result = 31 * result + accountType;
        result = 31 * result + (selfIntroduction != null ? selfIntroduction.hashCode() : 0);
        result = 31 * result + (tokusho != null ? tokusho.hashCode() : 0);
        result = 31 * result + (reputation != null ? reputation.hashCode() : 0);
        // List.hashCode combines element hashes in order, matching the order-sensitive equals on
        // ratings.
        result = 31 * result + (ratings != null ? ratings.hashCode() : 0);
        result = 31 * result + (lastLogin != null ? lastLogin.hashCode() : 0);
        result = 31 * result + (isEmailVerified ? 1 : 0);
        result = 31 * result + (isAccountVerified ? 1 : 0);
        result = 31 * result + (isMobilePhoneVerified ? 1 : 0);
        result = 31 * result + (isAddressRegistered ? 1 : 0);
        result = 31 * result + (isPremiumMember ? 1 : 0);
        result = 31 * result + (isVipMember ? 1 : 0);
        result = 31 * result + (isBirthDateRegistered ? 1 : 0);
        result = 31 * result + usernameStatus;
        result = 31 * result + (verificationStatus != null ? verificationStatus.hashCode() : 0);
        return result;
    }

    /**
     * Ordinals run from OK = 0 to VERIFYING = 5 in declaration order. get depends on this order,
     * so inserting or moving a constant changes which value an int maps to.
     */
    public enum VERIFICATION_STATUS {
        OK, BIZ_ACCOUNT, EMAIL_INVALID, ADDRESS_INVALID, MOBILE_INVALID, VERIFYING;

        /**
         * Scans values() for the matching ordinal, so get(3) returns ADDRESS_INVALID. Any int
         * outside 0 to 5, such as -1 or 6, falls back to OK instead of throwing.
         */
        public static VERIFICATION_STATUS get(int ordinal) {
            for (VERIFICATION_STATUS value : VERIFICATION_STATUS.values()) {
                if (value.ordinal() == ordinal) return value;
            }
            return OK;
        }
    }

}
