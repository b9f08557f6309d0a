/*
 * Holds page sizes and default sort and filter strings for list requests; every member is static,
 * so callers use them without an instance.
 */
package jp.pelrirel.ticketcamp.rest.parameter;

import android.support.annotation.NonNull;

/**
 * 各種デフォルト値
 */
public class Defaults {

    /** カテゴリ別イベントリスト各ページ表示件数 */
    public static final int CATEGORY_EVENT_LIST_LIMIT = 50;

    /** カテゴリリスト各ページ表示件数 */
    public static final int CATEGORY_LIST_LIMIT = 200;

    /** イベントリストの表示件数 */
    public static final int EVENT_LIST_LIMIT = 2000;

    /**
     * Page size for ticket lists, far smaller than the event list limits above.
     */
    public static final int TICKET_LIST_LIMIT = 20;

    public static final int POINT_EXPIRATION_LIMIT = 40;

    public static final int POINT_HISTORY_LIMIT = 20;

    /**
     * 種別毎のチケット一覧取得時並び順
     * @param entityType "ticket"もしくはそれ以外
     * @return 種別によって決まるチケットのソート順
     */
    public static String ticketSort(@NonNull String entityType) {
        // Only the exact, case-sensitive "ticket" yields "price"; any other entityType yields
        // "high-price", and a null argument throws because equals is called on it. Both strings
        // equal TicketSort.LOW_PRICE and HIGH_PRICE.
        return entityType.equals("ticket") ? "price" : "high-price"; // チケットは安い順 それ以外は高い順
    }

    /**
     * 定価のチケット一覧取得時並び順
     * @return new
     */
    public static String ticketSortForRegularPrice() {
        // Same string as TicketSort.NEW.
        return "new";
    }

    /**
     * チケット一覧取得時の公演日時フィルター
     * @return active
     */
    public static String ticketFilter() {
        // Same string as TicketFilter.ACTIVE.
        return "active";
    }
}
