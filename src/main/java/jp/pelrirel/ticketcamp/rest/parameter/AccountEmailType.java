/*
 * Limits annotated Strings, through lint only, to the primary ("0") or sub ("1") account email
 * codes.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({AccountEmailType.PRIMARY_EMAIL, AccountEmailType.SUB_EMAIL})
public @interface AccountEmailType {
    String PRIMARY_EMAIL = "0";
    String SUB_EMAIL = "1";
}
