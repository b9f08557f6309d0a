/*
 * Gives the string identifiers for convenience-store payment outlets, limited by StringDef so only
 * these six literals pass lint where the annotation is used.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * コンビニ決済種別
 */
@StringDef(
        {
                // Some values differ from the constant names, e.g. FAMILYMART is the string
                // "famima", so compare against the constants rather than the names.
                CvsStoreType.LAWSON,
                CvsStoreType.FAMILYMART,
                CvsStoreType.SEICOMART,
                CvsStoreType.MINISTOP,
                CvsStoreType.CIRCLE_K_SUNKUS,
                CvsStoreType.YAMAZAKI
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface CvsStoreType {

    /** ローソン */
    String LAWSON = "lawson";

    /** ファミリーマート */
    String FAMILYMART = "famima";

    /** セイコーマート */
    String SEICOMART = "seicomart";

    /** ミニストップ */
    String MINISTOP = "ministop";

    /** サークルKサンクス */
    String CIRCLE_K_SUNKUS = "circleksunkus";

    /** ヤマザキ */
    String YAMAZAKI = "yamazaki";
}
