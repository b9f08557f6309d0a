/*
 * String constants for experiment issue IDs and variant IDs; the nested annotations have SOURCE
 * retention, so they are dropped after compiling.
 */
package jp.pelrirel.ticketcamp.content;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 実験用情報
 */
public @interface Experiment {
    /**
     * Issueを表す
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Issue {
        /**
         * Example
         */
        String EXAMPLE = "0";
    }

    /**
     * Variant（実験のグループ）
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Variant {
        /**
         * checkExperiment matches variants by exact string equality.
         */
        String A = "a";
        String B = "b";
    }
}
