/*
 * Names the display-class strings that tag ticket labels and tell what a label means; ListingData,
 * for instance, scans a ticket's labels for DIRTY and NOT_DIRTY to set its dirty field. The
 * StringDef limits annotated values to these literals at lint time only; with source retention no
 * check runs at runtime, so a label can still carry a string outside this set, and comparisons
 * against these constants will simply not match it.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ラベルの表示クラス
 */
@StringDef({
        // The set falls into groups: fees, point campaign and verified user; gender restrictions;
        // ticket origin; regular price; listing attributes such as store, separate, section,
        // discount, upcoming, official and reputation; and dirt condition. The origin group
        // matches the four TicketOrigin sources by name, plus ORIGIN_UNKNOWN for a ticket whose
        // origin is unset.
        DisplayClass.UNDEFINED,
        DisplayClass.COMMISSION,
        DisplayClass.POINT_CAMPAIGN,
        DisplayClass.SHIPPING_FEE,
        DisplayClass.VERIFIED,

        DisplayClass.GENDER_MALE,
        DisplayClass.GENDER_FEMALE,
        DisplayClass.GENDER_ANONYMOUS,
        DisplayClass.GENDER_WHATEVER,
        DisplayClass.GENDER_UNKNOWN,

        DisplayClass.ORIGIN_PLAY_GUIDE,
        DisplayClass.ORIGIN_FAN_CLUB,
        DisplayClass.ORIGIN_PROMOTER,
        DisplayClass.ORIGIN_OTHER,
        DisplayClass.ORIGIN_UNKNOWN,

        DisplayClass.REGULAR_PRICE,

        DisplayClass.STORE,
        DisplayClass.SEPARATE,
        DisplayClass.SECTION,
        DisplayClass.DISCOUNT,
        DisplayClass.UPCOMING,
        DisplayClass.OFFICIAL,
        DisplayClass.REPUTATION,

        DisplayClass.DIRTY,
        DisplayClass.NOT_DIRTY

})
@Retention(RetentionPolicy.SOURCE)
public @interface DisplayClass {

    /** 未定義 */
    String UNDEFINED = "";

    /** 手数料 */
    String COMMISSION = "commission";

    /** ポイントキャンペーン */
    String POINT_CAMPAIGN = "point_campaign";

    /** 配送料 */
    String SHIPPING_FEE = "shipping_fee";

    /** 本人確認済のユーザー */
    String VERIFIED = "verified";

    /** 性別指定(男) */
    String GENDER_MALE = "gender_male";

    /** 性別指定(女) */
    String GENDER_FEMALE = "gender_female";

    /** 性別指定(匿名) */
    String GENDER_ANONYMOUS = "gender_anonymous";

    /** 性別不問 */
    String GENDER_WHATEVER = "gender_whatever";

    /** 性別不明 */
    String GENDER_UNKNOWN = "gender_unknown";

    /** プレイガイド発券 */
    String ORIGIN_PLAY_GUIDE = "origin_play_guide";

    /** 公式ファンクラブ発券 */
    String ORIGIN_FAN_CLUB = "origin_fan_club";

    /** プロモーター発券 */
    String ORIGIN_PROMOTER = "origin_promoter";

    /** その他からの発券 */
    String ORIGIN_OTHER = "origin_other";

    /** 入手経路未設定 */
    String ORIGIN_UNKNOWN = "origin_unknown";

    /** 定価チケット */
    String REGULAR_PRICE = "regular_price";

    /** 取扱い店舗 */
    String STORE = "store";

    /** 個別(バラ)チケット */
    String SEPARATE = "separate";

    /** セクション指定あり */
    String SECTION = "section";

    /** 割引・値下げ中 */
    String DISCOUNT = "discount";

    /** 近日公開 */
    String UPCOMING = "upcoming";

    /** 公式 */
    String OFFICIAL = "official";

    /** 評判 */
    String REPUTATION = "reputation";

    /** 汚れあり */
    String DIRTY = "dirty";

    /** 汚れなし */
    String NOT_DIRTY = "not_dirty";
}
