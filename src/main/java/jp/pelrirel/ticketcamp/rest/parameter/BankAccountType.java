/*
 * Int codes for the bank account kind, 0 saving and 1 checking, checked by lint through the
 * source-only @IntDef.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({BankAccountType.SAVING, BankAccountType.CHECKING})
public @interface BankAccountType {
    int SAVING = 0;
    int CHECKING = 1;
}
