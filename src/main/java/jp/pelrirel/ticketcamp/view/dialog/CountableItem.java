package jp.pelrirel.ticketcamp.view.dialog;

/**
 * 数を表示するリスト項目 (AbsListView系列のListItem) 用インタフェース
 */
public interface CountableItem {
    /**
     *
     * @param isTicket チケットの数かどうか
     * @return 表示する数
     */
    public int getCount(boolean isTicket);

    /**
     * Label for the row. CountryAreaItem returns the displayName given to its constructor.
     */
    public String getDisplayName();
}
