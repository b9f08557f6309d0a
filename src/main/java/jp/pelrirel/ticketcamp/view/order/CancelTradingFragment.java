/*
 * Shows the screen for cancelling a trade on an order. It fills in title and fee text from its
 * argument, checks the cancel reason, asks for confirmation and then calls the order repository.
 * Arguments and views are injected by AndroidAnnotations, so initViews runs only after the views
 * are bound. The repository call is held in a CompositeSubscription that is cleared on pause and
 * unsubscribed on destroy. A success code replaces this screen with the cancellation fee screen.
 * Any other code is only logged, and HTTP request errors show a dialog.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.repository.OrderRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.AsyncTaskEntity;
import jp.pelrirel.ticketcamp.util.L10n;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Cancel trading screen
 *
 */
@EFragment(R.layout.fragment_cancel_trading)
public class CancelTradingFragment extends TCBaseFragment
        implements HookedEditText.OnKeyPreImeListener {
    private static final String ARG_FRAGMENT_ARGUMENT = "fragment_argument";

    @FragmentArg(ARG_FRAGMENT_ARGUMENT)
    FragmentArgument fragmentArgument;

    @FragmentArg("contents_name_id")
    int titleResId;

    @ViewById(R.id.cancel_trading_title)
    TextView mTitleTv;

    @ViewById(R.id.cancel_trading_offer_type)
    TextView mOfferTypeTv;

    @ViewById(R.id.cancel_trading_fee_title)
    TextView mCancelFeeTv;

    @ViewById(R.id.cancel_trading_fee_sub_title)
    TextView mCancelFeeSubTv;

    @ViewById(R.id.form_wrapper)
    View mWrapper;

    @ViewById(R.id.cancel_trading_reason_et)
    HookedEditText mCancelTradingReasonEt;

    @ViewById(R.id.cancel_trading_reason_et_error)
    TextView mCancelTradingReasonEtError;

    @ViewById(R.id.cancel_trading_reason_container)
    View mCancelTradingReasonContainer;

    private OrderRepository mRepository;
    private CompositeSubscription mSubscription;

    private String mReasonStr;

    public CancelTradingFragment() {
    }

    /**
     * Goes through the CancelTradingFragment_ builder so both arguments are stored in the
     * fragment's arguments and injected back after recreation.
     */
    public static CancelTradingFragment newInstance(FragmentArgument fragmentArgument) {
        return CancelTradingFragment_.builder()
                .titleResId(R.string.content_name_cancel_trading)
                .fragmentArgument(fragmentArgument)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRepository = getApplicationComponent().repositoryComponent().orderRepository();

        mSubscription = new CompositeSubscription();

        // clear() drops pending work but lets the composite take later adds, so a request still
        // running at pause never reaches its callbacks. unsubscribe() on destroy makes the
        // composite refuse further work.
        addOnPauseListener(() -> mSubscription.clear());

        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @AfterViews
    void initViews() {
        String title = fragmentArgument.title;
        // A null title leaves whatever text the layout provides.
        if (title != null) {
            mTitleTv.setText(title);
        }

        boolean isSkipOffer = fragmentArgument.isSkipOffer;
        // Skip offers get their own offer type and fee text and hide the fee subtitle. General
        // offers fill that subtitle instead.
        if (isSkipOffer) {
            mOfferTypeTv.setText(R.string.cancel_trading_offer_type_skip_offer);
            mCancelFeeTv.setText(R.string.cancel_trading_table_fee_skip);
            mCancelFeeSubTv.setVisibility(View.GONE);
        } else {
            mOfferTypeTv.setText(R.string.cancel_trading_offer_type_general);
            mCancelFeeTv.setText(R.string.cancel_trading_table_fee_normal);
            mCancelFeeSubTv.setText(R.string.cancel_trading_table_fee_normal_sub);
        }

        mCancelTradingReasonEt.setOnKeyPreImeListener(this);
    }

    @Click(R.id.cancel_trading_submit)
    void onSubmit() {
        // The reason is captured here, so text edited while the confirmation dialog is open is not
        // sent.
        mReasonStr = mCancelTradingReasonEt.getText().toString();
        // Blank input, as judged by Util.isBlank, gets the error background, the inline message
        // and an error dialog, and the server is not contacted.
        if (Util.isBlank(mReasonStr)) {
            String errorMessage = getActivity().getString(R.string.cancel_trading_reason_empty_message);
            mCancelTradingReasonContainer.setBackgroundColor(
                    ContextCompat.getColor(getActivity(), R.color.background_form_error));
            mCancelTradingReasonEtError.setVisibility(View.VISIBLE);
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(), errorMessage);
            return;
        }
        DialogFragmentManager.getInstance().showConfirmationDialog(getActivity(),
                getString(R.string.confirm_cancel),
                getString(R.string.button_yes),
                getString(R.string.button_no),
                (dialog, which) -> {
                    // Only the confirmation's positive button starts the cancel.
                    executeCancel();
                }
        );
    }

    private void executeCancel() {
        showProgress();

        // Results are delivered on the main thread because the callbacks touch views and
        // fragments.
        mSubscription.add(
                mRepository.cancelTrading(fragmentArgument.orderId, mReasonStr, fragmentArgument.ticketVersion)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                task -> onCompleteTask(task),
                                error -> onApiError(error)
                        )
        );
    }

    final void onCompleteTask(AsyncTaskEntity task) {
        dismissProgress();

        // Only an error value of 0 counts as success. For example, an error of 3 just logs "failed
        // to cancel trade: 3" once the progress is dismissed, and the user stays on this screen.
        if (task.getError() == 0) {
            replaceFragment(CancellationFeeFragment.getInstance(fragmentArgument.orderId));
            SplashMessage.showSplashMessage(getContext(), R.string.splash_message_cancel_trading_finished);
        } else {
            Log.e("REST",
                  String.format(L10n.posixLocale(),
                          "failed to cancel trade: %d", task.getError()));
        }
    }

    final void onApiError(Throwable error) {
        dismissProgress();

        APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), error);

        // Errors that are not HTTP request errors end silently once the progress is dismissed.
        if (errorHandler.isHTTPRequestError()) {
            errorHandler.showErrorDialog();
        }
    }

    @Override
    public int getStatusBarColorId() {
        return R.color.main_secondary;
    }

    @AfterTextChange(R.id.cancel_trading_reason_et)
    void afterCancelReasonTextChanged(Editable editable) {
        // The error is cleared only once the text is non-empty. Emptying the field again does not
        // bring it back until the next submit.
        if (editable.length() > 0) {
            mCancelTradingReasonContainer.setBackgroundColor(Color.TRANSPARENT);
            mCancelTradingReasonEtError.setVisibility(View.GONE);
        }
    }

    @FocusChange(R.id.cancel_trading_reason_et)
    void onCancelReasonFocusChange(View v, boolean focused) {
        onFocusChange(v, focused);

        if (focused) {
            mCancelTradingReasonContainer.setBackgroundColor(Color.TRANSPARENT);
            mCancelTradingReasonEtError.setVisibility(View.GONE);
        }

        resetAppBarScrolling(100);
    }

    @Override
    public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {

        // Back is consumed only while the reason field has focus, by moving focus to the wrapper.
        // Any other key or state passes through to default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCancelTradingReasonEt.hasFocus()) {

            // Hide keyboard
            mWrapper.requestFocus();
            return HookedEditText.OnKeyPreImeListenerResult.TRUE;
        }
        return HookedEditText.OnKeyPreImeListenerResult.PASS;
    }

    /**
     * The fields are package-private so the Parcelable wrapper reads them directly. The
     * constructor's parameter order matches the order in which the wrapper reads them.
     */
    @Parcel
    public static class FragmentArgument {
        long orderId;
        int ticketVersion;
        String title;
        boolean isSkipOffer;

        @ParcelConstructor
        public FragmentArgument(long orderId, int ticketVersion, String title, boolean isSkipOffer) {
            this.orderId = orderId;
            this.ticketVersion = ticketVersion;
            this.title = title;
            this.isSkipOffer = isSkipOffer;
        }
    }
}
