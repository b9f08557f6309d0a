/*
 * Builds a Profile from the account JSON, with a nested reputation summary and a list of ratings
 * parsed by a new RatingParser. Keys read without a has check are required and throw JSONException
 * when absent. Optional keys, when missing, leave their field untouched.
 */
package jp.pelrirel.ticketcamp.net.parser;

import jp.pelrirel.ticketcamp.model.Profile;
import jp.pelrirel.ticketcamp.model.Reputation;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser extends BaseResponseParser {
    public static Profile parse(JSONObject json) throws JSONException {
        Profile profile = new Profile();
        profile.id = json.getLong("id");
        // has tests only presence, so a key holding JSON null is still read. For the string
        // getters here, Android's org.json returns such a value as the text "null".
        if (json.has("email")) profile.email = json.getString("email");
        if (json.has("mobile_phone")) profile.mobilePhone = json.getString("mobile_phone");
        profile.username = json.getString("username");
        profile.accountType = json.getInt("account_type");
        profile.selfIntroduction = json.getString("self_introduction");
        profile.tokusho = json.getString("tokusho");
        profile.reputation = parseReputation(json.getJSONObject("reputation"));
        RatingParser ratingParser = new RatingParser();
        profile.ratings = ratingParser.parseArray(json.getJSONArray("ratings"));
        profile.lastLogin = parseDate(json.getString("last_login"));
        profile.isEmailVerified = json.getBoolean("is_email_verified");
        profile.isAccountVerified = json.getBoolean("is_account_verified");
        profile.isMobilePhoneVerified = json.getBoolean("is_mobile_phone_verified");
        profile.isAddressRegistered = json.getBoolean("is_address_registered");
        profile.isBirthDateRegistered = json.getBoolean("is_birth_date_registered");
        if (json.has("is_premium_member")) profile.isPremiumMember = json.getBoolean("is_premium_member");
        if (json.has("is_vip_member")) profile.isVipMember = json.getBoolean("is_vip_member");
        // The int code is mapped through Profile.VERIFICATION_STATUS with get, so the stored value
        // is whatever that lookup returns for the code.
        if (json.has("verification_status")) profile.verificationStatus = Profile.VERIFICATION_STATUS.get(json.getInt("verification_status"));
        if (json.has("username_status")) profile.usernameStatus = json.getInt("username_status");
        return profile;
    }

    /**
     * The four counts are all required integers.
     */
    private static Reputation parseReputation(JSONObject json) throws JSONException {
        Reputation reputation = new Reputation();
        reputation.overall = json.getInt("overall");
        reputation.good = json.getInt("good");
        reputation.normal = json.getInt("normal");
        reputation.bad = json.getInt("bad");
        return reputation;
    }
}
