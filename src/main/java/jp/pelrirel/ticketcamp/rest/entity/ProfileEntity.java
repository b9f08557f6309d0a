package jp.pelrirel.ticketcamp.rest.entity;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * Mirror of the Profile model. TicketConverter re-parses nested profiles with ProfileParser, so
 * every field keeps the key that parser reads.
 */
@Data
public class ProfileEntity implements Serializable {

    private static final long serialVersionUID = 1713289902662084007L;

    long id;
    @Nullable
    String email;
    @Nullable
    String mobilePhone;
    String username;
    int accountType;
    String selfIntroduction;
    String tokusho;
    ReputationEntity reputation;
    List<CompactRatingEntity> ratings;
    Date lastLogin;

    boolean isEmailVerified;
    boolean isAccountVerified;
    boolean isMobilePhoneVerified;
    boolean isAddressRegistered;
    boolean isBirthDateRegistered;
    boolean isPremiumMember;
    boolean isVipMember;
    boolean isCorporate;

    /**
     * 0 ok, 1 corporate, 2 no email, 3 no address, 4 no phone, 5 pending, -1 anonymous.
     */
    int verificationStatus;
    int usernameStatus;
}
