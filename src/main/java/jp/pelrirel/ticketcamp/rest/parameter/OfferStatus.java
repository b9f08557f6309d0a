/*
 * Int states of an offer, checked by IntDef at compile time.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * オファーステータス
 */
@IntDef(
        {
                // UNTREATED (0) is the pending state; the other three are outcomes: accepted,
                // dismissed or expired.
                OfferStatus.UNTREATED,
                OfferStatus.APPROVED,
                OfferStatus.DISMISSAL,
                OfferStatus.EXPIRED
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface OfferStatus {

    /** 未処理 */
    int UNTREATED = 0;

    /** 認諾 */
    int APPROVED = 1;

    /** 却下 */
    int DISMISSAL = 2;

    /** 期限切れ */
    int EXPIRED = 3;
}
