/*
 * Boolean flag strings for optional parameters, checked by StringDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 省略可能boolean文字列
 */
@StringDef({OptionalBooleanString.TRUE, OptionalBooleanString.FALSE})
@Retention(RetentionPolicy.SOURCE)
public @interface OptionalBooleanString {

    // Given as the literal text true.
    String TRUE = "true";

    /** 未指定で代用 */
    String FALSE = "";
}
