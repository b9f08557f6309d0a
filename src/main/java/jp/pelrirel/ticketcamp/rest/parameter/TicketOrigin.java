/*
 * Int codes for where a ticket was issued, limited by IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * チケット入手経路
 */
@IntDef({
        // Codes run 1 to 4 with no zero entry; the DisplayClass ORIGIN_ strings cover the same
        // four sources plus an unknown case.
        TicketOrigin.PLAY_GUIDE,
        TicketOrigin.FAN_CLUB,
        TicketOrigin.PROMOTER,
        TicketOrigin.OTHER
})
@Retention(RetentionPolicy.SOURCE)
public @interface TicketOrigin {

    /** プレイガイド発券 */
    int PLAY_GUIDE = 1;

    /** 公式ファンクラブ発券 */
    int FAN_CLUB = 2;

    /** プロモーター発券 */
    int PROMOTER = 3;

    /** その他からの発券 */
    int OTHER = 4;
}
