/*
 * Callback receiving a chosen list item with an int subject and its position.
 */
package jp.pelrirel.ticketcamp.view.dialog;

public interface ListDialogListener {
    /**
     * リストアイテムが選択されたときに呼ばれる
     */
    void onSelectListItem(int subject, Object item, int position);
}
