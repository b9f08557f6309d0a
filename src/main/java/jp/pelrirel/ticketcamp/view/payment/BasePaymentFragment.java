/*
 * Drives one order's payment screen and is extended by concrete payment fragments. onCreate reads
 * the order id, commission, ticket, due time, current payment, system problems and a flag from the
 * arguments into fields, then wires a PaymentPresenter whose callbacks come back through
 * onSelectPaymentSuccess and showError. Each onResume binds the total price and restarts a
 * countdown to the due time, which onPause stops. Credit-card MPI and carrier authorization launch
 * PaymentActivity with a redirect path, and its result becomes a splash message or an error dialog
 * before the screen is backed out.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.activity.PaymentActivity;
import jp.pelrirel.ticketcamp.databinding.PaymentTotalPriceBinding;
import jp.pelrirel.ticketcamp.presenter.PaymentPresenter;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.pubsub.event.OrderChangeEvent;
import jp.pelrirel.ticketcamp.rest.AsyncTaskError;
import jp.pelrirel.ticketcamp.rest.entity.CompactTicketEntity;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentSystemProblem;
import jp.pelrirel.ticketcamp.rest.entity.payment.CreditCardHistoryItem;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.ticket.RemainingTimeHandler;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.widget.OrderDetailHeaderView;
import jp.pelrirel.ticketcamp.view.widget.TradingStepView;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderCommission;

/**
 * Implements PaymentView so the presenter obtained in onCreate can report results back through
 * onSelectPaymentSuccess, showError and showLastCreditCard on this fragment.
 */
public abstract class BasePaymentFragment extends TCBaseFragment implements HeaderContentProvider, PaymentPresenter.PaymentView {
    protected TradingStepView mTradingStepView;
    protected OrderDetailHeaderView mOrderDetailHeaderView;
    protected CompactTicketEntity mTicket;
    protected OrderCommission mCommission;
    protected View mRootView;
    protected PaymentTotalPriceBinding mPaymentTotalPriceBinding;
    protected RemainingTimeHandler mRemainingTimeHandler;
    protected Date mPaymentDueAt;
    protected long mOrderId;
    protected PaymentPresenter mPresenter;
    /**
     * Null when the order had no payment yet, because createBundle then writes no key and
     * fromBundle reads null.
     */
    protected @Nullable PaymentEntity mCurrentPayment;
    protected boolean mBuyerCanChangePaymentOptions;
    /**
     * Not null after fromBundle, because a missing list is replaced by an empty one.
     */
    protected ArrayList<PaymentSystemProblem> mPaymentSystemProblems;
    /**
     * These two values become the method segment of the redirect path and are compared in
     * startPaymentAuthorization to choose the intent extras.
     */
    protected static final String PAYMENT_AUTHORIZATION_CREDIT_CARD = "credit-cards";
    protected static final String PAYMENT_AUTHORIZATION_CARRIER = "carriers";
    protected static final String PAY_EASY_WHERE_URL = "http://www.pay-easy.jp/where/";
    /**
     * Matched in onActivityResult to route the PaymentActivity result to onPaymentAuthorizeResult.
     */
    protected static final int REQUEST_CODE_PAYMENT_AUTHORIZATION = 1;
    private static final String ARG_ORDER_ID = "order_id";
    private static final String ARG_ORDER_COMMISSION = "order_commission";
    private static final String ARG_TICKET = "ticket";
    private static final String ARG_CURRENT_PAYMENT = "current_payment";
    private static final String ARG_PAYMENT_DUE_AT = "payment_due_at";
    private static final String ARG_PAYMENT_SYSTEM_PROBLEM = "payment_system_problem";
    private static final String ARG_BUYER_CAN_CHANGE_PAYMENT_OPTIONS = "buyer_can_change_point_amout";
    /**
     * Maps codes from the comma-separated "errors" extra to string resources;
     * getPaymentErrorMessage drops any code that is not a key here.
     */
    private static final HashMap<String, Integer> ERROR_MESSAGE_DICT = new HashMap<String, Integer>() {{
        put("credit_card_amount_limit", R.string.error_message_credit_card_amount_limit);
        put("credit_card_account_limit", R.string.error_message_credit_card_account_limit);
        put("credit_card_cvv_invalid", R.string.error_message_credit_card_cvv_invalid);
        put("credit_card_expiration_error", R.string.error_message_credit_card_expiration_error);
        put("credit_card_expiration_invalid", R.string.error_message_credit_card_expiration_invalid);
        put("credit_card_invalid", R.string.error_message_credit_card_invalid);
        put("credit_card_number_error", R.string.error_message_credit_card_number_error);
        put("credit_card_number_invalid", R.string.error_message_credit_card_number_invalid);
        put("credit_card_out_of_service", R.string.error_message_credit_card_out_of_service);
        put("credit_card_pin_invalid", R.string.error_message_credit_card_pin_invalid);
        put("credit_card_unavailable", R.string.error_message_credit_card_unavailable);
        put("mpi_failed", R.string.error_message_mpi_failed);
        put("mpi_unavailable", R.string.error_message_mpi_unavailable);
        put("server_error", R.string.error_message_server_error);
        put("carrier_cancel", R.string.error_message_carrier_cancel);
    }};

    public static Bundle createBundle(ExtendedOrderEntity order) {
        // Integer.MIN_VALUE means no title, so no "contents_name_id" entry is written.
        return createBundle(order, Integer.MIN_VALUE);
    }

    static Bundle createBundle(ExtendedOrderEntity order, int titleResourceId) {
        // Only the first payment of the order counts as current; a null or empty list gives none.
        List<PaymentEntity> payments = order.getPayments();
        return createBundle(
                order.getId(),
                OrderCommission.with(order),
                order.getTicket(),
                order.getPaymentDueAt(),
                (payments != null && !payments.isEmpty()) ? payments.get(0) : null,
                order.getPaymentSystemProblems(),
                order.canBuyerChangePaymentOptions(),
                titleResourceId
        );
    }

    static Bundle createBundle(
            long orderId,
            OrderCommission commission,
            CompactTicketEntity ticket,
            Date paymentDueAt,
            @Nullable PaymentEntity currentPayment,
            ArrayList<PaymentSystemProblem> paymentSystemProblems,
            boolean buyerCanChangePaymentOptions) {
        // Same bundle as the full overload, with the no-title sentinel.
        return createBundle(orderId, commission, ticket, paymentDueAt, currentPayment, paymentSystemProblems, buyerCanChangePaymentOptions, Integer.MIN_VALUE);
    }

    static Bundle createBundle(
            long orderId,
            OrderCommission commission,
            CompactTicketEntity ticket,
            Date paymentDueAt,
            @Nullable PaymentEntity currentPayment,
            ArrayList<PaymentSystemProblem> paymentSystemProblems,
            boolean buyerCanChangePaymentOptions,
            int titleResourceId
    ) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_ORDER_ID, orderId);
        bundle.putBoolean(ARG_BUYER_CAN_CHANGE_PAYMENT_OPTIONS, buyerCanChangePaymentOptions);
        bundle.putSerializable(ARG_ORDER_COMMISSION, commission);
        bundle.putSerializable(ARG_TICKET, ticket);
        bundle.putSerializable(ARG_PAYMENT_DUE_AT, paymentDueAt);
        bundle.putSerializable(ARG_PAYMENT_SYSTEM_PROBLEM, paymentSystemProblems);
        // Leaving the key absent is how a null current payment is carried, since fromBundle reads
        // a missing key as null.
        if (currentPayment != null) {
            bundle.putSerializable(ARG_CURRENT_PAYMENT, currentPayment);
        }
        // Any value other than Integer.MIN_VALUE, such as a string resource id, is stored under
        // "contents_name_id".
        if (titleResourceId != Integer.MIN_VALUE) {
            bundle.putSerializable("contents_name_id", titleResourceId);
        }
        return bundle;
    }

    Bundle toBundle() {
        // Rebuilds the arguments from the live fields, so a payment stored by
        // onSelectPaymentSuccess is carried along; no title is included.
        return createBundle(mOrderId, mCommission, mTicket, mPaymentDueAt, mCurrentPayment, mPaymentSystemProblems, mBuyerCanChangePaymentOptions);
    }

    void fromBundle(Bundle args) {
        // A key missing from the bundle reads as 0, false or null here, except the problem list
        // handled by getPaymentSystemProblems.
        mOrderId = args.getLong(ARG_ORDER_ID);
        mCommission = (OrderCommission) args.getSerializable(ARG_ORDER_COMMISSION);
        mTicket = (CompactTicketEntity) args.getSerializable(ARG_TICKET);
        mPaymentDueAt = (Date) args.getSerializable(ARG_PAYMENT_DUE_AT);
        mCurrentPayment = (PaymentEntity) args.getSerializable(ARG_CURRENT_PAYMENT);
        mPaymentSystemProblems = getPaymentSystemProblems(args);
        mBuyerCanChangePaymentOptions = args.getBoolean(ARG_BUYER_CAN_CHANGE_PAYMENT_OPTIONS);
    }

    ArrayList<PaymentSystemProblem> getPaymentSystemProblems(Bundle bundle) {
        Serializable argument = bundle.getSerializable(ARG_PAYMENT_SYSTEM_PROBLEM);
        // Unchecked cast that relies on createBundle having stored an ArrayList under this key.
        return argument != null ? (ArrayList<PaymentSystemProblem>) argument : new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must have been given arguments, normally from createBundle; with none,
        // fromBundle calls getLong on null and throws.
        fromBundle(getArguments());

        // A presenter from the application component is started, given this fragment as its view
        // and bound to this fragment's lifecycle, in that order.
        mPresenter = getApplicationComponent().presenterComponent().paymentPresenter();
        mPresenter.onCreate();
        mPresenter.setView(this);
        mPresenter.bindLifecycle(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout must hold a data-binding root with id payment_total_price, as
        // setUpTotalPriceSection uses this binding on every resume.
        mPaymentTotalPriceBinding = DataBindingUtil.bind(view.findViewById(R.id.payment_total_price));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume so the countdown stopped in onPause is started again.
        setUpTotalPriceSection();
        setUpPaymentDueAt();
    }

    @Override
    public void onPause() {
        // The handler is null when no countdown was started, for example when the due time had
        // already passed.
        if (mRemainingTimeHandler != null) {
            mRemainingTimeHandler.stop();
        }
        super.onPause();
    }

    /**
     * No-op by default; subclasses that show a saved card override it.
     */
    @Override
    public void showLastCreditCard(@Nullable CreditCardHistoryItem creditCardHistoryItem) {
        // do nothing
    }

    /**
     * Default is null, which makes setSystemProblemMessage return without doing anything.
     */
    protected @Nullable
    TextView getSystemProblemMessageView() {
        return null;
    }

    protected void setSystemProblemMessage(String message) {
        TextView systemProblemMessageView = getSystemProblemMessageView();
        if (systemProblemMessageView == null) {
            return;
        }

        // A null or empty message hides the view instead of showing blank text.
        if (!TextUtils.isEmpty(message)) {
            systemProblemMessageView.setText(message);
            systemProblemMessageView.setVisibility(View.VISIBLE);
        } else {
            systemProblemMessageView.setVisibility(View.GONE);
        }
    }

    protected void startCreditCardMPIAuthorization(long ticketId, String hash) {
        startPaymentAuthorization(PAYMENT_AUTHORIZATION_CREDIT_CARD, ticketId, hash, null);
    }

    protected void startCarrierAuthorization(long ticketId, String hash, String carrier) {
        startPaymentAuthorization(PAYMENT_AUTHORIZATION_CARRIER, ticketId, hash, carrier);
    }

    protected void startPaymentAuthorization(String method, long ticketId, String hash, @Nullable String carrier) {
        String token;
        // Example: ticketId 42, method "credit-cards" and hash "a b" give
        // "orders/42/payments/credit-cards/a+b/redirect"; the POSIX locale keeps %d as ASCII
        // digits.
        try {
            token = String.format(L10n.posixLocale(), "orders/%d/payments/%s/%s/redirect", ticketId, method, URLEncoder.encode(hash, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = Util.createWebRedirectIntent(token);
        // Credit-card requests get only a title; carrier requests also carry the carrier name; any
        // other method gets neither extra.
        if (method.equals(PAYMENT_AUTHORIZATION_CREDIT_CARD)) {
            intent.putExtra("title", R.string.content_name_payment_credit_card);
        } else if (method.equals(PAYMENT_AUTHORIZATION_CARRIER)) {
            intent.putExtra("title", R.string.content_name_payment_carrier);
            intent.putExtra("payment_carrier", carrier);
        }
        intent.putExtra("payment_authorization", true);
        intent.putExtra("ticket_id", ticketId);
        // Pins the component to PaymentActivity in this app's package.
        intent.setClassName(getActivity().getApplicationContext().getPackageName(), PaymentActivity.class.getName());

        // The result comes back to onActivityResult under REQUEST_CODE_PAYMENT_AUTHORIZATION.
        startActivityForResult(intent, REQUEST_CODE_PAYMENT_AUTHORIZATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PAYMENT_AUTHORIZATION:
                onPaymentAuthorizeResult(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * RESULT_OK (-1) shows completion, RESULT_CANCELED (0) shows cancellation and 1 (equal to
     * RESULT_FIRST_USER) shows an error from the intent extras; other codes show nothing. In every
     * case the activity is then backed out of this screen.
     */
    private void onPaymentAuthorizeResult(int resultCode, Intent data) {
        Activity activity = getActivity();
        switch (resultCode) {
            case Activity.RESULT_OK:
                SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_payment_completed);
                break;
            case Activity.RESULT_CANCELED:
                SplashMessage.showSplashMessage(getActivity(), R.string.splash_message_payment_canceled);
                break;
            case 1:
                showPaymentError(data);
                break;
            default:
                break;
        }
        activity.onBackPressed();
    }

    @VisibleForTesting
    String getPaymentErrorMessage(Intent data) {
        // A non-empty "error_message" extra is returned as is; otherwise the message is built from
        // "errors" and "error_solution", or is "" when "errors" is absent.
        String errorMessage = data.getStringExtra("error_message");
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = "";
            String errors = data.getStringExtra("errors");
            if (errors != null) {
                // Example: "credit_card_invalid,foo,mpi_failed" yields two mapped lines, each
                // ending in a newline; "foo" is not in the map and is skipped.
                for (String error : errors.split(",")) {
                    if (ERROR_MESSAGE_DICT.containsKey(error)) {
                        errorMessage += getString(ERROR_MESSAGE_DICT.get(error)) + "\n";
                    }
                }
                String error_solution = data.getStringExtra("error_solution");
                if (error_solution != null) {
                    // Any solution value other than "try_other" gets the try-later prefix, and
                    // both are followed by the same suffix.
                    if (error_solution.equals("try_other")) {
                        errorMessage += getString(R.string.error_message_credit_card_solution_prefix_try_other);
                    } else {
                        errorMessage += getString(R.string.error_message_credit_card_solution_prefix_try_later);
                    }
                    errorMessage += getString(R.string.error_message_credit_card_solution_suffix);
                } else if (errorMessage.length() > 0) {
                    // Without a solution text the trailing newline of the last mapped error is
                    // cut; with one it stays as the separator before the solution.
                    errorMessage = errorMessage.substring(0, errorMessage.length() - 1); /* Remove last \n */
                }
            }
        }
        return errorMessage;
    }

    private void showPaymentError(Intent data) {
        String title = getString(R.string.splash_message_payment_error);
        String message = getPaymentErrorMessage(data);
        final DialogFragmentManager instance = DialogFragmentManager.getInstance();
        // When DialogFragmentManager already reports a dialog as shown, title and message are
        // joined by a newline into a splash message instead of a second dialog.
        if (instance.isShown) {
            SplashMessage.showSplashMessage(getActivity(), title + "\n" + message);
        } else {
            // The dialog is shown through runOnUiThread.
            getActivity().runOnUiThread(() -> instance.showErrorDialog(getActivity(), title, message));
        }
    }

    protected String getPaymentDueAtString() {
        // Empty string when there is no due time; otherwise formatted with the pattern shown.
        return getPaymentDueAt() != null ? Formatter.getSimpleDateFormat("yyyy/M/d(EEE) H:mm").format(getPaymentDueAt()) : "";
    }

    protected Date getPaymentDueAt() {
        return mPaymentDueAt;
    }

    protected @Nullable
    PaymentEntity getCurrentPayment() {
        return mCurrentPayment;
    }

    protected void setUpTotalPriceSection() {
        mPaymentTotalPriceBinding.setOrder(mCommission);
        mPaymentTotalPriceBinding.executePendingBindings();
    }

    protected void setUpPaymentDueAt() {
        Date paymentDueAt = getPaymentDueAt();
        // mRootView is never assigned in this class, so a subclass must set it, with a
        // PaymentDueLayout of id payment_due, before onResume runs.
        PaymentDueLayout paymentDueLayout = (PaymentDueLayout) mRootView.findViewById(R.id.payment_due);
        // When there is no due time, the layout keeps whatever it showed before.
        if (paymentDueAt != null)
            paymentDueLayout.setPaymentDueAt(paymentDueAt);

        // Stopping the old handler first ensures only one countdown runs when this is called again
        // on a later resume.
        if (mRemainingTimeHandler != null) {
            mRemainingTimeHandler.stop();
        }

        // A countdown starts only if the due time is still in the future; otherwise the remaining
        // time is hidden and the handler cleared, so onPause has nothing to stop.
        if (paymentDueAt != null && new Date().before(paymentDueAt)) {
            paymentDueLayout.showRemainingTime();
            mRemainingTimeHandler = new RemainingTimeHandler(paymentDueLayout);
            mRemainingTimeHandler.start(paymentDueAt);
        } else {
            paymentDueLayout.hideRemainingTime();
            mRemainingTimeHandler = null;
        }
    }

    @Override
    protected int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @Override
    public @Nullable
    View getToolbarContent(Context context) {
        View view = View.inflate(context, R.layout.order_toolbar, null);
        mOrderDetailHeaderView = (OrderDetailHeaderView) view.findViewById(R.id.order_detail_header_view);
        // mOrderDetailHeaderView is assigned here, when the toolbar content is inflated.
        mOrderDetailHeaderView.setPaymentTitle(getTitle().toString());
        return view;
    }

    @Override
    public @Nullable
    View getAppBarContent(Context context) {
        View view = View.inflate(context, R.layout.order_appbar, null);
        mTradingStepView = (TradingStepView) view.findViewById(R.id.trading_step_view);
        // mTicket comes from the arguments, so this must run after onCreate has called fromBundle.
        mTradingStepView.setPaymentStep(mTicket.isSkipOffer());
        return view;
    }

    @Override
    public void onSelectPaymentSuccess(PaymentEntity payment) {
        // Progress shown for the selection request is dismissed before tracking the payment for
        // the ticket.
        dismissProgress();

        getApplicationComponent().tracker().trackPayment(mTicket);

        // Storing the returned payment makes later toBundle calls carry it, and the
        // OrderChangeEvent lets listeners on the bus learn that this order changed.
        mCurrentPayment = payment;

        RxBus_.getInstance_(getContext()).send(new OrderChangeEvent(mOrderId));
    }

    @Override
    public void showError(int taskId, Throwable error) {
        // Progress is dismissed first so it does not remain behind the error dialog.
        dismissProgress();

        // Server errors show their code in the title and their message, or a generic unknown-error
        // text when the message is empty; any other throwable goes to the default API error
        // dialog.
        if (error instanceof AsyncTaskError) {
            AsyncTaskError serverError = (AsyncTaskError) error;
            android.support.v4.app.FragmentActivity act = getActivity();

            String message = serverError.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = act.getString(R.string.dialog_message_unknown_api_error);
            }
            DialogFragmentManager.getInstance().showOkListenerDialog(
                    act,
                    act.getString(R.string.dialog_title_error_with_code, serverError.getCode()),
                    message,
                    null
            );
        } else {
            showDefaultAPIErrorDialog(error);
        }
    }
}
