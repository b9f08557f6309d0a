/*
 * Defines five int codes, 0 to 4, for a username's status; the source-retained IntDef lets lint
 * reject other ints where it is applied.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({UsernameStatus.OK, UsernameStatus.CHANGED, UsernameStatus.RESTRICTED, UsernameStatus.TRADING,
        UsernameStatus.CORPORATE})
@Retention(RetentionPolicy.SOURCE)
public @interface UsernameStatus {
    int OK = 0;
    int CHANGED = 1;
    int RESTRICTED = 2;
    int TRADING = 3;
    int CORPORATE = 4;
}
