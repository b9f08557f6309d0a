/*
 * Shows the carrier-billing payment screen. Each of two buttons picks a carrier code, and a
 * confirmation dialog names that carrier and any points being used. On OK the fragment shows
 * progress and sends a CarrierData, built from mCommission, through mPresenter.selectPayment for
 * mOrderId. When onSelectPaymentSuccess is called, the service option type from the returned
 * carrier result goes to startCarrierAuthorization. Outage notices flagged for carrier payment are
 * applied when the view is built.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.entity.payment.veritrans.CarrierPaymentResult;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CarrierData;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;

import rx.Observable;

public class CarrierFragment extends BasePaymentFragment implements View.OnClickListener {

    /**
     * Builds the arguments from the order with createBundle and adds this screen's title resource
     * under contents_name_id, the same key the other payment fragments set.
     */
    public static CarrierFragment newInstance(ExtendedOrderEntity orderEntity) {
        Bundle arguments = createBundle(orderEntity);
        arguments.putInt("contents_name_id", R.string.content_name_payment_carrier);

        CarrierFragment fragment = new CarrierFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_payment_carrier, container, false);

        mRootView.findViewById(R.id.payment_carrier_docomo).setOnClickListener(this);
        mRootView.findViewById(R.id.payment_carrier_au).setOnClickListener(this);

        checkPaymentSystemProblem();

        return mRootView;
    }

    private void checkPaymentSystemProblem() {
        // Walks the known system problems and keeps only those flagged for carrier payment. Each
        // match's message goes to setSystemProblemMessage, so several matches mean several calls
        // and none means no call; errors go to EmptyOnError.
        Observable.from(mPaymentSystemProblems)
                .filter(problem -> problem.isCarrierPayment())
                .map(problem -> problem.getMessage())
                .subscribe(message -> setSystemProblemMessage(message), new EmptyOnError());
    }

    @Nullable
    @Override
    protected TextView getSystemProblemMessageView() {
        return (TextView) mRootView.findViewById(R.id.text_view_maintenance_message);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the two carrier buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.payment_carrier_docomo:
                runPostPayment("docomo");
                break;
            case R.id.payment_carrier_au:
                runPostPayment("au");
                break;
        }
    }

    private void runPostPayment(String carrierType) {
        String carrier;
        // Any code other than the one compared here takes the second carrier's button label.
        if (carrierType.equals("docomo")) {
            carrier = getString(R.string.payment_carrier_docomo_button);
        } else {
            carrier = getString(R.string.payment_carrier_au_button);
        }

        String message = getString(R.string.payment_carrier_selected_format, carrier);
        // The point note is appended only when the amount is positive and the buyer may change
        // payment options; for example, 300 points appends point_use_format filled with "300".
        int point = mCommission.getPointAmount();
        if ((point > 0) && mBuyerCanChangePaymentOptions) {
            message += getString(R.string.point_use_format, String.valueOf(point));
        }

        DialogFragmentManager.getInstance()
                .showConfirmationDialog(getActivity(), message,
                        getString(R.string.button_ok),
                        getString(R.string.button_cancel),
                        (dialog, which) -> {
                            // Runs only from the dialog's OK callback, and the point amount and
                            // guarantee plan are read from mCommission again at that moment rather
                            // than reused from the message.
                            showProgress(R.string.progress_message_sending);

                            PaymentData paymentData = new CarrierData(carrierType,
                                    mCommission.getPointAmount(),
                                    mCommission.isGuaranteePlanSelected());
                            mPresenter.selectPayment(mOrderId, paymentData);
                        });
    }

    @Override
    public void onSelectPaymentSuccess(PaymentEntity payment) {
        super.onSelectPaymentSuccess(payment);

        // キャリア決済で使用するキャリアタイプの取得
        CarrierPaymentResult carrier = payment.getCarrier();
        // With no carrier result in the response, authorization is not started and only the base
        // success handling runs.
        if (carrier != null) {
            String carrierType = carrier.getServiceOptionType();
            startCarrierAuthorization(mOrderId, payment.getPaymentId(), carrierType);
        }
    }
}
