/*
 * Converts an API timestamp's time zone form with Formatter, then parses it. A ParseException is
 * printed and yields null, so callers must allow null dates.
 */
package jp.pelrirel.ticketcamp.net.parser;

import java.text.ParseException;
import java.util.Date;

import jp.pelrirel.ticketcamp.util.Formatter;

abstract class BaseResponseParser {
    static Date parseDate(String jsonDate)  {
        Date date = null;
        try {
            String d = Formatter.convertTimeZoneFormatIso8601ToRfc822(jsonDate);
            date = Formatter.getApiDateTimeFormatRfc822().parse(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
