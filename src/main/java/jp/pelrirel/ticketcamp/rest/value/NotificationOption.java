/*
 * Supplies notification option keys, plus ordered lists of them and their labels for settings
 * screens. Option holds the string keys, and each static method returns a new fixed-size list from
 * Arrays.asList. The order of these lists matters: the area key lists line up by index with the
 * localized area names, and the time-period keys line up with their display names and dialog
 * titles. Methods that take a Context resolve string resources on each call.
 */
package jp.pelrirel.ticketcamp.rest.value;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import jp.pelrirel.ticketcamp.R;

public class NotificationOption {
    /**
     * Annotation type used only to hold constants, so its String fields are implicitly public
     * static final; the keys form groups of base options, time-of-day and per-area
     * marketing_category variants, mobile_push_ keys, and per-area marketing_otoku keys.
     */
    public @interface Option {
        String MATCHING = "matching";
        String RECOMMENDATION = "recommendation";
        String LAST_TICKET = "last_ticket";
        String MARKETING_CATEGORY = "marketing_category";
        String MARKETING_CATEGORY_MORNING = "marketing_category_morning";
        String MARKETING_CATEGORY_AFTERNOON = "marketing_category_afternoon";
        String MARKETING_CATEGORY_EVENING = "marketing_category_evening";
        String MARKETING_CATEGORY_NIGHT = "marketing_category_night";
        String MARKETING_CATEGORY_AREA_HOKKAIDO = "marketing_category_area_hokkaido";
        String MARKETING_CATEGORY_AREA_TOHOKU = "marketing_category_area_tohoku";
        String MARKETING_CATEGORY_AREA_SHUTOKEN = "marketing_category_area_shutoken";
        String MARKETING_CATEGORY_AREA_HOKURIKU = "marketing_category_area_hokuriku";
        String MARKETING_CATEGORY_AREA_CHUBU = "marketing_category_area_chubu";
        String MARKETING_CATEGORY_AREA_KANSAI = "marketing_category_area_kansai";
        String MARKETING_CATEGORY_AREA_CHUGOKU = "marketing_category_area_chugoku";
        String MARKETING_CATEGORY_AREA_SHIKOKU = "marketing_category_area_shikoku";
        String MARKETING_CATEGORY_AREA_KYUSHU = "marketing_category_area_kyushu";
        String MARKETING_CATEGORY_AREA_OKINAWA = "marketing_category_area_okinawa";

        /**
         * These four put the mobile_push_ prefix on the same four base keys declared first above.
         */
        String MOBILE_PUSH_MATCHING = "mobile_push_matching";
        String MOBILE_PUSH_RECOMMENDATION = "mobile_push_recommendation";
        String MOBILE_PUSH_LAST_TICKET = "mobile_push_last_ticket";
        String MOBILE_PUSH_MARKETING_CATEGORY = "mobile_push_marketing_category";

        String MARKETING_OTOKU_AREA_HOKKAIDO = "marketing_otoku_area_hokkaido";
        String MARKETING_OTOKU_AREA_TOHOKU = "marketing_otoku_area_tohoku";
        String MARKETING_OTOKU_AREA_SHUTOKEN = "marketing_otoku_area_shutoken";
        String MARKETING_OTOKU_AREA_HOKURIKU = "marketing_otoku_area_hokuriku";
        String MARKETING_OTOKU_AREA_CHUBU = "marketing_otoku_area_chubu";
        String MARKETING_OTOKU_AREA_KANSAI = "marketing_otoku_area_kansai";
        String MARKETING_OTOKU_AREA_CHUGOKU = "marketing_otoku_area_chugoku";
        String MARKETING_OTOKU_AREA_SHIKOKU = "marketing_otoku_area_shikoku";
        String MARKETING_OTOKU_AREA_KYUSHU = "marketing_otoku_area_kyushu";
        String MARKETING_OTOKU_AREA_OKINAWA = "marketing_otoku_area_okinawa";
    }

    /**
     * Returns the ten per-area marketing_category keys in fixed order, from index 0 hokkaido to
     * index 9 okinawa; getCountryAreaNames uses the same order, so index i of each list names the
     * same area. The list rejects add and remove.
     */
    public static List<String> getMarketingCategoryAreas() {
        return Arrays.asList(
                Option.MARKETING_CATEGORY_AREA_HOKKAIDO,
                Option.MARKETING_CATEGORY_AREA_TOHOKU,
                Option.MARKETING_CATEGORY_AREA_SHUTOKEN,
                Option.MARKETING_CATEGORY_AREA_HOKURIKU,
                Option.MARKETING_CATEGORY_AREA_CHUBU,
                Option.MARKETING_CATEGORY_AREA_KANSAI,
                Option.MARKETING_CATEGORY_AREA_CHUGOKU,
                Option.MARKETING_CATEGORY_AREA_SHIKOKU,
                Option.MARKETING_CATEGORY_AREA_KYUSHU,
                Option.MARKETING_CATEGORY_AREA_OKINAWA
        );
    }

    /**
     * Covers the same ten areas in the same order as getMarketingCategoryAreas, but with
     * marketing_otoku keys, so getCountryAreaNames labels these by index too; index 2, for
     * example, is the shutoken key here and marketing_area_shutoken there.
     */
    public static List<String> getMarketingOtokuAreas() {
        return Arrays.asList(
                Option.MARKETING_OTOKU_AREA_HOKKAIDO,
                Option.MARKETING_OTOKU_AREA_TOHOKU,
                Option.MARKETING_OTOKU_AREA_SHUTOKEN,
                Option.MARKETING_OTOKU_AREA_HOKURIKU,
                Option.MARKETING_OTOKU_AREA_CHUBU,
                Option.MARKETING_OTOKU_AREA_KANSAI,
                Option.MARKETING_OTOKU_AREA_CHUGOKU,
                Option.MARKETING_OTOKU_AREA_SHIKOKU,
                Option.MARKETING_OTOKU_AREA_KYUSHU,
                Option.MARKETING_OTOKU_AREA_OKINAWA
        );
    }

    /**
     * Resolves the ten area labels through context.getString on each call, in the same order as
     * both area key lists; adding or reordering an area needs the same change in all three
     * methods, or labels shift onto the wrong keys.
     */
    public static List<String> getCountryAreaNames(Context context) {
        return Arrays.asList(
                context.getString(R.string.marketing_area_hokkaido),
                context.getString(R.string.marketing_area_tohoku),
                context.getString(R.string.marketing_area_shutoken),
                context.getString(R.string.marketing_area_hokuriku),
                context.getString(R.string.marketing_area_chubu),
                context.getString(R.string.marketing_area_kansai),
                context.getString(R.string.marketing_area_chugoku),
                context.getString(R.string.marketing_area_shikoku),
                context.getString(R.string.marketing_area_kyushu),
                context.getString(R.string.marketing_area_okinawa)
        );
    }

    /**
     * Returns the four time-of-day keys from morning to night; index i pairs with index i of
     * getTimePeriodNames and of getTimePeriodChoiceTitles.
     */
    public static List<String> getTimePeriods() {
        return Arrays.asList(
                Option.MARKETING_CATEGORY_MORNING,
                Option.MARKETING_CATEGORY_AFTERNOON,
                Option.MARKETING_CATEGORY_EVENING,
                Option.MARKETING_CATEGORY_NIGHT
        );
    }

    /**
     * Localized labels for the four time periods, aligned by index with getTimePeriods.
     */
    public static List<String> getTimePeriodNames(Context context) {
        return Arrays.asList(
                context.getString(R.string.time_period_morning),
                context.getString(R.string.time_period_afternoon),
                context.getString(R.string.time_period_evening),
                context.getString(R.string.time_period_night)
        );
    }

    /**
     * A second set of labels for the same four periods, taken from the dialog_time_period_
     * resources and also aligned by index with getTimePeriods; index 3, for example, is night in
     * all three lists.
     */
    public static List<String> getTimePeriodChoiceTitles(Context context) {
        return Arrays.asList(
                context.getString(R.string.dialog_time_period_morning),
                context.getString(R.string.dialog_time_period_afternoon),
                context.getString(R.string.dialog_time_period_evening),
                context.getString(R.string.dialog_time_period_night)
        );
    }
}
