package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 送料負担種別
 */
@IntDef({ShippingFee.SELLER, ShippingFee.BUYER, ShippingFee.NONE})
@Retention(RetentionPolicy.SOURCE)
public @interface ShippingFee {

    /** 送料出品者負担 */
    int SELLER = 0;

    /** 送料購入者負担 */
    int BUYER = 1;

    /** なし */
    int NONE = 2;
}
