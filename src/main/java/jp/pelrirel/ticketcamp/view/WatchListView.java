/*
 * Shows a ticket's watcher count and a toggle button that adds the ticket to the user's watch list
 * or removes it. setTicket stores the ticket and its current watch state and redraws the view; a
 * button click then branches on login state. For a logged-in user the click changes the ticket's
 * watcher count and the watch flag locally, then notifies the OnWatchingChangeListener. For a
 * logged-out user it updates the preference store and sends events on the RxBus, and the first
 * local watch also schedules a reminder alarm. WatchListView_ fills the view fields and the bus.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.content.OnWatchingChangeListener;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListAddEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListChangeEvent;
import jp.pelrirel.ticketcamp.pubsub.event.WatchListRemoveEvent;
import jp.pelrirel.ticketcamp.receiver.LogoffReminderReceiver;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.util.PreferenceManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Names the layout that WatchListView_ inflates into this view in onFinishInflate.
 */
@EViewGroup(R.layout.watch_list_view)
public class WatchListView extends LinearLayout {

    @ViewById(R.id.watch_list_count)
    View mWatchListCountView;

    @ViewById(R.id.watch_list_count_zero)
    View mWatchListCountZeroView;

    @ViewById(R.id.watch_list_count_text)
    TextView mWatchListCountText;

    @ViewById(R.id.watch_list_count_balloon)
    ImageView mWatchListCountBalloon;

    @ViewById(R.id.adding_watch_list_button)
    View mAddingWatchListButton;

    @ViewById(R.id.adding_watch_list_button_star)
    ImageView mAddingWatchListButtonStar;

    @ViewById(R.id.adding_watch_list_button_text)
    TextView mAddingWatchListButtonText;

    /**
     * Assigned by WatchListView_ during construction, so it is set before any click can arrive.
     */
    @Bean
    RxBus mBus;

    /**
     * Must be set through setTicket before refreshView runs or any click arrives, since both
     * dereference it.
     */
    private CompactTicketEntity mTicket;

    /**
     * Whether the user watches mTicket; decides which branch a click takes and which button style
     * refreshView draws.
     */
    private boolean mWatching;

    protected OnWatchingChangeListener mOnWatchingChangeListener;

    public WatchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTicket(CompactTicketEntity ticket, boolean watching) {
        mTicket = ticket;
        mWatching = watching;
        refreshView();
    }

    @Click(R.id.adding_watch_list_button)
    void onButtonClick() {

        // The logged-out branches update preferences and bus events but leave the ticket's watcher
        // count unchanged and don't notify mOnWatchingChangeListener; the logged-in branches do
        // the reverse.
        if (mWatching) {
            // ウォッチリストから外す
            if (UserContext.getInstance().isAuthenticated()) {
                // ログイン済の場合

                // チケットに紐づくウォッチの解除処理
                unWatchTicket();
            } else {
                // 未ログインの場合
                // 端末に保存されたメモリから削除
                // プリファレンスから削除
                PreferenceManager manager = new PreferenceManager(getContext());

                // プリファレンスから削除
                manager.clearLocalSubscriptionId(mTicket.getId());
                // メモリから削除
                mBus.send(new WatchListRemoveEvent(mTicket.getId()));
                // メニュー未操作時にウォッチの上げ下げを行う
                mBus.send(new WatchListChangeEvent(manager.getLocalSubscriptionIds().size()));

                // ウォッチの登録を解除
                mWatching = false;

                // UIの再描画
                refreshView();
            }
        } else {
            // ウォッチリストに追加する
            if (UserContext.getInstance().isAuthenticated()) {
                // ログイン済の場合

                // チケットに紐づくウォッチの登録処理
                watchTicket();

            } else {
                // 未ログインの場合

                // 端末に保存 その変更はメモリに格納された一覧にも反映する
                // 初回登録時はローカル通知をスケジュールする
                PreferenceManager manager = new PreferenceManager(getContext());
                // The ticket id is saved and the add event is sent before the first-watch check,
                // so the ticket is stored on every local watch, including the first.
                manager.saveSubscriptionLocal(mTicket.getId());

                // 追加のイベントプッシュ
                mBus.send(new WatchListAddEvent(mTicket.getId()));

                // When isFirstLocalSubscription returns false, the marker is saved and a
                // LogoffReminderReceiver alarm is set for this ticket; only this branch schedules
                // an alarm.
                if (!manager.isFirstLocalSubscription()) {
                    // 初めてのウォッチ登録

                    // 初回登録済み情報を保存
                    manager.saveFirstLocalSubscription();

                    // アラームスケジューリング
                    LogoffReminderReceiver receiver = new LogoffReminderReceiver();
                    receiver.setAlarm(getContext(), mTicket);
                }

                // ウォッチの登録
                mWatching = true;

                // UIの再描画
                refreshView();
            }
        }
    }

    /**
     * チケットに紐づくウォッチの登録処理
     */
    private void watchTicket() {
        // ウォッチ件数の反映
        mTicket.setWatcherCount(mTicket.getWatcherCount() + 1);

        // ウォッチ登録の反映
        mWatching = true;

        // UIの再表示
        refreshView();

        // 変更を通知
        if (mOnWatchingChangeListener != null) {
            // The listener receives the ticket already carrying the incremented count, after the
            // UI has been redrawn.
            mOnWatchingChangeListener.onWatchingChange(mTicket, true);
        }
    }

    /**
     * チケットに紐づくウォッチの解除処理
     */
    private void unWatchTicket() {
        // ウォッチ件数の反映
        mTicket.setWatcherCount(mTicket.getWatcherCount() - 1);

        // ウォッチ解除の反映
        mWatching = false;

        // UIの再表示
        refreshView();

        // 変更を通知
        if (mOnWatchingChangeListener != null) {
            // The count is lowered by one with no lower bound; updateWatcherCount shows the zero
            // view for any count at or below zero.
            mOnWatchingChangeListener.onWatchingChange(mTicket, false);
        }
    }

    /**
     * Syncs the count display and the button style with mTicket and mWatching. The annotation only
     * marks that this must run on the main thread; it does not switch threads.
     */
    @UiThread
    void refreshView() {
        updateWatcherCount(mTicket.getWatcherCount());

        if (mWatching) {
            mAddingWatchListButton.setBackgroundResource(R.drawable.yellow_round_corners);
            mAddingWatchListButtonStar.setImageResource(R.drawable.ic_like_white);
            // Opaque white text sits on the filled background; the unwatched style uses the
            // primary color on the outlined background.
            mAddingWatchListButtonText.setTextColor(0xffffffff);
            mAddingWatchListButtonText.setText(R.string.unwatch_list_button_text);
        } else {
            mAddingWatchListButton.setBackgroundResource(R.drawable.yellow_frame_round_corners);
            mAddingWatchListButtonStar.setImageResource(R.drawable.ic_like_primary);
            mAddingWatchListButtonText.setTextColor(ContextCompat.getColor(getContext(), R.color.main_primary));
            mAddingWatchListButtonText.setText(R.string.adding_watch_list_button_text);
        }
    }

    /**
     * ウォッチ数の更新
     */
    private void updateWatcherCount(int count) {

        // 件数表示と0件表示の切り替え
        if (count <= 0) {
            // A count of zero or below hides the count view and shows the zero-state view instead.
            mWatchListCountView.setVisibility(View.GONE);
            mWatchListCountZeroView.setVisibility(View.VISIBLE);
        } else {
            mWatchListCountView.setVisibility(View.VISIBLE);
            mWatchListCountZeroView.setVisibility(View.GONE);
        }

        // バルーンのサイズを調節
        // ※ 件数が増えるとMaxwidthを大きくしないと、width_warp_contentが効かない
        if (count < 100) {
            // Counts below 100 use the small balloon with max width 106, and larger counts the
            // large one at 114, so 99 gets the small balloon and 100 the large.
            mWatchListCountBalloon.setImageResource(R.drawable.actionbar_img_balloon_primary_small);
            mWatchListCountBalloon.setMaxWidth(106);
        } else {
            mWatchListCountBalloon.setImageResource(R.drawable.actionbar_img_balloon_primary_large);
            mWatchListCountBalloon.setMaxWidth(114);
        }
        // The text is set even when the count view is hidden, so it is already correct if the view
        // becomes visible.
        mWatchListCountText.setText(getResources().getString(R.string.watch_list_count_format, count));
    }

    /**
     * Null is accepted; watchTicket and unWatchTicket then skip the notification.
     */
    public void setOnWatchingChangeListener(@Nullable OnWatchingChangeListener listener) {
        mOnWatchingChangeListener = listener;
    }
}
