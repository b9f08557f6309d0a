package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 追加精算有無
 */
@StringDef({ExtraPayment.INCLUDE, ExtraPayment.ONLY, ExtraPayment.EXCLUDE})
@Retention(RetentionPolicy.SOURCE)
public @interface ExtraPayment {

    /** フィルタ無し */
    String INCLUDE = "all";

    /** 追加精算ありのみ */
    String ONLY = "true";

    /** 追加精算なしのみ */
    String EXCLUDE = "false";
}
