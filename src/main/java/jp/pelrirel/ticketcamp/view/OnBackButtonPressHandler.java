package jp.pelrirel.ticketcamp.view;

/**
 * バックボタンが押された時に処理するためのインタフェース
 */
public interface OnBackButtonPressHandler {
    /**
     * バックボタン押下の通知
     */
    void onBackPressed();
}
