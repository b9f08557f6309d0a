/*
 * Int states of the points tied to an order, limited by IntDef; fields of an annotation type are
 * already public, static and final, so the explicit modifiers change nothing.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 取引ポイント状態
 */
@IntDef(
        {
                // States 0 to 3 run from none through locked and unlocked to earned, while EXPIRED
                // jumps to 9, so code must not assume a contiguous range.
                OrderPointStatus.NONE,
                OrderPointStatus.LOCKED,
                OrderPointStatus.UNLOCKED,
                OrderPointStatus.EARNED,
                OrderPointStatus.EXPIRED,
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface OrderPointStatus {

    /** オーダーポイント無し */
    public final static int NONE = 0;

    /** ロック中 */
    public final static int LOCKED = 1;

    /** ロック解除 */
    public final static int UNLOCKED = 2;

    /** 付与済 */
    public final static int EARNED = 3;

    /** ポイント失効 */
    public final static int EXPIRED = 9;
}
