/*
 * Shows the Pay-easy payment details after a payment has been selected: payer name, institution
 * and customer numbers, confirmation number and payment deadline. The fields are filled on each
 * onResume from the current payment, and only when its type is 3. A link opens the Pay-easy ATM
 * listing page in a web view.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.BankPaymentResult;
import jp.pelrirel.ticketcamp.view.account.WebViewFragment;

public class PayeasyMethodFragment extends BasePaymentFragment implements View.OnClickListener {

    public static PayeasyMethodFragment newInstance(ExtendedOrderEntity order) {
        // Builds the bundle from the order and delegates to the bundle overload.
        return newInstance(createBundle(order));
    }

    static PayeasyMethodFragment newInstance(Bundle bundle) {
        // Package-private so PayeasyFragment can pass its toBundle result; any earlier
        // "contents_name_id" in the bundle is overwritten with the payment info title.
        bundle.putInt("contents_name_id", R.string.content_name_payment_info);
        PayeasyMethodFragment fragment = new PayeasyMethodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_payment_payeasy_method, container, false);
        mRootView.findViewById(R.id.payeasy_bank_atm).setOnClickListener(this);
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume; when there is no current payment, or its type is not 3, the views
        // keep their inflated text.
        PaymentEntity currentPayment = getCurrentPayment();
        if (currentPayment != null) {
            // payment type 3 is Pay-easy
            if (currentPayment.getPaymentType() == 3) {
                updateViews(currentPayment.getBank());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    /**
     * Copies the bank result's fields into the five text views; the deadline comes from
     * getPaymentDueAtString instead of from the bank result.
     */
    private void updateViews(BankPaymentResult bank) {
        ((TextView) mRootView.findViewById(R.id.payeasy_payer_name))
                .setText(bank.getKana1());
        ((TextView) mRootView.findViewById(R.id.payeasy_number))
                .setText(bank.getShunoKikanNo());
        ((TextView) mRootView.findViewById(R.id.payeasy_payer_number))
                .setText(bank.getCustomerNo());
        ((TextView) mRootView.findViewById(R.id.payeasy_confirmation_number))
                .setText(bank.getConfirmNo());
        ((TextView) mRootView.findViewById(R.id.payeasy_settlement_limit))
                .setText(getPaymentDueAtString());
    }
}
