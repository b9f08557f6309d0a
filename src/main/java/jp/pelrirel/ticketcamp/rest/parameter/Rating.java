/*
 * Int trade ratings, limited by IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 取引評判
 */
@IntDef(
        {
                // NONE (0) means unrated; 1 to 3 rise from bad to good, so among rated values a
                // larger one is better.
                Rating.NONE,
                Rating.BAD,
                Rating.NORMAL,
                Rating.GOOD
        }
)
@Retention(RetentionPolicy.SOURCE)
public @interface Rating {

    /** レイティング無し */
    int NONE = 0;

    /** 悪い */
    int BAD = 1;

    /** 普通 */
    int NORMAL = 2;

    /** 良い */
    int GOOD = 3;
}
