package jp.pelrirel.ticketcamp.rest.parameter;

/**
 * 各種定数
 */
public @interface Constants {

    /** 対象地域すべて */
    String COUNTRY_AREA_ALL = "all";

    /** 件数すべて */
    String COUNT_ALL = "all";
}
