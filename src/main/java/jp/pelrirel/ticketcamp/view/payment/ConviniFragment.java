/*
 * Shows the convenience-store payment choice. Each of six store buttons maps to a store code and a
 * display name. A yes/no alert then asks for confirmation, mentioning any points used. Yes shows
 * progress and sends a CvsData for mOrderId through mPresenter.selectPayment. On success the
 * screen is replaced by a ConviniMethodFragment built from this fragment's toBundle output, which
 * lays out the payment guide for the chosen store. Outage notices flagged for convenience-store
 * payment are applied when the view is built.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.ExtendedOrderEntity;
import jp.pelrirel.ticketcamp.rest.entity.PaymentEntity;
import jp.pelrirel.ticketcamp.rest.parameter.PaymentData;
import jp.pelrirel.ticketcamp.rest.parameter.payment.CvsData;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;

import rx.Observable;

public class ConviniFragment extends BasePaymentFragment implements View.OnClickListener {
    /**
     * Builds the arguments from the order with createBundle and adds this screen's title resource
     * under the shared contents_name_id key.
     */
    public static ConviniFragment newInstance(ExtendedOrderEntity orderEntity) {
        Bundle arguments = createBundle(orderEntity);
        arguments.putInt("contents_name_id", R.string.content_name_payment_cvs);

        ConviniFragment fragment = new ConviniFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_payment_convini, container, false);

        // All six store buttons share this fragment as their listener, and onClick tells them
        // apart by view id.
        mRootView.findViewById(R.id.ticket_order_convini_lawson).setOnClickListener(this);
        mRootView.findViewById(R.id.ticket_order_convini_familymart).setOnClickListener(this);
        mRootView.findViewById(R.id.ticket_order_convini_ministop).setOnClickListener(this);
        mRootView.findViewById(R.id.ticket_order_convini_seico).setOnClickListener(this);
        mRootView.findViewById(R.id.ticket_order_convini_sunkus).setOnClickListener(this);
        mRootView.findViewById(R.id.ticket_order_convini_yamazaki).setOnClickListener(this);

        checkPaymentSystemProblem();

        return mRootView;
    }

    private void checkPaymentSystemProblem() {
        // Keeps only the problems flagged for convenience-store payment and passes each message to
        // setSystemProblemMessage; errors are swallowed by EmptyOnError.
        Observable.from(mPaymentSystemProblems)
                .filter(problem -> problem.isConviniPayment())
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
        // The codes set below are the values sent in CvsData, and they match the store codes
        // ConviniMethodFragment switches on when it picks images and guide text.
        String cvsType, cvsName;
        switch (v.getId()) {
            case R.id.ticket_order_convini_lawson:
                cvsType = "lawson";
                cvsName = getString(R.string.payment_method_choice_cvs_lawson);
                break;
            case R.id.ticket_order_convini_familymart:
                cvsType = "famima";
                cvsName = getString(R.string.payment_method_choice_cvs_familymart);
                break;
            case R.id.ticket_order_convini_ministop:
                cvsType = "ministop";
                cvsName = getString(R.string.payment_method_choice_cvs_ministop);
                break;
            case R.id.ticket_order_convini_seico:
                cvsType = "seicomart";
                cvsName = getString(R.string.payment_method_choice_cvs_seico);
                break;
            case R.id.ticket_order_convini_sunkus:
                cvsType = "circleksunkus";
                cvsName = getString(R.string.payment_method_choice_cvs_sunkus);
                break;
            case R.id.ticket_order_convini_yamazaki:
                cvsType = "yamazaki";
                cvsName = getString(R.string.payment_method_choice_cvs_yamazaki);
                break;
            default:
                // An unknown view id returns before any dialog is built, so both variables are
                // always set when the dialog line is reached.
                return;
        }

        showReferenceDialog(cvsName, cvsType);
    }

    /**
     * storeType is captured by the positive-button callback, which passes it on to runPostPayment.
     */
    private void showReferenceDialog(String storeName, final String storeType) {
        String message = getString(R.string.convini_confirmation_format, storeName);
        int point = mCommission.getPointAmount();
        // The point note is added only when the amount is positive and the buyer may change
        // payment options; for example, 500 points appends point_use_format filled with "500".
        if ((point > 0) && mBuyerCanChangePaymentOptions) {
            message += getString(R.string.point_use_format, String.valueOf(point));
        }

        FragmentActivity activity = getActivity();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(message)
                .setPositiveButton(R.string.button_yes,
                        (dialog1, which) -> runPostPayment(storeType))
                .setNegativeButton(R.string.button_no, null)
                .create();
        // The built dialog is handed to DialogFragmentManager to be shown instead of calling show
        // on it here.
        DialogFragmentManager.showAlertDialog(dialog, activity);
    }

    private void runPostPayment(String cvsType) {
        showProgress(R.string.progress_message_sending);

        // The point amount and guarantee plan are read from mCommission at send time, not taken
        // from the dialog message.
        PaymentData paymentData = new CvsData(cvsType,
                mCommission.getPointAmount(),
                mCommission.isGuaranteePlanSelected());
        mPresenter.selectPayment(mOrderId, paymentData);
    }

    @Override
    public void onSelectPaymentSuccess(PaymentEntity payment) {
        super.onSelectPaymentSuccess(payment);

        // 次画面に遷移
        replaceFragment(ConviniMethodFragment.newInstance(toBundle()));
    }
}
