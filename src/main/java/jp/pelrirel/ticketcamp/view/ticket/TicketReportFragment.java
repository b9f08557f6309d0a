/*
 * Builds a form for reporting a ticket: a reason spinner filled from an ordered list of
 * report-type constants, a free-text description field and a send button. On send, the selected
 * type and description are checked; a failed check highlights the fields and shows one combined
 * error dialog. A passing check calls the report API on the IO scheduler and handles the result on
 * the main thread. Success pops this screen off the back stack, and failure goes to the API error
 * handler, which can call back to highlight the description field. The pending request is
 * cancelled in onDestroyView.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.TicketAPIService;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit2.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the text watcher, pre-IME key listener and API error listener for its own views, so
 * every callback below works on this fragment's fields.
 */
@EFragment(R.layout.fragment_ticket_report)
public class TicketReportFragment extends TCBaseFragment implements
        TextWatcher,
        HookedEditText.OnKeyPreImeListener,
        APIErrorHandler.APIErrorListener {

    /**
     * 引数名
     */
    private static final String ARG_IS_REGULAR_PRICE = "is_regular_price";

    /**
     * 通報種別：未選択
     */
    private static final int REPORT_TYPE_EXAMPLE = 0;

    /**
     * 通報種別
     */
    private static final int REPORT_TYPE_NOT_EXPLICIT = 1;

    /**
     * 通報種別
     */
    private static final int REPORT_TYPE_NOT_ASSENT_AGREEMENT = 2;

    /**
     * 通報種別
     */
    private static final int REPORT_TYPE_EXTERNAL_DIRECT_TRADE = 3;

    /**
     * 通報種別：「その他」
     */
    private static final int REPORT_TYPE_OTHER = 4;

    /**
     * 通報種別：定価チケット
     */
    private static final int REPORT_TYPE_REGULAR_PRICE = 5;

    /**
     * アプリバーのスクロールをリセットする際の値
     */
    private static final int SCROLL_UNIT = 100;


    /**
     * スピナービューのタグ
     */
    private enum SpinnerViewTag {
        REPORT_REASON
    }

    /**
     * When true, initViews adds the regular-price reason to the spinner, placed just before
     * "other".
     */
    @FragmentArg(ARG_IS_REGULAR_PRICE)
    boolean isRegularPrice;

    @FragmentArg("ticket_id")
    long ticketId;

    /**
     * Both newInstance overloads set this to the report title string.
     */
    @FragmentArg("contents_name_id")
    int navigationTitleId;

    /**
     * 通報種別リスト
     */
    private List<Integer> mReportTypeList;


    /**
     * 通報種別：定数⇔R.string.×××の紐づけ
     */
    Map<Integer, Integer> mReportMap = new HashMap<Integer, Integer>() {{
        // Every type placed in mReportTypeList needs an entry here, because initViews unboxes the
        // result of get() and a missing key would throw.
        put(REPORT_TYPE_EXAMPLE, R.string.ticket_report_reason_body_example);
        put(REPORT_TYPE_NOT_EXPLICIT, R.string.ticket_report_reason_body_not_explicit);
        put(REPORT_TYPE_NOT_ASSENT_AGREEMENT, R.string.ticket_report_reason_body_not_assent_agreement);
        put(REPORT_TYPE_EXTERNAL_DIRECT_TRADE, R.string.ticket_report_reason_body_external_direct_trade);
        put(REPORT_TYPE_OTHER, R.string.ticket_report_reason_body_other);
        put(REPORT_TYPE_REGULAR_PRICE, R.string.ticket_report_reason_body_regular_price);
    }};

    /**
     * 選択中の通報種別
     */
    private int mType = REPORT_TYPE_EXAMPLE;

    /**
     * 通報API購読
     */
    private Subscription mSendReportSubscription;


    /**
     * 報告フォームラッパー
     */
    @ViewById(R.id.form_wrapper)
    View mWrapper;

    /**
     * 通報項目選択spinner : コンテナレイアウト
     */
    @ViewById(R.id.ticket_report_reason_spinner_container)
    View mReportReasonSpinnerContainer;

    /**
     * 通報項目選択spinner
     */
    @ViewById(R.id.ticket_report_reason_spinner)
    SpinnerSelectionView mReportReasonSpinner;

    /**
     * 通報項目選択spinner:エラーメッセージ表示エリア
     */
    @ViewById(R.id.ticket_report_reason_spinner_error)
    TextView mReportReasonSpinnerError;

    /**
     * 詳細説明欄 : コンテナレイアウト
     */
    @ViewById(R.id.ticket_report_description_body_container)
    View mReportDescriptionBodyContainer;

    /**
     * 詳細説明欄:フィールド
     */
    @ViewById(R.id.ticket_report_description_body_et)
    HookedEditText mReportDescriptionBodyEt;

    /**
     * 詳細説明欄:エラー項目エリア
     */
    @ViewById(R.id.ticket_report_description_body_error)
    TextView mReportDescriptionBodyError;

    /**
     * 通報ボタン
     */
    @ViewById(R.id.send_ticket_report_button)
    Button sendReportButton;


    /**
     * 通報項目選択のイベント処理リスナ
     */
    SpinnerSelectionView.OnItemClickListener onItemClickReportReasonSpinnerListener =
            (parent, position, id) -> {

                // The position indexes mReportTypeList, so that list must stay in the same order
                // as the spinner items. For example, with a regular-price ticket, position 4 gives
                // REPORT_TYPE_REGULAR_PRICE (5) and position 5 gives REPORT_TYPE_OTHER (4).
                Object tag = parent.getTag();
                if (tag instanceof SpinnerViewTag) {
                    switch ((SpinnerViewTag) tag) {

                        case REPORT_REASON:
                            mType = mReportTypeList.get(position);
                            break;
                    }
                }
                // Runs whatever the tag is, so any selection clears the reason field's error
                // styling.
                resetFieldError(mReportReasonSpinnerContainer, R.id.ticket_report_reason_spinner_error);
            };

    /**
     * 通報ボタン押下のイベント処理リスナ
     */
    private View.OnClickListener onClickSendReportListener =
            view -> {
                String reportDescription = mReportDescriptionBodyEt.getText().toString();
                // Reads the same "ticket_id" argument that fills the ticketId field.
                long ticketId = getArguments().getLong("ticket_id");

                // On a failed check isInvalid has already shown the dialog, so no request is sent.
                if (isInvalid(mType, reportDescription)) {
                    return;
                }

                // The subscription is kept so onDestroyView can cancel a request still in flight.
                mSendReportSubscription = TicketCampServiceFactory.getInstance().getAPIService(TicketAPIService.class)
                        .sendTicketReport(ticketId, mType, reportDescription)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onSendReportSuccess, this::onSendReportError);
            };


    public static TicketReportFragment newInstance(long ticketId) {
        return newInstance(ticketId, false);
    }

    /**
     * The single-argument overload passes false, so the regular-price reason appears only when a
     * caller asks for it.
     */
    public static TicketReportFragment newInstance(long ticketId, boolean isRegularPrice) {
        return TicketReportFragment_.builder()
                .navigationTitleId(R.string.ticket_report_title)
                .ticketId(ticketId)
                .isRegularPrice(isRegularPrice)
                .build();
    }

    @AfterViews
    void initViews() {

        //通報項目選択spinner:フォーカス処理とリスナを設定
        mReportReasonSpinnerContainer.setOnFocusChangeListener(this);
        mReportReasonSpinner.setOnItemClickListener(onItemClickReportReasonSpinnerListener);

        //通報項目選択spinner:コントロールを設定
        mReportReasonSpinner.setTextColorHint(mReportReasonSpinner.getTextColor());
        mReportReasonSpinner.setTag(SpinnerViewTag.REPORT_REASON);

        // Index 0 is the placeholder type, which isInvalid rejects, so the user must pick a real
        // reason.
        mReportTypeList = new ArrayList<>();
        mReportTypeList.addAll(Arrays.asList(
                REPORT_TYPE_EXAMPLE,
                REPORT_TYPE_NOT_EXPLICIT,
                REPORT_TYPE_NOT_ASSENT_AGREEMENT,
                REPORT_TYPE_EXTERNAL_DIRECT_TRADE,
                REPORT_TYPE_OTHER
        ));
        if (isRegularPrice) {
            // Inserting at index 4 puts regular price before REPORT_TYPE_OTHER, which moves
            // "other" to index 5.
            mReportTypeList.add(4, REPORT_TYPE_REGULAR_PRICE);
        }

        // Labels are built in list order, so spinner position n matches mReportTypeList.get(n).
        List<String> items = new ArrayList<>();
        Resources res = getResources();
        for (int type : mReportTypeList) {
            items.add(res.getString(mReportMap.get(type)));
        }
        mReportReasonSpinner.setItems(items);
        mReportReasonSpinner.setFragmentManager(getFragmentManager());
        // Selecting index 0 shows the placeholder and matches mType's starting value of
        // REPORT_TYPE_EXAMPLE.
        mReportReasonSpinner.resetSelection(0);//一覧の先頭を初期選択させる
        mReportReasonSpinner.deleteUnderLine();
        mReportReasonSpinner.setOnFocusChangeListener(this);

        //詳細説明欄:リスナを設定
        mReportDescriptionBodyEt.addTextChangedListener(this);
        mReportDescriptionBodyEt.setOnKeyPreImeListener(this);
        mReportDescriptionBodyEt.setOnFocusChangeListener(this);

        //通報ボタン：リスナを設定
        sendReportButton.setOnClickListener(onClickSendReportListener);
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops the success or error callback from touching views or the fragment
        // manager after the view is gone.
        if (mSendReportSubscription != null && !mSendReportSubscription.isUnsubscribed()) {
            mSendReportSubscription.unsubscribe();
        }
        super.onDestroyView();
    }


    /**
     * フォーカスが変化した時の処理
     *
     * @param v        ビュー
     * @param hasFocus フォーカス有無
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // The spinner container also sends focus events here, but it has no case, so only the base
        // handling runs for it.
        switch (v.getId()) {
            case R.id.ticket_report_reason_spinner:
                if (hasFocus == true) {
                    resetFieldError(mReportReasonSpinnerContainer, R.id.ticket_report_reason_spinner_error);
                }
                break;
            case R.id.ticket_report_description_body_et:
                if (hasFocus == true) {
                    resetFieldError(mReportDescriptionBodyContainer, R.id.ticket_report_description_body_error);
                }
                // Runs on both gaining and losing focus, so leaving the description field (for
                // example through onKeyPreIme) also resets the app bar scroll.
                resetAppBarScrolling(SCROLL_UNIT);
                break;
        }
    }

    /**
     * フィールドのエラー表示をクリアする
     *
     * @param field        クリアするフィールド
     * @param blankErrorId フィールドに紐付くエラー表示用ID
     */
    private void resetFieldError(View field, int blankErrorId) {
        field.setBackgroundColor(Color.TRANSPARENT);
        // The error label is looked up through the activity, so this needs the fragment to be
        // attached.
        getActivity().findViewById(blankErrorId).setVisibility(View.GONE);
    }


    /**
     * EditText編集時のリスナ
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * EditText編集時のリスナ
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * EditText編集時のリスナ
     */
    @Override
    public void afterTextChanged(Editable s) {

        // Clears the description error only while the field is focused and non-empty; deleting
        // back to empty leaves the field unhighlighted until the next send.
        if (s.length() > 0 && mReportDescriptionBodyEt.hasFocus()) {
            resetFieldError(mReportDescriptionBodyContainer, R.id.ticket_report_description_body_error);
        }
    }

    /**
     * 必須チェック
     *
     * @param type              通報種別
     * @param reportDescription 詳細説明
     * @return true: 未入力の必須項目が1件以上あり/false: すべての必須チェックを通過
     */
    private boolean isInvalid(int type, String reportDescription) {
        // Both checks always run, so an empty reason and a blank description are highlighted
        // together in one pass.
        boolean result = false;

        int errorBackgroundColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);
        String errorMessage = "";

        // 通報種別が未指定
        if (type == REPORT_TYPE_EXAMPLE) {
            errorMessage = getActivity().getString(R.string.ticket_report_dialog_message_reason_empty);
            mReportReasonSpinnerContainer.setBackgroundColor(errorBackgroundColor);
            mReportReasonSpinnerError.setVisibility(View.VISIBLE);

        }

        // 詳細説明欄が未記述
        if (Pattern.matches("\\A\\s*\\z", reportDescription)) {
            // The pattern matches only an empty or all-whitespace string, and the newline goes in
            // only when a reason message came first. For example, placeholder type plus
            // description "  " gives two lines, reason then description.
            if (!TextUtils.equals(errorMessage, "")) {
                errorMessage = errorMessage + "\n";
            }
            errorMessage = errorMessage + getActivity().getString(R.string.ticket_report_dialog_message_description_empty);
            mReportDescriptionBodyContainer.setBackgroundColor(errorBackgroundColor);
            mReportDescriptionBodyError.setVisibility(View.VISIBLE);
        }

        //エラーメッセージが1件以上ある時
        if (!TextUtils.equals(errorMessage, "")) {
            // One dialog shows all collected messages, and true tells the click listener not to
            // send.
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(), errorMessage);
            result = true;
        }
        return result;
    }

    /**
     * 通報APIが成功した時の処理
     *
     * @param response 通報APIのレスポンスオブジェクト
     */
    final void onSendReportSuccess(Void response) {
        //前の画面に戻る
        getFragmentManager().popBackStack();
        //完了メッセージを表示
        SplashMessage.showSplashMessage(getActivity(), R.string.send_ticket_report);
    }

    /**
     * 通報APIが失敗した時の処理
     *
     * @param e 通報APIで発生した例外
     */
    final void onSendReportError(Throwable e) {
        // This fragment is passed as the handler's APIErrorListener. A dialog appears only for
        // HTTP request errors; other failures are only printed.
        APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), e, this);
        if (errorHandler.isHTTPRequestError()) {
            errorHandler.showErrorDialog();
        }
        e.printStackTrace();
    }

    @Override
    public void onAPIError(APIErrorHandler errorHandler, Response httpResponse) {
        // Only a "content" field error is handled, and it sets just the background color; the
        // description error label stays as it was.
        APIErrorInfo errorInfo = errorHandler.getErrorInfo();
        if (errorInfo != null) {
            //詳細説明欄のエラーを表示
            if (errorInfo.hasFieldError("content")) {
                int errorBackgroundColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);
                mReportDescriptionBodyContainer.setBackgroundColor(errorBackgroundColor);
            }
        }
    }

    @Override
    public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {
        HookedEditText.OnKeyPreImeListenerResult result = HookedEditText.OnKeyPreImeListenerResult.PASS;
        // Back while the description has focus moves focus to the wrapper and returns TRUE rather
        // than PASS; otherwise the key is passed on.
        if (keyCode == KeyEvent.KEYCODE_BACK && mReportDescriptionBodyEt.hasFocus()) {
            mWrapper.requestFocus();
            result = HookedEditText.OnKeyPreImeListenerResult.TRUE;
        }
        return result;
    }
}
