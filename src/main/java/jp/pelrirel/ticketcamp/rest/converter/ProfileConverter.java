/*
 * Assembles a Profile model from a profile entity by copying account details and verification
 * flags and converting the nested reputation and ratings through ReputationConverter and
 * RatingConverter.
 */
package jp.pelrirel.ticketcamp.rest.converter;

import jp.pelrirel.ticketcamp.model.Profile;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;

public class ProfileConverter {

    public static Profile convert(ProfileEntity entity) {
        Profile profile = new Profile();
        profile.id = entity.getId();
        profile.email = entity.getEmail();
        profile.mobilePhone = entity.getMobilePhone();
        profile.username = entity.getUsername();
        profile.accountType = entity.getAccountType();
        profile.selfIntroduction = entity.getSelfIntroduction();
        profile.tokusho = entity.getTokusho();
        // Neither nested value is null-checked: ReputationConverter reads from its argument and
        // RatingConverter.convertList iterates its list, so both must be present.
        profile.reputation = ReputationConverter.convert(entity.getReputation());
        profile.ratings = RatingConverter.convertList(entity.getRatings());
        profile.lastLogin = entity.getLastLogin();
        profile.isEmailVerified = entity.isEmailVerified();
        profile.isAccountVerified = entity.isAccountVerified();
        profile.isMobilePhoneVerified = entity.isMobilePhoneVerified();
        profile.isAddressRegistered = entity.isAddressRegistered();
        profile.isPremiumMember = entity.isPremiumMember();
        profile.isVipMember = entity.isVipMember();
        profile.isBirthDateRegistered = entity.isBirthDateRegistered();
        // The raw verification status from the entity is not stored directly but looked up through
        // Profile.VERIFICATION_STATUS.get.
        profile.verificationStatus = Profile.VERIFICATION_STATUS.get(entity.getVerificationStatus());
        profile.usernameStatus = entity.getUsernameStatus();

        return profile;
    }

}
