/*
 * Int types of point history entries, limited by IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ポイント履歴種別
 */
@IntDef(
        {
                // Values are not ordered by meaning: EARNED is 1, PENDING 10, USED 11, ROLLBACKED
                // 12 and EXPIRED 20, so compare against the constants, never by size.
                PointHistoryType.EARNED,
                PointHistoryType.PENDING,
                PointHistoryType.EXPIRED,
                PointHistoryType.USED,
                PointHistoryType.ROLLBACKED,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface PointHistoryType {

    /** 付与されたポイント */
    int EARNED = 1;

    /** 付与予定ポイント */
    int PENDING = 10;

    /** ポイント失効 */
    int EXPIRED = 20;

    /** ポイント利用 */
    int USED = 11;

    /** ポイント利用返還 */
    int ROLLBACKED = 12;

}
