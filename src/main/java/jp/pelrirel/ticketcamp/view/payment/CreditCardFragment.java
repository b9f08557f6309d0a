/*
 * Collects a credit card payment for one order, either with a newly entered card or by reusing the
 * card from the previous payment. When the views are bound, the expiry and installment selectors
 * are built. Each resume then asks the presenter for the previous card, and showLastCreditCard
 * reveals the reuse section only when one exists. A button click validates the fields, asks for
 * confirmation, and builds a request from the @InstanceState fields that the selector listeners
 * keep current. runPostPayment hands that request to the presenter, and onSelectPaymentSuccess
 * either finishes or starts the MPI authorization. When the method argument is
 * "stripe_credit_card", the previous card is never fetched and only lump-sum payment is offered.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CreditCardData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CreditCardReuseData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.StripeCreditCardData;
import jp.pelrirel.ticketcamp.util.Clock;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;
import jp.pelrirel.ticketcamp.viewmodel.payment.CreditCardItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;

import rx.Observable;

/**
 * クレジットカード決済 フラグメント
 */
@EFragment(R.layout.fragment_payment_credit_card)
public class CreditCardFragment extends BasePaymentFragment {

    /**
     * The year list runs from the current year Y through Y + 31 inclusive, so it holds 32 entries
     * and a list position p stands for year Y + p.
     */
    private static final int MAX_YEAR_OFFSET = 31;

    /**
     * Bundle key for the payment method string that isStripe reads back; arguments survive
     * fragment recreation, so the method is kept too.
     */
    private static final String ARG_PAYMENT_METHOD = "payment_method";

    /**
     * 支払い回数の選択肢
     */
    private static final int[] NUMBER_OF_PAYMENTS = {1, 3, 6, 12, 24};

    /**
     * Matches every non-digit character, so replacing matches with "" turns "1234-5678 90" into
     * "1234567890" before brand detection.
     */
    private static final Pattern INVALID_CHARS_PATTERN = Pattern.compile("[^0-9]");

    /**
     * 認証ボタン入力欄を保持するレイアウト
     */
    @ViewById(R.id.payment_credit_card_authorize_container)
    View mAuthorizeContainer;

    /**
     * 再認証ボタン入力欄を保持するレイアウト
     */
    @ViewById(R.id.payment_credit_card_re_authorize_container)
    View mReAuthorizeContainer;

    /**
     * メンテナンスメッセージテキスト
     */
    @ViewById(R.id.text_view_maintenance_message)
    TextView mSystemProblemMessageIv;

    /**
     * カード番号の有効期限(月)のエラー表示領域
     */
    @ViewById(R.id.credit_card_expiration_month_error)
    View mMonthErrorBalloon;

    /**
     * カード番号の有効期限(年)のエラー表示領域
     */
    @ViewById(R.id.credit_card_expiration_year_error)
    View mYearErrorBalloon;

    /**
     * カード番号入力欄
     */
    @ViewById(R.id.credit_card_number)
    EditText mCardNumberEt;

    /**
     * 有効期限(月)選択欄
     */
    @ViewById(R.id.credit_card_expiration_month)
    SpinnerSelectionView mCardExpirationMonthSelector;

    /**
     * 有効期限(年)選択欄
     */
    @ViewById(R.id.credit_card_expiration_year)
    SpinnerSelectionView mCardExpirationYearSelector;

    /**
     * セキュリティコード入力欄
     */
    @ViewById(R.id.credit_card_cvv)
    EditText mCardCvvEt;

    /**
     * クレジットカードブランドアイコン画像
     */
    @ViewById(R.id.credit_card_brand_logo_current)
    ImageView mLogoIv;

    /**
     * 認証支払い回数選択欄
     */
    @ViewById(R.id.credit_card_number_of_payments)
    SpinnerSelectionView mAuthorizeNumberOfPaymentsSelector;

    /**
     * 再認証支払い回数選択欄
     */
    @ViewById(R.id.last_credit_card_number_of_payments)
    SpinnerSelectionView mReAuthorizeNumberOfPaymentsSelector;

    /**
     * 再認証対象のクレジットカードアイコン画像
     */
    @ViewById(R.id.credit_card_brand_logo_previous)
    ImageView mReAuthorizeLogoIv;

    /**
     * クレジットカード認証ボタン
     */
    @ViewById(R.id.payment_credit_card_authorize)
    Button mAuthorizeButton;

    /**
     * クレジットカード再認証ボタン
     */
    @ViewById(R.id.payment_credit_card_re_authorize)
    Button mReAuthorizeButton;

    /**
     * 前回の支払い情報
     */
    @InstanceState
    CreditCardHistoryItem mLastCreditCard;

    /**
     * クレジットカード有効期限(月)
     */
    @InstanceState
    int mExpirationMonth;

    /**
     * クレジットカード有効期限(年)
     */
    @InstanceState
    int mExpirationYear;

    /**
     * クレジットカード認証支払い回数指定
     */
    @InstanceState
    int mNumberOfPaymentForAuthorize;

    /**
     * 前回の支払い情報の支払い回数指定
     */
    @InstanceState
    int mNumberOfPaymentForReAuthorize;

    /**
     * Only the most recently opened CVV help dialog is held here, and onPause dismisses it so it
     * does not stay open over a paused screen.
     */
    private AlertDialog mDialog;

    /**
     * インスタンスを生成します.
     *
     * @param order 決済対象の注文オブジェクト
     * @param method 決済方法
     * @return インスタンス
     */
    public static CreditCardFragment newInstance(
            ExtendedOrderEntity order,
            @NonNull String method) {
        // The AndroidAnnotations builder creates the CreditCardFragment_ subclass, which is what
        // binds the @ViewById, @Click and @InstanceState members.
        final CreditCardFragment fragment = CreditCardFragment_.builder().build();
        // The method is added on top of the base bundle so that isStripe can later read it from
        // getArguments().
        Bundle args = createBundle(order, R.string.content_name_payment_credit_card);
        args.putString(ARG_PAYMENT_METHOD, method);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected TextView getSystemProblemMessageView() {
        return mSystemProblemMessageIv;
    }

    @AfterViews
    public void initViews() {
        // The container's parent becomes the root that hideKeyboard and the FormUtils error
        // lookups search, so this must run before either is used.
        mRootView = (View) this.mAuthorizeContainer.getParent();

        // Only problems flagged as credit card ones are kept, and each kept message is passed to
        // setSystemProblemMessage in list order.
        Observable.from(this.mPaymentSystemProblems)
                .filter(p -> p.isCreditCardPayment())
                .map(p -> p.getMessage())
                .subscribe(msg -> this.setSystemProblemMessage(msg));

        // Both buttons are labelled with the same payment amount string from the commission data.
        final String paymentAmountDisplay = this.mCommission.getPaymentAmountDisplay();
        this.mAuthorizeButton.setText(
                getString(R.string.payment_credit_card_authorize_button_format, paymentAmountDisplay));

        this.mReAuthorizeButton.setText(
                getString(R.string.payment_credit_card_re_authorize_button_format, paymentAmountDisplay));
        this.setUpCreditCardExpiration();

        // The brand logo stays hidden until onCreditCardNumberChange recognizes a brand from typed
        // digits.
        this.mLogoIv.setVisibility(View.GONE);
        this.mCardCvvEt.addTextChangedListener(
                FormUtils.createClearErrorWatcher(
                        mAuthorizeContainer, R.id.credit_card_cvv_wrapper, R.id.credit_card_cvv_error));

        // Both the field and the selector, which setUpNumberOfPayments sets to position 0, start
        // at the first choice, one payment, so the stored count matches what is shown.
        this.mNumberOfPaymentForAuthorize = NUMBER_OF_PAYMENTS[0];
        // On this path the JCB and Diners logos are swapped for disabled images, and the selector
        // has no listener, so the authorize count stays 1; the request built for this method
        // carries no count anyway.
        if (this.isStripe()) {
            ((ImageView) this.mAuthorizeContainer.findViewById(R.id.logo_jcb)).
                    setImageResource(R.drawable.logo_jcb_disabled);
            ((ImageView) this.mAuthorizeContainer.findViewById(R.id.logo_diners)).
                    setImageResource(R.drawable.logo_diners_disabled);
            this.setUpNumberOfPaymentsStripe(this.mAuthorizeNumberOfPaymentsSelector);
        } else {
            this.setUpNumberOfPayments(
                    this.mAuthorizeNumberOfPaymentsSelector,
                    (parent, position, id) ->
                            this.onAuthorizeNumberOfPaymentsChange(parent, position, id));
        }

        // The reuse section stays hidden until showLastCreditCard receives a non-null card.
        this.mReAuthorizeContainer.setVisibility(View.GONE);
        this.mNumberOfPaymentForReAuthorize = NUMBER_OF_PAYMENTS[0];
        this.setUpNumberOfPayments(
                this.mReAuthorizeNumberOfPaymentsSelector,
                (parent, position, id) ->
                        this.onReAuthorizeNumberOfPaymentsChange(parent, position, id));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The previous card is requested on every resume, so the reuse section is refreshed after
        // returning to this screen.
        this.loadData();
    }

    @Override
    public void onPause() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void loadData() {
        // The previous-card lookup and its progress indicator are skipped for the stripe method,
        // so its reuse section never becomes visible.
        if (!this.isStripe()) {
            this.showProgress();
            this.mPresenter.getLastCreditCard();
        }
    }

    private boolean isStripe() {
        // A missing argument falls back to "credit_card", so only the exact string
        // "stripe_credit_card" gives true.
        return this.getArguments().getString(ARG_PAYMENT_METHOD, "credit_card")
                .equals("stripe_credit_card");
    }

    private void setUpCreditCardExpiration() {
        final FragmentManager fm = this.getFragmentManager();
        final Locale posixLocale = L10n.posixLocale();
        final List<String> months = new ArrayList<>();
        final List<String> years = new ArrayList<>();
        // The current year comes from the Clock instance's calendar, and the year list and the
        // saved-year range check both depend on it.
        final int currentYear = Clock.getInstance().getCalendar().get(Calendar.YEAR);
        final int lastYear = currentYear + MAX_YEAR_OFFSET;

        for (int month = 1; month <= 12; ++month) {
            // Months are zero-padded to two digits, so 3 becomes "03", using the locale from
            // L10n.posixLocale() rather than the device locale.
            months.add(String.format(posixLocale, "%02d", month));
        }
        for (int year = currentYear; year <= lastYear; ++year) {
            years.add(String.format(posixLocale, "%04d", year));
        }

        this.mCardExpirationMonthSelector.setTextSize(16);
        this.mCardExpirationMonthSelector.deleteUnderLine();
        this.mCardExpirationMonthSelector.setItems(months);
        // Zero, the int default, means no month has been chosen yet; a restored month m is shown
        // at position m - 1, so 7 selects index 6.
        if (1 <= this.mExpirationMonth && this.mExpirationMonth <= 12) {
            this.mCardExpirationMonthSelector.setSelection(this.mExpirationMonth - 1, true);
        }
        this.mCardExpirationMonthSelector.setOnItemClickListener((parent, position, id) -> {
            // position は 0 始まりなので 1-12 の月を代表する値にするために補正
            mExpirationMonth = position + 1;
            mMonthErrorBalloon.setVisibility(View.GONE);
        });
        this.mCardExpirationMonthSelector.setFragmentManager(fm);

        this.mCardExpirationYearSelector.setTextSize(16);
        this.mCardExpirationYearSelector.deleteUnderLine();
        this.mCardExpirationYearSelector.setItems(years);
        // A restored year is shown only if it still falls inside the current list; a saved Y + 2
        // selects position 2.
        if (currentYear <= this.mExpirationYear && this.mExpirationYear <= lastYear) {
            this.mCardExpirationYearSelector.setSelection(this.mExpirationYear - currentYear, true);
        }
        this.mCardExpirationYearSelector.setOnItemClickListener(
                (parent, position, id) -> {
                    // position は 0 始まりなので currentYear と足して西暦年にする
                    mExpirationYear = currentYear + position;
                    mYearErrorBalloon.setVisibility(View.GONE);
                });
        this.mCardExpirationYearSelector.setFragmentManager(fm);
    }

    /**
     * The choice labels are in the same order as NUMBER_OF_PAYMENTS, so a listener can index that
     * array directly with the clicked position.
     */
    private void setUpNumberOfPayments(
            SpinnerSelectionView selector,
            SpinnerSelectionView.OnItemClickListener listener) {
        selector.setTextSize(16);
        selector.setItems(this.createNumberOfPaymentChoices());
        selector.setSelection(0, true);
        selector.setOnItemClickListener(listener);
        selector.setFragmentManager(this.getFragmentManager());
    }

    /**
     * The single lump-sum label and the null listener mean no click can change the stored payment
     * count.
     */
    private void setUpNumberOfPaymentsStripe(SpinnerSelectionView selector){
        selector.setTextSize(16);
        selector.setItems(Collections.singletonList(getString(R.string.number_of_payment_at_once_only)));
        selector.setSelection(0, true);
        selector.setOnItemClickListener(null);
        selector.setFragmentManager(this.getFragmentManager());
    }

    /**
     * 支払い回数変更のイベントハンドラ.
     *
     * @param parent 親ビュー
     * @param position 変更後の選択位置
     * @param id 選択項目のID
     */
    final void onAuthorizeNumberOfPaymentsChange(
            SpinnerSelectionView parent,
            int position,
            long id) {
        // Position maps straight to the count, so position 2 gives 6 payments; this relies on
        // createNumberOfPaymentChoices producing exactly one label per array entry.
        this.mNumberOfPaymentForAuthorize = NUMBER_OF_PAYMENTS[position];
    }

    final void onReAuthorizeNumberOfPaymentsChange(
            SpinnerSelectionView parent,
            int position,
            long id) {
        // Same mapping as the authorize handler, kept in a separate field so the reuse request has
        // its own count.
        this.mNumberOfPaymentForReAuthorize = NUMBER_OF_PAYMENTS[position];
    }

    private void hideKeyboard() {
        final InputMethodManager im =
                (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of mRootView identifies which window's keyboard to hide.
        im.hideSoftInputFromWindow(this.mRootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * クレジットカード認証ボタンのクリックイベントハンドラ
     */
    @Click(R.id.payment_credit_card_authorize)
    void authorizeCreditCard() {
        // The keyboard is hidden first so it does not cover the error or confirmation dialog that
        // follows.
        this.hideKeyboard();
        this.doMpiAuthorize();
    }

    @Click(R.id.payment_credit_card_re_authorize)
    void reAuthorizeCreditCard() {
        this.hideKeyboard();
        this.doMpiReAuthorize();
    }

    @Click(R.id.credit_card_cvv_help)
    void showCreditCardHelp() {
        // Each click builds a new dialog and replaces mDialog, so only the latest one is dismissed
        // in onPause.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
        this.mDialog = builder.create();
        View contentForm = this.getActivity().getLayoutInflater()
                    .inflate(R.layout.what_is_security_code, null);
        this.mDialog.setView(contentForm);
        // The title feature is requested before show(), since window features must be set before
        // the dialog installs its content.
        this.mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentForm.findViewById(R.id.button_ok).setOnClickListener(v -> {
            this.mDialog.dismiss();
        });
        this.mDialog.show();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Errors are cleared only when focus is gained; clearFormError acts on the number and CVV
        // ids and ignores the rest.
        if (hasFocus) {
            this.clearFormError(v.getId());
        }
    }

    private void clearFormError(int id) {
        // Only the number and CVV fields have wrapper and error views; the expiry errors are
        // balloons hidden by their own selector listeners.
        switch (id) {
            case R.id.credit_card_number:
                FormUtils.clearError(
                        this.mRootView, R.id.credit_card_number_wrapper,
                        R.id.credit_card_number_error);
                break;
            case R.id.credit_card_cvv:
                FormUtils.clearError(
                        this.mRootView, R.id.credit_card_cvv_wrapper,
                        R.id.credit_card_cvv_error);
                break;
        }
    }

    /**
     * クレジットカード決済処理を実行
     *
     * @param request 決済用認証リクエスト
     */
    private void runPostPayment(PaymentData request) {
        // When the fragment is not visible, nothing is sent and no progress is shown.
        if (isVisible()) {
            showProgress(R.string.progress_message_sending);
            this.mPresenter.selectPayment(this.mOrderId, request);
        }
    }

    @Override
    public void onSelectPaymentSuccess(PaymentEntity payment) {
        super.onSelectPaymentSuccess(payment);
        // For payment type 11, a completion message is shown and the fragment is popped with no
        // further step; any other type goes on to MPI authorization with the returned payment id.
        if (payment.getPaymentType() == 11) {
            SplashMessage.showSplashMessage(this.getContext(), R.string.splash_message_payment_completed);
            this.getFragmentManager().popBackStack();
        } else {
            this.startCreditCardMPIAuthorization(this.mOrderId, payment.getPaymentId());
        }
    }

    @Override
    public void showLastCreditCard(@Nullable CreditCardHistoryItem creditCard) {
        // The card is kept for createReAuthorizeRequestData; a null result leaves the reuse
        // section hidden as initViews left it.
        this.mLastCreditCard = creditCard;
        this.dismissProgress();
        if (creditCard != null) {
            CreditCardItem item = CreditCardItem.with(creditCard.getCreditCard());
            ((TextView) this.mRootView.findViewById(R.id.last_credit_card_number)).
                    setText(item.getNumber());
            // If no logo is found for the previous card's brand, the reuse logo is hidden instead
            // of showing a stale image.
            Drawable logo = item.getBrandLogo(this.getContext());
            if (logo == null) {
                this.mReAuthorizeLogoIv.setVisibility(View.GONE);
            } else {
                this.mReAuthorizeLogoIv.setVisibility(View.VISIBLE);
                this.mReAuthorizeLogoIv.setImageDrawable(logo);
            }
            this.mReAuthorizeContainer.setVisibility(View.VISIBLE);
            // The selector is rebuilt each time a previous card is shown, which resets its display
            // and the stored count to the first choice.
            this.mNumberOfPaymentForReAuthorize = NUMBER_OF_PAYMENTS[0];
            this.setUpNumberOfPayments(
                    this.mReAuthorizeNumberOfPaymentsSelector,
                    (parent, position, id) ->
                            this.onReAuthorizeNumberOfPaymentsChange(parent, position, id));
        }
    }

    /**
     * Returns null when the number is valid, or else the message. An empty field gets the empty
     * message with a visible balloon. A value with non-digits or a length outside 13 to 16 gets
     * the invalid message with no balloon, so "123456789012" (12 digits) fails, and so does a
     * correct number typed with spaces.
     */
    private String checkNumberForm() {
        final String number = this.mCardNumberEt.getText().toString();
        String cause = null;
        int balloonVisibility = View.GONE;
        if (TextUtils.isEmpty(number)) {
            cause = getString(R.string.payment_credit_card_error_message_number_empty);
            balloonVisibility = View.VISIBLE;
        } else if (!TextUtils.isDigitsOnly(number) || 13 > number.length() || number.length() > 16) {
            cause = getString(R.string.payment_credit_card_error_message_number_invalid);
        }
        if (cause != null) {
            // The balloon visibility passed here is VISIBLE only in the empty case; in both error
            // cases the wrapper and error views are marked.
            FormUtils.showError(
                    this.mRootView, R.id.credit_card_number_wrapper, R.id.credit_card_number_error,
                    balloonVisibility);
        } else {
            this.clearFormError(this.mCardNumberEt.getId());
        }
        return cause;
    }

    private String checkExpirationMonthForm() {
        String cause = null;
        int balloonVisibility = View.GONE;
        // The listener only ever stores 1 to 12, so 0 can only mean no month was picked.
        if (this.mExpirationMonth == 0) {
            cause = getString(R.string.payment_credit_card_error_message_expiration_month_not_selected);
            balloonVisibility = View.VISIBLE;
        }
        this.mMonthErrorBalloon.setVisibility(balloonVisibility);
        return cause;
    }

    private String checkExpirationYearForm() {
        String cause = null;
        int balloonVisibility = View.GONE;
        // As with the month, 0 means no year was picked, because the listener always stores
        // currentYear plus a position.
        if (this.mExpirationYear == 0) {
            cause = getString(R.string.payment_credit_card_error_message_expiration_year_not_selected);
            balloonVisibility = View.VISIBLE;
        }
        this.mYearErrorBalloon.setVisibility(balloonVisibility);
        return cause;
    }

    /**
     * The required CVV length comes from the brand of the digit-only card number, so this check
     * depends on the number field. If the brand calls for 4 digits, "123" fails and the message
     * shows 4.
     */
    private String checkCvvForm() {
        final String rawNumber = this.mCardNumberEt.getText().toString();
        final String number =
                INVALID_CHARS_PATTERN.matcher(rawNumber).replaceAll("");
        final CreditCardItem item = CreditCardItem.with(number);
        String cause = null;
        int balloonVisibility = View.GONE;
        final String cvv = this.mCardCvvEt.getText().toString();
        final int requiredCvvLength = item.getCvvLength();
        if (TextUtils.isEmpty(cvv)) {
            cause = getString(R.string.payment_credit_card_error_message_cvv_empty);
            balloonVisibility = View.VISIBLE;
        } else if (!TextUtils.isDigitsOnly(cvv) || cvv.length() != requiredCvvLength) {
            cause = getString(
                    R.string.payment_credit_card_error_message_cvv_invalid, requiredCvvLength);
        }
        if (cause != null) {
            FormUtils.showError(
                    this.mRootView, R.id.credit_card_cvv_wrapper, R.id.credit_card_cvv_error,
                    balloonVisibility);
        } else {
            this.clearFormError(this.mCardCvvEt.getId());
        }
        return cause;
    }

    private void doMpiAuthorize() {
        // All four checks run without stopping early, so every faulty field shows its error at
        // once, and the collected messages are joined with newlines into one dialog.
        final List<String> causes = new ArrayList<>();
        String cause = this.checkNumberForm();
        if (cause != null) {
            causes.add(cause);
        }
        cause = this.checkExpirationMonthForm();
        if (cause != null) {
            causes.add(cause);
        }
        cause = this.checkExpirationYearForm();
        if (cause != null) {
            causes.add(cause);
        }
        cause = this.checkCvvForm();
        if (cause != null) {
            causes.add(cause);
        }

        if (causes.size() > 0) {
            DialogFragmentManager.getInstance().showErrorDialog(
                    this.getActivity(), TextUtils.join("\n", causes));
        } else {
            this.showConfirmationDialog(
                    getString(R.string.payment_credit_card_authorize_confirmation_message),
                    (dialog, which) -> {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            // The request type is chosen when OK is pressed: card data with a
                            // payment count, or the stripe variant without one.
                            this.runPostPayment(this.isStripe() ? createStripeAuthorizeRequestData() : createAuthorizeRequestData());
                        }
                    });
        }
    }

    /**
     * No field checks run here, because the request uses only the stored previous card; the button
     * lives in the section that is shown only after mLastCreditCard has been set.
     */
    private void doMpiReAuthorize() {
        this.showConfirmationDialog(
                getString(R.string.payment_credit_card_re_authorize_confirmation_message),
                (dialog, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        this.runPostPayment(createReAuthorizeRequestData());
                    }
                });
    }

    private void showConfirmationDialog(String message, DialogInterface.OnClickListener listener) {
        // A point-use suffix is added only when points are positive and the buyer may change
        // payment options; with 500 points, the point_use_format text filled with "500" is
        // appended to the message.
        int point = this.mCommission.getPointAmount();
        if (point > 0 && this.mBuyerCanChangePaymentOptions)
            message += this.getString(R.string.point_use_format, String.valueOf(point));
        DialogFragmentManager.getInstance().showConfirmationDialog(
                getActivity(), message, getString(R.string.button_ok),
                getString(R.string.button_cancel), listener);
    }

    /**
     * The card number is sent as typed, without stripping non-digits; checkNumberForm has already
     * required digits only before this point is reached.
     */
    private CreditCardData createAuthorizeRequestData() {
        return new CreditCardData(
                this.mCardNumberEt.getText().toString(),
                this.mExpirationYear,
                this.mExpirationMonth,
                this.mCardCvvEt.getText().toString(),
                this.mNumberOfPaymentForAuthorize,
                this.mCommission.getPointAmount(),
                this.mCommission.isGuaranteePlanSelected());
    }

    /**
     * Reuses the previous card through its last payment id, so no card number or CVV is sent.
     */
    private CreditCardReuseData createReAuthorizeRequestData() {
        return new CreditCardReuseData(
                this.mLastCreditCard.getLastPaymentId(),
                this.mNumberOfPaymentForReAuthorize,
                this.mCommission.getPointAmount(),
                this.mCommission.isGuaranteePlanSelected());
    }

    private StripeCreditCardData createStripeAuthorizeRequestData() {
        return new StripeCreditCardData(
                this.mCardNumberEt.getText().toString(),
                this.mExpirationYear,
                this.mExpirationMonth,
                this.mCardCvvEt.getText().toString(),
                this.mCommission.getPointAmount(),
                this.mCommission.isGuaranteePlanSelected());
    }

    /**
     * The first label is the lump-sum text, and the loop from index 1 formats 3, 6, 12 and 24,
     * giving 5 labels that line up with NUMBER_OF_PAYMENTS.
     */
    private List<String> createNumberOfPaymentChoices() {
        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(R.string.number_of_payment_at_once));
        for (int i = 1; i < NUMBER_OF_PAYMENTS.length; ++i) {
            choices.add(getString(R.string.number_of_payment_format, NUMBER_OF_PAYMENTS[i]));
        }
        return choices;
    }

    /**
     * クレジットカード番号入力欄の変更イベントハンドラ.
     *
     * @param view イベントを発生させたクレジットカード番号入力欄
     * @param text 変更後のクレジットカード番号文字列
     */
    @TextChange(R.id.credit_card_number)
    void onCreditCardNumberChange(TextView view, CharSequence text) {
        // An empty field hides the logo; otherwise the number's error is cleared and the brand is
        // detected from the digits alone.
        final String rawNumber = text.toString();
        if (TextUtils.isEmpty(rawNumber)) {
            this.mLogoIv.setVisibility(View.GONE);
        } else {
            this.clearFormError(view.getId());
            final String number = INVALID_CHARS_PATTERN.matcher(rawNumber).replaceAll("");
            CreditCardItem item = CreditCardItem.with(number);
            Drawable logo = item.getBrandLogo(this.getContext());
            // The CVV limit is updated only when a brand logo is found, so an unrecognized number
            // keeps the previous limit.
            if (logo == null) {
                this.mLogoIv.setVisibility(View.GONE);
            } else {
                this.mLogoIv.setVisibility(View.VISIBLE);
                this.mLogoIv.setImageDrawable(logo);
                this.setUpCvvLength(item.getCvvLength());
            }
        }
    }

    /**
     * セキュリティコード入力欄の入力文字数を指定します.
     *
     * @param length セキュリティコードの文字数
     */
    private void setUpCvvLength(int length) {
        // The hint has one X per digit, capped at four, so a length of 3 gives "XXX".
        final String parameter = "XXXX";
        // ヒントは桁数分の X とする
        this.mCardCvvEt.setHint(parameter.substring(0, Math.min(parameter.length(), length)));
        // The length filter stops new input beyond the limit but does not shorten text already
        // entered, which is why the next check exists.
        this.mCardCvvEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        // Text longer than the new limit is cleared rather than cut, so "1234" is erased when a
        // 3-digit brand is detected.
        if (this.mCardCvvEt.getText().toString().length() > length) {
            this.mCardCvvEt.setText("");
        }
    }
}
