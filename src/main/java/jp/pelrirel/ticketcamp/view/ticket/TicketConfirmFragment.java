/*
 * Shows a confirmation screen for buying or offering on a ticket, then sends the offer or
 * immediate purchase once the user confirms. On resume it shows a progress state and asks the
 * offer presenter for the commission. The presenter calls back showCommission, which stores the
 * result and fills every view in refreshView, while a second presenter fetches usable points for
 * buy tickets. The host's toolbar, app bar and footer come from the provider methods, which may
 * run before or after the commission arrives, so both paths update the header views once they
 * exist. The footer button opens one or two yes/no dialogs that end in mPresenter.offer, whose
 * result lands in onOffer or showOfferError.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.databinding.LayoutPointInfoBinding;
import jp.pelrirel.ticketcamp.databinding.TicketCommissionBinding;
import jp.pelrirel.ticketcamp.di.components.PresenterComponent;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.presenter.OfferPresenter;
import jp.pelrirel.ticketcamp.presenter.PointSummaryPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.TicketChangeEvent;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.CommissionEntity;
import jp.pelrirel.ticketcamp.rest.entity.OfferEntity;
import jp.pelrirel.ticketcamp.util.CompositeTracker;
import jp.pelrirel.ticketcamp.util.DeepLinkHelper;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.payment.PaymentAboutView;
import jp.pelrirel.ticketcamp.view.toolbar.FooterContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.PointCampaignView;
import jp.pelrirel.ticketcamp.view.widget.SimpleYesNoDialog;
import jp.pelrirel.ticketcamp.view.widget.TicketDetailHeaderView;
import jp.pelrirel.ticketcamp.view.widget.TicketInfoView;
import jp.pelrirel.ticketcamp.view.widget.TradingStepView;
import jp.pelrirel.ticketcamp.viewmodel.CommissionItem;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;
import jp.pelrirel.ticketcamp.viewmodel.point.PointSummary;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_ticket_confirm)
public class TicketConfirmFragment extends TCBaseFragment implements HeaderContentProvider, FooterContentProvider,
        OfferPresenter.OfferView, PointSummaryPresenter.PointSummaryView
{
    private static final String ARG_TICKET = "ticket";

    @FragmentArg(ARG_TICKET)
    Ticket mTicket;
    @FragmentArg("contents_name")
    String navigationTitle;
    /**
     * Number of tickets requested; it multiplies the displayed price and is passed to both the
     * commission request and the offer.
     */
    @FragmentArg("offer_count")
    int offerCount;
    /**
     * Shown in the message area when the ticket is not skipOffer, and always sent with the offer.
     */
    @FragmentArg("offer_message")
    String offerMessage;

    @ViewById(R.id.ticket_confirm_total_price_suffix)
    TextView mConfirmTotalPriceSuffixTv;

    @ViewById(R.id.ticket_confirm_total_price)
    TextView mConfirmTotalPriceTv;

    @ViewById(R.id.ticket_info_view)
    TicketInfoView mTicketInfoView;

    @ViewById(R.id.ticket_detail_view)
    TicketDetailView mTicketDetailView;

    @ViewById(R.id.confirm_payment_about)
    PaymentAboutView mPaymentAboutView;

    @ViewById(R.id.point_campaign_banner)
    PointCampaignView mPointCampaignBanner;

    @ViewById(R.id.header_banner_view)
    WebView mHeaderBannerView;

    @ViewById(R.id.point_info)
    View mPointInfo;

    @ViewById(R.id.commission_info)
    View mCommissionInfo;

    @ViewById(R.id.ticket_confirm_container)
    NestedScrollView mScrollView;

    /**
     * Used after a successful offer to announce that this ticket changed.
     */
    @Bean RxBus mBus;

    /**
     * Rotated by Toggle.toggle to show whether the point details are open.
     */
    @ViewById(R.id.toggle_arrow)
    View mArrow;

    private OfferPresenter mPresenter;
    private PointSummaryPresenter mPointSummaryPresenter;
    /**
     * Created in getToolbarContent and null until the host asks for the toolbar, which is why
     * refreshView checks it before updating.
     */
    private TicketDetailHeaderView mTicketDetailHeaderView;
    private TradingStepView mTradingStepView;
    /**
     * Refreshed at the top of refreshView; the helper methods and showPointAmount use it to look
     * up views in the activity layout.
     */
    private Activity mActivity;

    /**
     * Built in setUpBannerViewHolder, after the banner views have been injected.
     */
    BannerViewHolder mBannerViewHolder;

    /**
     * Latest commission from the presenter, null until showCommission runs; refreshView renders it
     * through CommissionItem.
     */
    private CommissionEntity mCommission;

    /**
     * Bound to mCommissionInfo after view injection; updateCommission pushes each CommissionItem
     * through it.
     */
    TicketCommissionBinding mCommissionBinding;

    /**
     * Bound to mPointInfo; receives the point campaign and a fresh Toggle on each refresh.
     */
    LayoutPointInfoBinding mPointInfoBinding;

    /**
     * Sets all four arguments through the generated builder so none is left at its default.
     */
    public static TicketConfirmFragment newInstance(Ticket ticket, String navigationTitle,
                                                    int count, String message)
    {
        return TicketConfirmFragment_.builder()
                .mTicket(ticket)
                .navigationTitle(navigationTitle)
                .offerCount(count)
                .offerMessage(message)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter is created, given this fragment as its view and tied to the fragment
        // lifecycle here, before onResume triggers the first request.
        PresenterComponent presenterComponent = getApplicationComponent().presenterComponent();

        /* オファーコントローラ設定 */
        mPresenter = presenterComponent.offerPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);

        /* ポイント取得コントローラ */
        mPointSummaryPresenter = presenterComponent.pointSummaryPresenter();
        mPointSummaryPresenter.onCreate();
        mPointSummaryPresenter.setView(this);
        mPointSummaryPresenter.bindLifecycle(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the commission and all views are refreshed when the user
        // returns to this screen.
        loadData();
    }

    @Override
    public void onPause() {
        /* チケットの残り時間更新ハンドラ処理を停止 */
        mTicketInfoView.stopTimeHandler();
        super.onPause();
    }

    @AfterViews
    void setUpBannerViewHolder()
    {
        mBannerViewHolder = new BannerViewHolder(mPointCampaignBanner, mHeaderBannerView);
        mCommissionBinding = TicketCommissionBinding.bind(mCommissionInfo);
        mPointInfoBinding = LayoutPointInfoBinding.bind(mPointInfo);
    }

    @Override
    public void loadData() {
        // showProgress hides the scroll view; it stays hidden until setTicketOrderMessage shows it
        // again after a successful load.
        showProgress();
        // The result comes back through showCommission or showCommissionError.
        mPresenter.getCommission(mTicket.id, offerCount);
    }

    @Override
    protected void showProgress() {
        super.showProgress();
        mScrollView.setVisibility(View.GONE);
    }

    /**
     * データ更新
     */
    @Override
    protected void refreshView() {
        // Skips the refresh when the fragment has no activity or its views were not injected yet,
        // since every step below touches views.
        mActivity = getActivity();
        if (mActivity == null || mScrollView == null) return;

        /* トレードステップを設定する */
        if (mTicketDetailHeaderView != null) {
            // The header and step views exist only after the host called the provider methods; if
            // they come later, those methods update them instead.
            updateTicketDetailHeaderView();
        }

        if (mTradingStepView != null) {
            updateTradingStepView();
        }

        /* チケット情報を設定する */
        mTicketInfoView.setContent(mTicket, null);

        /* チケット詳細を設定する */
        mTicketDetailView.setContent(mTicket, TicketDetailView.Mode.TICKET_CONFIRM);

        if (mTicket.isTicket()) {
            /* 購入時の注意事項を表示する */
            mPaymentAboutView.setVisibility(View.VISIBLE);

            int paymentLimit = mTicket.getPaymentLimit();
            // The payment limit is shown only for an immediate purchase with a positive limit; a
            // limit of 0 or a normal offer hides it.
            if (mTicket.skipOffer && paymentLimit > 0) {
                /* 期限を表示する */
                mPaymentAboutView.showLimitTime(true);
                mPaymentAboutView.setPaymentLimit(paymentLimit);

            } else {
                /* 期限を非表示にする */
                mPaymentAboutView.showLimitTime(false);
            }

            mPaymentAboutView.showPayoutAfterTicketReceiptStart(false);

        } else {
            mPaymentAboutView.setVisibility(View.GONE);
        }

        /* 保証プランについて */
        mPaymentAboutView.showGuaranteePlan(mTicket.isTicket() && mTicket.canGuaranteePlan);

        /* 支払い情報を設定する */
        setPaymentInformation();

        /* メッセージ・注意事項を設定する */
        setTicketOrderMessage();

        /* ヘッダーバナーを設定する */
        mBannerViewHolder.update(mTicket);
    }

    /**
     * メッセージ・注意事項設定
     */
    private void setTicketOrderMessage()
    {
        // Shows the content hidden by showProgress; refreshView calls this after
        // setPaymentInformation, so the screen appears only once prices are filled.
        mScrollView.setVisibility(View.VISIBLE);

        if (mTicket.skipOffer) {
            /* 即購入の場合 メッセージを非表示にする */
            mActivity.findViewById(R.id.ticket_confirm_message_container).setVisibility(View.GONE);

        } else {
            /* オファーメッセージを設定する */
            ((TextView) mActivity.findViewById(R.id.ticket_confirm_message)).setText(offerMessage);
            mActivity.findViewById(R.id.ticket_confirm_message_container).setVisibility(View.VISIBLE);
        }

        /* イベント開始までの時間 */
        String limit_time;
        int remainHours = mTicket.event.getRemainingHoursToStart();
        // Picks the reply window from hours until the event: for example 10 hours gives the
        // 30-minute text, 30 hours gives 3 hours, and 72 hours gives 12 hours.
        if (remainHours < 24) {
            /* 24時間未満 */
            limit_time = getString(R.string.limit_within_minutes_format, 30);
        } else if (remainHours < 48) {
            /* 48時間未満 */
            limit_time = getString(R.string.limit_within_hours_format, 3);
        } else {
            /* 48時間以上 */
            limit_time = getString(R.string.limit_within_hours_format, 12);
        }
        // The chosen window is inserted into the offer notice shown below the message.
        String msg = getString(R.string.ticket_confirm_offer_request_message3_format, limit_time);

        /* オファーの注意事項のメッセージを設定する */
        ((TextView) mActivity.findViewById(R.id.ticket_confirm_recognition_limit_text)).setText(msg);
    }

    /**
     * 支払い情報設定
     */
    private void setPaymentInformation()
    {
        /* 支払い情報設定 */
        setPaymentPrice();

        /* 手数料初期化 */
        updateCommission(CommissionItem.with(mCommission));

        // When the event has a point campaign, the info block is rebuilt with a closed Toggle, so
        // the details start hidden on every refresh.
        if (mTicket.event.hasPointCampaign()) {
            /* ポイントキャンペーン情報を表示 */
            mPointInfoBinding.setCampaign(new PointCampaign(mTicket.event.getPointCampaign()));
            mPointInfoBinding.setToggle(new Toggle(false));
            // Applies the bound values at once rather than on the next frame, so visibility and
            // content change together.
            mPointInfoBinding.executePendingBindings();
            mPointInfo.setVisibility(View.VISIBLE);
        } else {
            mPointInfo.setVisibility(View.GONE);
        }
    }

    /**
     * チケット価格設定
     */
    private void setPaymentPrice()
    {
        // For an extra payment the total's title changes and the extra payment info is shown;
        // nothing here hides them again.
        if (mTicket.extraPayment) {
            /* 追加支払いの場合 */
            ((TextView) mActivity.findViewById(R.id.ticket_confirm_total_title)).setText(R.string.ticket_confirm_total_price_extra_payment_label);
            mActivity.findViewById(R.id.ticket_confirm_extra_payment_info).setVisibility(View.VISIBLE);
        }

        /* 購入価格を取得し 表示する */
        mConfirmTotalPriceTv.setText(NumberFormat.getNumberInstance().format(mTicket.price * offerCount));
        // The total above is unit price times offerCount formatted with the default locale's
        // grouping, e.g. 5000 × 2 shows 10,000; the suffix shows the count.
        mConfirmTotalPriceSuffixTv.setText(getString(R.string.ticket_confirm_price_suffix_format, offerCount));

        /* 利用可能ポイント取得 */
        if (mTicket.isTicket()) {
            // Points are requested only for buy tickets; the answer arrives in showPointAmount or
            // showPointAmountError.
            mPointSummaryPresenter.getPointAmount();
        }
    }

    /**
     * 手数料表示更新
     * @param item CommissionItem手数料アイテム
     */
    private void updateCommission(CommissionItem item)
    {
        // Sets the item and applies it immediately, as setPaymentInformation does for the point
        // info.
        mCommissionBinding.setCommission(item);
        mCommissionBinding.executePendingBindings();
    }

    /**
     * 追加支払いの確認ダイアログを表示する
     */
    private void showExtraPaymentDialog()
    {
        // With an extra payment this dialog comes first, and its yes button opens the normal
        // confirm dialog, so the user confirms twice.
        SimpleYesNoDialog exhibitDialog = new SimpleYesNoDialog();
        exhibitDialog.setTitle(getString(R.string.dialog_title_extra_payment_text));
        exhibitDialog.setMessage(getString(R.string.dialog_message_extra_payment_text));

        /* はいボタンを押したら 出品ダイアログを出す */
        exhibitDialog.setYesClickListener(view -> showExhibitDialog());
        exhibitDialog.show(getFragmentManager(), "extra_payment");
    }

    private void showExhibitDialog()
    {
        final String title;
        final String message;


        /* オファー送信 */
        if (mTicket.skipOffer) {
            title = getString(R.string.dialog_title_exhibit_skip_offer_text);
            message = getString(R.string.dialog_message_exhibit_skip_offer_text);

        } else {
            // For a normal offer the title depends on whether the ticket is bought or requested;
            // the message is the same in both cases.
            title = getString(mTicket.isTicket() ? R.string.dialog_title_exhibit_order_offer_text : R.string.dialog_title_request_order_offer_text);
            message = getString(R.string.dialog_message_exhibit_order_offer_text);
        }

        SimpleYesNoDialog exhibitDialog = new SimpleYesNoDialog();
        exhibitDialog.setTitle(title);
        exhibitDialog.setMessage(message);

        /* はいボタンを押したらオファーを行う */
        exhibitDialog.setYesClickListener(view -> {
            if (mTicket.skipOffer) {
                // The progress text differs for an immediate purchase and an offer; the same
                // dialog is then closed in onOffer or showOfferError.
                showProgress(R.string.progress_message_bidding);
            } else {
                showProgress(R.string.progress_message_offering);
            }
            // Sends the ticket id and version with the message and count; the result comes back
            // through onOffer or showOfferError.
            mPresenter.offer(mTicket.id, mTicket.version, offerMessage, offerCount);
        });

        exhibitDialog.show(getFragmentManager(), "exhibit");
    }

    //--------------------------------------------------------------------------------------------
    // チケット詳細トレードステップ処理
    //--------------------------------------------------------------------------------------------
    /**
     * チケット詳細のトレードステップを更新する。
     */
    private void updateTicketDetailHeaderView()
    {
        mTicketDetailHeaderView.setVisibility(View.VISIBLE);
        // Puts the header in its confirming state before giving it the ticket.
        mTicketDetailHeaderView.setConfirming(true);
        mTicketDetailHeaderView.setTicket(mTicket);
    }

    /**
     * トレードステップの表示を更新する。
     */
    private void updateTradingStepView()
    {
        mTradingStepView.setVisibility(View.VISIBLE);
        mTradingStepView.setTicket(mTicket);
    }

    //--------------------------------------------------------------------------------------------
    // 共通ヘッダ
    //--------------------------------------------------------------------------------------------
    /**
     * 共通ヘッダーを取得する。
     *
     * @return ヘッダーView（nullの場合表示しない）
     */
    @Nullable
    @Override
    public View getToolbarContent(Context context) {
        // Each call inflates a new toolbar and replaces mTicketDetailHeaderView, which stays
        // hidden until updateTicketDetailHeaderView shows it.
        View view = View.inflate(context, R.layout.ticket_detail_toolbar, null);
        mTicketDetailHeaderView = (TicketDetailHeaderView) view.findViewById(R.id.ticket_detail_header_view);
        mTicketDetailHeaderView.setVisibility(View.GONE);
        // 購入確認では共有アイコンは非表示にする
        view.findViewById(R.id.header_icon_share).setVisibility(View.GONE);
        // The ticket argument may not be injected yet; if so, refreshView updates the header
        // later.
        if (mTicket != null) {
            /* チケットがある場合のみ更新する */
            updateTicketDetailHeaderView();
        }
        return view;
    }

    @Nullable
    @Override
    public View getAppBarContent(Context context) {
        //トレードステップの処理
        View tradingStepView = View.inflate(context, R.layout.ticket_detail_appbar, null);
        // Same pattern as the toolbar: the step view is kept for refreshView and hidden until it
        // gets a ticket.
        mTradingStepView = (TradingStepView) tradingStepView.findViewById(R.id.trading_step_view);
        mTradingStepView.setVisibility(View.GONE);
        // 購入確認ではウォッチリストは非表示にする
        tradingStepView.findViewById(R.id.watch_list_view).setVisibility(View.GONE);
        if (mTicket != null) {
            /* チケットがある場合のみ更新する */
            updateTradingStepView();
        }
        return tradingStepView;
    }

    //--------------------------------------------------------------------------------------------
    // フッター
    //--------------------------------------------------------------------------------------------
    /**
     * フッタービューを取得する。
     */
    @Nullable
    @Override
    public View getFooterContent(Context context) {
        View view = View.inflate(context, R.layout.ticket_confirm_footer, null);

        /* 次へ進むボタン */
        final Button nextBtn = (Button) view.findViewById(R.id.ticket_confirm_submit);
        // An extra payment goes through the extra confirmation dialog first; otherwise the offer
        // dialog opens directly.
        nextBtn.setOnClickListener(btn->{
            if (mTicket.extraPayment) {
                showExtraPaymentDialog();
            } else {
                showExhibitDialog();
            }
        });

        getArguments();
        if (mTicket.isTicket()) {

            if (mTicket.skipOffer) {
                /* 即購入のときは支払い期限を添える */
                String paymentLimit;
                // The payment limit is treated as minutes and divided with integer division: 150
                // gives 2 hours, while 45 gives 0 and falls back to the 30-minute text.
                int hours = mTicket.getPaymentLimit() / 60;
                if (hours > 0) {
                    /* xx時間以内 */
                    paymentLimit = getString(R.string.limit_within_hours_format, hours);
                } else {
                    paymentLimit = getString(R.string.limit_within_minutes_format, 30);
                }
                SpannableStringBuilder ssb = new SpannableStringBuilder();
                ssb.append(getString(R.string.ticket_confirm_button_buy));
                // Bold covers only the main label; the payment limit line added next is drawn at
                // 70% size.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), 0);
                int start = ssb.length();
                ssb.append(getString(R.string.ticket_order_payment_button_sub_format, paymentLimit));
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at either
                // edge.
                ssb.setSpan(new RelativeSizeSpan(0.7f), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                nextBtn.setText(ssb);

            } else {
                // Buy offers and sell offers get fixed labels with no time limit.
                nextBtn.setText(R.string.ticket_confirm_button_buy_offer);
            }

        } else {
            nextBtn.setText(R.string.ticket_confirm_button_sell_offer);
        }

        return view;
    }

    @Override
    public void showPointAmount(PointSummary entity) {
        // A displayed amount of "0" leaves both point views in their layout state.
        if (entity.getAmountDisplay().equals("0")) return;
        /* 利用可能ポイントを表示する */
        TextView ticketConfirmPoint = (TextView) mActivity.findViewById(R.id.ticket_confirm_point);
        ticketConfirmPoint.setVisibility(View.VISIBLE);
        ticketConfirmPoint.setText(HtmlCompat.fromHtml(getContext().getString(R.string.ticket_can_use_point,
                entity.getAmountDisplay())));

        TextView pointDescription = (TextView) mActivity.findViewById(R.id.ticket_confirm_point_description);
        pointDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPointAmountError(Throwable throwable) {
    }

    @Override
    public void onOffer(OfferEntity entity)
    {
        final FragmentActivity activity = getActivity();
        final CompositeTracker tracker = getApplicationComponent().tracker();
        // The flags are read once and used for tracking, the message choice and the order
        // navigation.
        final boolean isBuy = mTicket.isTicket();
        final boolean isSkipOffer = mTicket.skipOffer;
        if (isBuy) {
            // Buy and sell offers are tracked separately, using the count returned by the server.
            tracker.trackBuyOffer(mTicket, entity.getCount(), isSkipOffer);
        } else {
            tracker.trackSellOffer(mTicket, entity.getCount());
        }

        /* メッセージを表示する */
        int messageId;
        // Three outcomes: an immediate purchase completed, a buy offer sent, or a sell offer sent.
        if (isBuy) {
            if (isSkipOffer) {
                messageId = R.string.splash_message_bought;
            } else {
                messageId = R.string.splash_message_buy_offer_sent;
            }
        } else {
            messageId = R.string.splash_message_sell_offer_sent;
        }
        SplashMessage.showSplashMessage(activity, messageId);

        // Closes the progress dialog opened in showExhibitDialog's yes handler.
        dismissProgress();

        // 商品情報の更新
        mBus.send(new TicketChangeEvent(mTicket.id));

        // 即購入の場合、直接注文ページへ遷移
        long orderId = 0;
        // orderId is 0 with no URL, -1 when the path lacks the segment, and -2 when it is not
        // numeric. For "/order/123" the leading "/order/" selects segment index 1, giving 123.
        final String url = entity.getUrl();
        if (url != null) {
            orderId = -1; // データがない
            try {
                int segIndex = url.startsWith("/order/") ? 1 : 0;
                orderId = Long.valueOf(Uri.parse(url).getPathSegments().get(segIndex));
            } catch (IndexOutOfBoundsException ignored) {
            } catch (NumberFormatException e) {
                orderId = -2; // データ形式エラー
            }
        }
        // Only an immediate purchase with a parsed positive id broadcasts the order detail link;
        // in every case the screen then pops back.
        if (isSkipOffer && orderId > 0) {
            final Uri uri = DeepLinkHelper.orderDetailUri(orderId);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            activity.sendBroadcast(i);
        }

        /* 前の画面に戻る */
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Stores the commission before refreshView so the payment block renders it, then closes the
     * progress dialog.
     */
    @Override public void showCommission(CommissionEntity commission) {
        mCommission = commission;
        refreshView();
        dismissProgress();
    }

    @Override
    public void showOfferError(Throwable throwable) {
        FragmentActivity activity = getActivity();
        APIErrorHandler errorHandler = APIErrorHandler.newInstance(activity, throwable);
        DialogFragmentManager fragmentManager = DialogFragmentManager.getInstance();
        dismissProgress(); // 通信中ダイアログを消す
        // Only HTTP errors get a dialog, and only when no dialog is already shown; other failures
        // just close the progress dialog.
        if (errorHandler.isHTTPRequestError() && !fragmentManager.isShown) { // HTTPエラー かつ ダイアログ表示されていない時
            String title;
            String body;
            if (mTicket.skipOffer) {
                title = getString(R.string.dialog_title_ticket_skip_offer_failed);
            } else {
                title = getString(R.string.dialog_title_ticket_offer_failed);
            }
            // 403 and 409 get specific messages, 400 is left to the error handler's own dialog,
            // and any other status gets a generic message.
            switch (errorHandler.getStatusCode()) {
                case HttpURLConnection.HTTP_FORBIDDEN: // 403
                    body = getString(R.string.dialog_message_offer_ticket_forbidden);
                    break;
                case HttpURLConnection.HTTP_BAD_REQUEST: // 400
                    errorHandler.showErrorDialog();
                    return; // エラーダイアログを表示したのでここで return する
                case HttpURLConnection.HTTP_CONFLICT: // 409
                    body = getString(R.string.dialog_message_offer_ticket_conflict);
                    break;
                default:
                    body = getString(R.string.dialog_message_offer_other_error);
            }
            fragmentManager.showErrorResponseDialog(activity, title, body);
        }
    }

    @Override
    public void showCommissionError(Throwable throwable) {
        // Closes the progress dialog from loadData before showing the shared API error dialog,
        // which leaves the content hidden.
        dismissProgress();
        showDefaultAPIErrorDialog(throwable);
    }

    /**
     * Observable open/closed state for the point info block; the layout reads getVisibility and
     * the arrow rotation follows each toggle.
     */
    public class Toggle extends BaseObservable
    {
        private boolean mOn;

        /**
         * Created only by setPaymentInformation, always starting closed.
         */
        private Toggle(boolean on) {
            mOn = on;
        }

        @SuppressWarnings("unused")
        @Bindable
        public int getVisibility() {
            // Open maps to VISIBLE and closed to GONE, so the closed details take no space.
            return mOn ? View.VISIBLE : View.GONE;
        }

        @SuppressWarnings("unused")
        public void toggle() {
            mOn = !mOn;

            // When opening for an immediate purchase, the scroll to the bottom is posted 50 ms
            // later so the newly shown content can lay out first.
            if (mOn && mTicket.skipOffer) {
                /* 即購入の場合が対象 */
                new Handler().postDelayed(() -> {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }, 50L);
            }


            /* アニメーションをかける */
            ViewPropertyAnimator animate = mArrow.animate();
            // Rotates the arrow 180 degrees over 200 ms, forward when opening and back when
            // closing, so it tracks the state after each toggle.
            animate.setDuration(200L).rotationBy(mOn ? 180.f : -180.f);

            // visibility のバインディングIDを通知する
            notifyPropertyChanged(31);
        }
    }
}
