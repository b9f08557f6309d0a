package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 発売中表示フラグ
 */
@StringDef({Selling.SELLING_ONLY, Selling.ALL})
@Retention(RetentionPolicy.SOURCE)
public @interface Selling {

    /** 発売中のみ */
    String SELLING_ONLY = "True";

    /** すべて */
    String ALL = "False";
}
