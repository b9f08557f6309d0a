/*
 * Int steps for how soon a seller ships, limited by IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 発送速度段階
 */
@IntDef(
        {
                // NONE (0) means not chosen; 1 to 4 are preset speeds; OTHER is 99, and
                // ListingData keeps shippingSpeedText only for that value.
                ShippingSpeed.NONE,
                ShippingSpeed.TWENTY_FOUR_HOURS,
                ShippingSpeed.THREE_DAYS,
                ShippingSpeed.SEVEN_DAYS,
                ShippingSpeed.AT_ONCE,
                ShippingSpeed.OTHER
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface ShippingSpeed {

    /** 未入力/未選択 */
    int NONE = 0;

    /** 24時間以内 */
    int TWENTY_FOUR_HOURS = 1;

    int THREE_DAYS = 2;

    int SEVEN_DAYS = 3;

    int AT_ONCE = 4;

    /** その他 = 自由記述 */
    int OTHER = 99;
}
