/*
 * Defines the int states of the guarantee plan on an order, limited by IntDef at compile time.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 安心保証プラン ステータス
 */
@IntDef(
        {
                // Codes 0 to 4 follow the plan's progress: not offered, offered, claim filed, then
                // either approved or rejected.
                GuaranteePlanStatus.NONE,
                GuaranteePlanStatus.OFFERED,
                GuaranteePlanStatus.CLAIMED,
                GuaranteePlanStatus.APPROVED,
                GuaranteePlanStatus.REJECTED,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface GuaranteePlanStatus {

    /** 未提供 */
    int NONE = 0;

    /** 提供済 */
    int OFFERED = 1;

    /** クレーム申請済 */
    int CLAIMED = 2;

    /** クレーム認定 */
    int APPROVED = 3;

    /** クレーム却下 */
    int REJECTED = 4;
}
