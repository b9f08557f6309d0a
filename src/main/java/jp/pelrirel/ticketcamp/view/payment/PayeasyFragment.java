/*
 * Pay-easy payment entry screen. It shows the amount on the pay button, any Pay-easy system
 * problem message, and an account name field that must not be empty. A confirmed tap sends the
 * name, point amount and guarantee plan choice through mPresenter. On success it replaces itself
 * with PayeasyMethodFragment, passing its own state along via toBundle.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.PayEasyData;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.view.account.WebViewFragment;

import rx.Observable;

public class PayeasyFragment extends BasePaymentFragment implements View.OnClickListener {

    public static PayeasyFragment newInstance(ExtendedOrderEntity order) {
        // The order bundle gets the title string id under "contents_name_id".
        Bundle bundle = createBundle(order);
        bundle.putInt("contents_name_id", R.string.content_name_payment_bank);
        PayeasyFragment fragment = new PayeasyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mRootView is assigned first; checkPaymentSystemProblem and the other helpers look up
        // their views inside it.
        mRootView = inflater.inflate(R.layout.fragment_payment_payeasy, container, false);
        checkPaymentSystemProblem();

        String paymentAmount = mCommission.getPaymentAmountDisplay();
        Button payeasyButton = (Button) mRootView.findViewById(R.id.payment_payeasy);
        // The button label embeds the display amount from mCommission.
        payeasyButton.setText(getString(R.string.payment_payeasy_button_format, paymentAmount));
        payeasyButton.setOnClickListener(this);

        EditText nameEt = (EditText) mRootView.findViewById(R.id.payeasy_account_name);
        // Focusing the field clears its error in onFocusChange, and the watcher below also clears
        // it as soon as the text changes.
        nameEt.setOnClickListener(this);
        nameEt.setOnFocusChangeListener(this);
        nameEt.addTextChangedListener(FormUtils.createClearErrorWatcher(
                mRootView,
                R.id.payeasy_account_name_wrapper,
                R.id.payeasy_account_name_error
        ));

        mRootView.findViewById(R.id.payeasy_bank_atm).setOnClickListener(this);

        return mRootView;
    }

    private void checkPaymentSystemProblem() {
        // Every system problem flagged for Pay-easy passes its message to setSystemProblemMessage
        // in turn, and EmptyOnError handles any error from the stream.
        Observable.from(mPaymentSystemProblems)
                .filter(problem -> problem.isPayeasyPayment())
                .map(problem -> problem.getMessage())
                .subscribe(
                        message -> setSystemProblemMessage(message),
                        new EmptyOnError()
                );
    }

    @Nullable
    @Override
    protected TextView getSystemProblemMessageView() {
        // Nullable because findViewById returns null when the id is absent from the layout.
        return (TextView) mRootView.findViewById(R.id.text_view_maintenance_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_payeasy:
                clickedPayeasyButton();
                break;

            // Opens the Pay-easy ATM listing page in an in-app web view.
            case R.id.payeasy_bank_atm:
                replaceFragment(
                        WebViewFragment.newInstance(
                                getString(R.string.webview_content_name_pay_easy),
                                "http://www.pay-easy.jp/where/"
                        )
                );
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The superclass handles the focus change first; the error is cleared only when the name
        // field gains focus.
        super.onFocusChange(v, hasFocus);
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.payeasy_account_name:
                    clearFormError();
                    break;

                default:
                    break;
            }
        }
    }

    private void showFormError() {
        FormUtils.showError(mRootView,
                R.id.payeasy_account_name_wrapper,
                R.id.payeasy_account_name_error
        );
    }

    private void clearFormError() {
        FormUtils.clearError(mRootView,
                R.id.payeasy_account_name_wrapper,
                R.id.payeasy_account_name_error
        );
    }

    private void clickedPayeasyButton() {
        EditText nameForm = (EditText) mRootView.findViewById(R.id.payeasy_account_name);
        String name = nameForm.getText().toString();

        // TextUtils.isEmpty only rejects null or zero length, so a name of only spaces passes and
        // is sent.
        if (TextUtils.isEmpty(name)) {
            showFormError();

        } else {
            clearFormError();
            // The request data is built now, before the dialog opens, so the callback sends the
            // values taken at this tap.
            PaymentData data = new PayEasyData(
                    name,
                    mCommission.getPointAmount(),
                    mCommission.isGuaranteePlanSelected()
            );

            String message = getString(R.string.payment_payeasy_confirmation_message);
            int point = mCommission.getPointAmount();
            // The point line is added only for a positive point amount when the buyer may change
            // payment options; for example, 500 points appends the point format filled with "500".
            if (point > 0 && mBuyerCanChangePaymentOptions) {
                message += getString(R.string.point_use_format, String.valueOf(point));
            }
            DialogFragmentManager.getInstance().showConfirmationDialog(
                    getActivity(),
                    message,
                    getString(R.string.button_ok),
                    getString(R.string.button_cancel),
                    (dialog, which) -> {
                        // The request is sent only when the dialog's positive button is pressed;
                        // cancel sends nothing.
                        showProgress(R.string.progress_message_sending);
                        mPresenter.selectPayment(mOrderId, data);
                    }
            );
        }
    }

    @Override
    public void onSelectPaymentSuccess(PaymentEntity payment) {
        super.onSelectPaymentSuccess(payment);
        // toBundle carries this fragment's state into the details screen, whose newInstance then
        // sets its own title id.
        replaceFragment(PayeasyMethodFragment.newInstance(toBundle()));
    }
}
