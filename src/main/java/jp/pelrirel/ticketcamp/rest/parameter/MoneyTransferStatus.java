/*
 * Lists the int states that say whether a payout transfer can be requested now and, if not, why;
 * IntDef limits annotated ints to these seven codes.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 振込手続き状態
 */
@IntDef(
        {
                // Going by their comments, only OPEN and OPEN_CONFIRMATION_REQUIRED allow a
                // request; the other five are reasons it is blocked. Codes run 1 to 7 without
                // gaps.
                MoneyTransferStatus.UNCOMPLETED,
                MoneyTransferStatus.COOLDOWN,
                MoneyTransferStatus.OPEN,
                MoneyTransferStatus.OPEN_CONFIRMATION_REQUIRED,
                MoneyTransferStatus.NO_PAYOUT,
                MoneyTransferStatus.CLOSED_HOURS,
                MoneyTransferStatus.SYSTEM_MAINTENANCE,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface MoneyTransferStatus {

    /** 手続きが未完了 */
    int UNCOMPLETED = 1;

    /** 前回の申請から一定時間が経過していない */
    int COOLDOWN = 2;

    /** 振込申請は可能 */
    int OPEN = 3;

    /** 振込申請可能（要確認） */
    int OPEN_CONFIRMATION_REQUIRED = 4;

    /** 振込可能な残高がない */
    int NO_PAYOUT = 5;

    /** 営業時間外 */
    int CLOSED_HOURS = 6;

    /** システムメンテナンス中 */
    int SYSTEM_MAINTENANCE = 7;
}
