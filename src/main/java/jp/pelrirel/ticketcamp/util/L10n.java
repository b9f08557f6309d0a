/*
 * Builds a new en_US Locale with the POSIX variant on each call.
 */
package jp.pelrirel.ticketcamp.util;

import java.util.Locale;

public class L10n {
    /**
     * @return POSIX ロケール
     */
    public static Locale posixLocale() {
        return new Locale("en", "US", "POSIX");
    }
}
