/*
 * Turns dates into display and API strings, builds phone numbers and event labels, and rewrites
 * time-zone suffixes between the colon and colonless offset forms. Most formatters come from
 * getSimpleDateFormat, which applies AppConfig's locale and time zone. The API formats pin
 * Locale.US but keep that time zone. Each getter builds a new SimpleDateFormat, so no instance is
 * shared between callers, which matters because SimpleDateFormat keeps mutable state. The Event
 * and EventEntity overloads differ only in how they read fields, and both feed the same private
 * helpers.
 */
package jp.pelrirel.ticketcamp.util;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.model.Event;
import jp.pelrirel.ticketcamp.model.Place;
import jp.pelrirel.ticketcamp.rest.entity.EventEntity;
import jp.pelrirel.ticketcamp.rest.entity.PlaceEntity;

@SuppressWarnings("unused")
public class Formatter {
    /**
     * Matches a trailing offset with a colon, such as "+09:00", and captures sign-and-hours and
     * minutes separately.
     */
    private static Pattern ISO8601_TIMEZONE_SUFFIX = Pattern.compile("([\\-+][0-9][0-9]):([0-9][0-9])$");
    /**
     * Matches the same offset without the colon, such as "+0900". Both patterns end in $, so only
     * the end of the string is touched.
     */
    private static Pattern RFC822_TIMEZONE_SUFFIX = Pattern.compile("([\\-+][0-9][0-9])([0-9][0-9])$");
    /**
     * A trailing Z marks UTC and is rewritten to "+0000".
     */
    private static Pattern UTC_TIMEZONE_SUFFIX = Pattern.compile("Z$");

    public Formatter() {}

    /**
     * TicketCamp 用 SimpleDateFormat を取得
     * <p>
     * デフォルトで Locale, TimeZone を合わせる
     *
     * @param pattern パターン文字列
     * @return SimpleDateFormat
     * @see SimpleDateFormat#SimpleDateFormat(String, Locale)
     * @see SimpleDateFormat#setTimeZone
     */
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        // Names such as the EEE day of week are rendered in the locale from AppConfig.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, AppConfig.getLocale());
        // Without this the formatter uses the JVM default zone, and the same instant could print
        // as a different day or hour.
        sdf.setTimeZone(AppConfig.getTimeZone());
        return sdf;
    }

    /**
     * TicketCamp 用 SimpleDateFormat を取得
     * <p>
     * パターン文字列は yyyy-MM-dd
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getSimpleDateFormat() {
        return getSimpleDateFormat("yyyy-MM-dd");
    }

    /**
     * 日時フォーマット (yyyy/MM/dd(EEE) HH:mm)
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getLongDateTimeFormat() {
        return getSimpleDateFormat("yyyy/MM/dd(EEE) HH:mm");
    }

    /**
     * 日付フォーマット (yyyy/MM/dd(EEE))
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getLongDateFormat() {
        return getSimpleDateFormat("yyyy/MM/dd(EEE)");
    }

    /**
     * 日時フォーマット (yy/M/d(EEE) HH:mm)
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getShortDateTimeFormat() {
        return getSimpleDateFormat("yy/M/d(EEE) HH:mm");
    }

    /**
     * 日付フォーマット (yy/M/d(EEE))
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getShortDateFormat() {
        return getSimpleDateFormat("yy/M/d(EEE)");
    }

    /**
     * 日時フォーマット (M/d(EEE) HH:mm)
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getShortDateTimeFormatWithoutYear() {
        return getSimpleDateFormat("M/d(EEE) HH:mm");
    }

    /**
     * 日付フォーマット (M/d(EEE))
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getShortDateFormatWithoutYear() {
        return getSimpleDateFormat("M/d(EEE)");
    }

    /**
     * 日付フォーマット (M/d)
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getShortDateFormatWithoutYearAndWeekend() {
        return getSimpleDateFormat("M/d");
    }

    /**
     * 日本用の日付フォーマット
     *
     * @return SimpleDateFormat
     * @see #getSimpleDateFormat(String)
     */
    public static SimpleDateFormat getJapaneseDateFormat() {
        return getSimpleDateFormat("yyyy年MM月dd日");
    }

    /**
     * TicketCamp API 用の日付フォーマット (yyyy-MM-dd)
     *
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getApiDateFormat() {
        // Locale.US keeps the output independent of the app locale, so every device writes the
        // same ASCII digits.
        SimpleDateFormat idf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        idf.setTimeZone(AppConfig.getTimeZone());
        return idf;
    }

    /**
     * TicketCamp API 用の時間フォーマット (HH:mm)
     *
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getApiTimeFormat() {
        SimpleDateFormat itf = new SimpleDateFormat("HH:mm", Locale.US);
        itf.setTimeZone(AppConfig.getTimeZone());
        return itf;
    }

    /**
     * TicketCamp API 用の日時フォーマット (RFC822)
     * <p>
     * ```
     * yyyy-MM-dd'T'HH:mm:ssZZZZZ
     * ```
     *
     * @return SimpleDateFormat
     */
    public static SimpleDateFormat getApiDateTimeFormatRfc822() {
        // ZZZZZ writes the offset of AppConfig's time zone. The two convert methods below switch
        // such text between the "+09:00" and "+0900" forms.
        SimpleDateFormat idtf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ",
                Locale.US);
        idtf.setTimeZone(AppConfig.getTimeZone());
        return idtf;
    }

    /**
     * All-day events drop the time part: true picks yy/M/d(EEE), and false picks the same date
     * followed by HH:mm.
     */
    private static SimpleDateFormat getEventStartDateTimeFormat(boolean allDay) {
        SimpleDateFormat sdf;
        if (allDay)
            sdf = getShortDateFormat();
        else sdf = getShortDateTimeFormat();
        return sdf;
    }

    public static String formatEventStartDateTime(Event event) {
        return getEventStartDateTimeFormat(event.allDay).format(
                event.startDatetime);
    }

    public static String formatEventStartDateTime(EventEntity event) {
        return getEventStartDateTimeFormat(event.isAllDay()).format(
                event.getStartDateTime());
    }

    /**
     * Year-less counterpart of getEventStartDateTimeFormat: an all-day start prints as M/d(EEE),
     * and a timed one as M/d(EEE) HH:mm.
     */
    private static SimpleDateFormat getEventStartDateTimeWithoutYear(boolean allDay) {
        SimpleDateFormat sdf;
        if (allDay)
            sdf = getShortDateFormatWithoutYear();
        else
            sdf = getShortDateTimeFormatWithoutYear();
        return sdf;
    }

    public static String formatEventStartDateTimeWithoutYear(Event event) {
        return getEventStartDateTimeWithoutYear(event.allDay).format(
                event.startDatetime);
    }

    public static String formatEventStartDateTimeWithoutYear(EventEntity event) {
        return getEventStartDateTimeWithoutYear(event.isAllDay()).format(
                event.getStartDateTime());
    }

    public static String formatDate(Date date) {
        return getDateFormat().format(date);
    }

    public static String formatTime(Date date) {
        return getTimeFormat().format(date);
    }

    public static SimpleDateFormat getDateFormat() {
        return getSimpleDateFormat("yy/M/d");
    }

    public static SimpleDateFormat getTimeFormat() {
        return getSimpleDateFormat("HH:mm");
    }

    /**
     * The literal 00 stands in for minutes, so 14:37 prints as 14:00.
     */
    public static SimpleDateFormat getTimeFormatWithZeroMinutes() {
        return getSimpleDateFormat("HH:00");
    }

    public static String formatDateTime(Date date) {
        return getShortDateTimeFormat().format(date);
    }

    /**
     * The suffix rewrite only changes a string that ends in a sign followed by four digits; any
     * other text passes through as is.
     */
    public static String formatApiDate(Date date) {
        return convertTimeZoneFormatRfc822ToIso8601(getApiDateFormat().format(date));
    }

    /**
     * TicketCamp API 用の日時フォーマットで文字列化する (RFC822)
     *
     * @param date 変換したい Date
     * @return 変換した文字列
     * @see #getApiDateTimeFormatRfc822()
     */
    public static String formatApiDateTime(Date date) {
        return getApiDateTimeFormatRfc822().format(date);
    }

    /**
     * Passes true so the label includes the start time. The WithoutTime variants pass false, and
     * the WithoutDateTime variants pass a null date.
     */
    public static String formatEventAt(Event event) {
        return formatEventAt(event.name, maybePlaceName(event.place), event.startDatetime, true);
    }

    public static String formatEventAt(EventEntity event) {
        return formatEventAt(event.getName(), maybePlaceName(event.getPlace()), event.getStartDateTime(), true);
    }

    public static String formatEventAtWithoutTime(Event event) {
        return formatEventAt(event.name, maybePlaceName(event.place), event.startDatetime, false);
    }

    public static String formatEventAtWithoutTime(EventEntity event) {
        return formatEventAt(event.getName(), maybePlaceName(event.getPlace()), event.getStartDateTime(), false);
    }

    public static String formatEventAtWithoutDateTime(Event event) {
        return formatEventAt(event.name, maybePlaceName(event.place), null, false);
    }

    public static String formatEventAtWithoutDateTime(EventEntity event) {
        return formatEventAt(event.getName(), maybePlaceName(event.getPlace()), null, false);
    }

    /**
     * A missing place yields null, which formatEventAt treats as an undecided place.
     */
    @Nullable
    private static String maybePlaceName(@Nullable Place place) {
        return place != null ? place.name : null;
    }

    @Nullable
    private static String maybePlaceName(@Nullable PlaceEntity place) {
        return place != null ? place.getName() : null;
    }

    /**
     * The event name is only checked for null and never appears in the result. With a date the
     * label reads "yyyy/MM/dd(EEE) H:mm placeName" (no time when containsTime is false); with a
     * null date it is just the place name.
     */
    private static String formatEventAt(
            @Nullable String eventName, @Nullable String placeName, @Nullable Date startDatetime, boolean containsTime) {
        // イベント名または場所のいずれかが未定の場合
        if (eventName == null || placeName == null)
            return "全ての公演日"; // ToDo: strings.xml 化

        String formatted = placeName;
        if (startDatetime != null) {
            SimpleDateFormat sdf;
            // H:mm leaves the hour unpadded, so 9:05 prints as "9:05", unlike the HH:mm used
            // elsewhere.
            if (containsTime) sdf = getSimpleDateFormat("yyyy/MM/dd(EEE) H:mm");
            else sdf = getSimpleDateFormat("yyyy/MM/dd(EEE)");
            formatted = sdf.format(startDatetime) + " " + formatted;
        }
        return formatted;
    }

    /**
     * True only when the input already has the exact shape formatMobilePhoneNumber produces. With
     * "-", "090-1234-5678" passes, while "09012345678" and "0901-234-5678" fail. An empty string
     * passes because it formats to itself.
     */
    public static boolean isMobilePhoneNumberFormatted(String phoneNumber, String delimiter) {
        return phoneNumber.equals(formatMobilePhoneNumber(phoneNumber, delimiter));
    }

    public static String formatMobilePhoneNumber(String phoneNumber, String delimiter) {
        // Every non-digit, old delimiters included, is stripped first, so a formatted number
        // reformats to the same text.
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        int len = phoneNumber.length();
        // Splits digits into groups of 3, 4 and the rest: "09012345678" becomes "090", "1234" and
        // "5678" joined by the delimiter. Every digit past the seventh lands in the last group.
        if (len > 7) {
            phoneNumber = phoneNumber.substring(0, 3) + delimiter + phoneNumber.substring(3, 7) + delimiter + phoneNumber.substring(7);
        } else if (len > 3) {
            phoneNumber = phoneNumber.substring(0, 3) + delimiter + phoneNumber.substring(3);
        }
        return phoneNumber;
    }

    /**
     * TicketCamp が扱う時刻表記(RFC822)を ISO8601 形式へ変換
     * <p>
     * ```
     * +0900 -> +09:00
     * -0800 -> -08:00
     * ... etc
     * ```
     * @param rfc822str RFC822の時刻表記, 例) yyyy-MM-dd'T'HH:mm:ss+0900
     * @return 変換したISO8601形式の時刻表記, 例) yyyy-MM-dd'T'HH:mm:ss+09:00
     */
    public static String convertTimeZoneFormatRfc822ToIso8601(String rfc822str) {
        // The string comes back unchanged when it has no signed four-digit tail.
        return RFC822_TIMEZONE_SUFFIX.matcher(rfc822str).replaceFirst("$1:$2");
    }

    /**
     * ISO8601形式の時刻表記をTicketCampが扱うRFC822に変換
     * @param iso8601str ISO8601 形式の時刻表記, 例) yyyy-MM-dd'T'HH:mm:ss+09:00
     * @return 変換したRFC822 形式の時刻表記, 例) yyyy-MM-dd'T'HH:mm:ss+0900
     */
    public static String convertTimeZoneFormatIso8601ToRfc822(String iso8601str) {
        // Colon offsets are handled first. A Z suffix cannot match the colon pattern, so the two
        // replacements never both apply.
        iso8601str = ISO8601_TIMEZONE_SUFFIX.matcher(iso8601str).replaceFirst("$1$2");
        iso8601str = UTC_TIMEZONE_SUFFIX.matcher(iso8601str).replaceFirst("+0000");
        return iso8601str;
    }
}
