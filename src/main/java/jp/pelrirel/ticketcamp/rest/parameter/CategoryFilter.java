/*
 * Filter values "all" and "active"; the source-only @StringDef lets lint accept only these.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({CategoryFilter.ALL, CategoryFilter.ACTIVE})
public @interface CategoryFilter {
    String ALL = "all";
    String ACTIVE = "active";
}
