/*
 * Defines seven int codes for a user's verification status, checked by lint through a
 * source-retained IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({VerificationStatus.OK, VerificationStatus.ANONYMOUS, VerificationStatus.CORPORATE_USER,
         VerificationStatus.NO_VERIFIED_EMAIL, VerificationStatus.NO_ADDRESS,
         VerificationStatus.NO_MOBILE_PHONE, VerificationStatus.PENDING_REQUESTS})
@Retention(RetentionPolicy.SOURCE)
public @interface VerificationStatus {
    int OK = 0;
    // The only negative code; OK is 0, and the other codes run from 1 to 5.
    int ANONYMOUS = -1;
    int CORPORATE_USER = 1;
    int NO_VERIFIED_EMAIL = 2;
    int NO_ADDRESS = 3;
    int NO_MOBILE_PHONE = 4;
    int PENDING_REQUESTS = 5;
}
