package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 定価フラグ
 */
@IntDef({RegularPriceFrag.REGULAR_PRICE})
@Retention(RetentionPolicy.SOURCE)
public @interface RegularPriceFrag {

    /** 定価チケット */
    int REGULAR_PRICE = 1;
}
