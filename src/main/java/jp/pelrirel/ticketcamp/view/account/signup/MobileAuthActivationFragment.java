/*
 * Lets the user confirm a mobile phone number by typing a four-character code, ask for the code to
 * be sent again, or move to IVR activation. The phone number and phone ID arrive as fragment
 * arguments built by newInstance. Each button starts an RxJava request that subscribes on the io
 * scheduler and delivers its callbacks on the computation scheduler. For that reason every
 * callback except onPinCodeSuccess checks getActivity and then moves its view work onto the UI
 * thread with runOnUiThread. cleanPinCode runs before the authentication request and decides
 * whether that request is sent at all.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.MobilePhoneEntity;
import jp.pelrirel.ticketcamp.rest.entity.MobilePhoneIVREntity;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.view.widget.AttentionLayout;

import rx.schedulers.Schedulers;

/**
 * Activation of mobile authentication fragment
 *
 */
public class MobileAuthActivationFragment
    extends BaseMobileAuthFragment
    implements View.OnClickListener {

    /**
     * Code input, assigned in onCreateView and read by cleanPinCode, so validation must not run
     * before the view exists.
     */
    private EditText mConfirmEt;


    /**
     * get an instance of MobileAuthActivationFragment
     *
     * @param phoneNumber target mobile phone number
     * @param phoneID mobile phone ID
     * @return new instance of MobileAuthActivationFragment
     */
    public static MobileAuthActivationFragment newInstance(String phoneNumber, long phoneID) {
        MobileAuthActivationFragment frag = new MobileAuthActivationFragment();

        // Values go into the arguments Bundle rather than fields because the framework restores
        // arguments when it recreates the fragment.
        Bundle b = new Bundle();
        b.putInt("contents_name_id", R.string.content_name_mobile_auth);
        b.putString("phone_number", phoneNumber);
        b.putLong("phone_id", phoneID);

        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle onSavedState) {
        View root = inflater.inflate(R.layout.fragment_mobile_activate, container, false);

        AttentionLayout layout = (AttentionLayout) root.findViewById(
            R.id.mobile_activate_phone_number
        );
        // The formatted phone number is substituted into the string resource so the user sees
        // which number the code was sent to.
        layout.setSubText(
            getString(R.string.mobile_activation_text, formatPhoneNumber(getPhoneNumber()))
        );

        mConfirmEt = (EditText) root.findViewById(R.id.mobile_activate_et);
        // The fragment is passed as a focus listener, so the base class must implement
        // View.OnFocusChangeListener for this to compile.
        mConfirmEt.setOnFocusChangeListener(this);

        // All three buttons share onClick, which dispatches on the clicked view's ID.
        root.findViewById(R.id.mobile_activate_send_btn).setOnClickListener(this);
        root.findViewById(R.id.mobile_activate_retry_btn).setOnClickListener(this);
        root.findViewById(R.id.mobile_activate_ivr_btn).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View view) {
        // A view whose ID is not one of the three buttons falls through the switch and does
        // nothing.
        switch (view.getId()) {
        case R.id.mobile_activate_send_btn:
            runPostAuthCode();
            break;
        case R.id.mobile_activate_ivr_btn:
            runSwitchToIVR();
            break;
        case R.id.mobile_activate_retry_btn:
            runResendMobilePhoneNumber();
            break;
        }
    }

    /**
     * Run client side mobile auth code validation
     *
     * @return mobile auth code on success, else null
     */
    private String cleanPinCode() {
        // Validates in two stages, and the error label and message are looked up in the activity's
        // hierarchy. An empty input shows the label and hides the message. Any non-empty input
        // first clears all error state and is then checked for length.
        FragmentActivity activity = getActivity();
        int errorColor = ContextCompat.getColor(activity, R.color.background_form_error);
        String pinCode = mConfirmEt.getText().toString();
        if (TextUtils.isEmpty(pinCode)) {
            mConfirmEt.setBackgroundColor(errorColor);
            activity.findViewById(R.id.mobile_activate_error_label).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.mobile_activate_error_message).setVisibility(View.GONE);
            return null;
        } else {
            // Clearing here happens before the length check, so a wrong-length code gets its error
            // color set again below.
            mConfirmEt.setBackgroundColor(Color.TRANSPARENT);
            activity.findViewById(R.id.mobile_activate_error_label).setVisibility(View.GONE);
            activity.findViewById(R.id.mobile_activate_error_message).setVisibility(View.GONE);
        }
        // Only the character count is checked. For example, "123" shows the length dialog and
        // inline message, while "1234" or "12a4" is returned unchanged.
        if (pinCode.length() != 4) {
            int messageID = R.string.dialog_message_invalid_auth_code_length;
            mConfirmEt.setBackgroundColor(errorColor);
            DialogFragmentManager.getInstance().showErrorDialog(activity, messageID);

            TextView errorLabel = (TextView) activity.findViewById(R.id.mobile_activate_error_message);
            errorLabel.setVisibility(View.VISIBLE);
            errorLabel.setText(messageID);

            return null;
        }

        return pinCode;
    }

    /**
     * post mobile auth code to API server
     */
    private void runPostAuthCode() {
        // Validation runs before the service check so the error UI updates even when no service is
        // available.
        String pinCode = cleanPinCode();

        AccountAPIService service = getService();
        // With no code or no service the method returns before showing progress, so nothing is
        // left spinning.
        if (pinCode == null || service == null)
            return;

        // The progress shown here is dismissed in onPinCodeError on failure.
        showProgress(R.string.progress_message_authenticating);
        service.activateMobilePhone(getPhoneID(), pinCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(this::onPinCodeSuccess, this::onPinCodeError);
    }

    /**
     * register the mobile phone number again to have the auth code resent
     */
    private void runResendMobilePhoneNumber() {
        AccountAPIService service = getService();
        if (service == null)
            return;

        // Resending works by registering the same number again. No progress indicator is shown for
        // this request.
        service.registerMobilePhone(getPhoneNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(this::onMobilePhoneSuccess, this::onMobilePhoneError);
    }

    /**
     * show dialog to break into switch to IVR process
     */
    private void runSwitchToIVR() {
        // Asks the user to confirm the number before switching, because the IVR request is only
        // sent from the positive button.
        String message = getString(
            R.string.dialog_message_confirm_phone_number_format,
            formatPhoneNumber(getPhoneNumber())
        );
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_confirm_phone_number)
                .setMessage(message)
                .setPositiveButton(R.string.button_ok, (DialogInterface dialog1, int which) -> {
                    // The service is fetched when OK is pressed, not when the dialog is built. If
                    // it is null then, the click does nothing.
                    AccountAPIService service = getService();
                    if (service != null) {
                        service.switchMobilePhoneAuthToIVR(getPhoneID())
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.computation())
                                .subscribe(this::onIVRSuccess, this::onIVRError);
                    }
                })
                .setNegativeButton(R.string.button_cancel, null)
                .create();
        DialogFragmentManager.updateButtonColor(dialog);
        dialog.show();
    }

    /**
     * on success callback for mobile phone number re-setting process
     *
     * @param entity instance of MobilePhoneEntity
     */
    final void onMobilePhoneSuccess(MobilePhoneEntity entity) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // The activity captured above is used inside the lambda so the dialog is built against the
        // same, non-null instance.
        activity.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_resend_auth_code)
                    .setMessage(R.string.dialog_message_mobile_auth_code_resent)
                    .setPositiveButton(R.string.button_ok, null)
                    .create();
            DialogFragmentManager.updateButtonColor(dialog);
            dialog.show();
        });
    }

    /**
     * on error callback for mobile phone number re-setting process
     *
     * @param error cause of the failure
     */
    final void onMobilePhoneError(Throwable error) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            // Only HTTP request errors produce a dialog, and other failures are silent. The
            // isShown check keeps a second error dialog from stacking on one already visible.
            APIErrorHandler handler = APIErrorHandler.newInstance(activity, error);
            if (handler.isHTTPRequestError()) {
                int messageID = R.string.dialog_message_failed_to_resend;
                DialogFragmentManager manager = DialogFragmentManager.getInstance();
                if (!manager.isShown) {
                    manager.showErrorResponseDialog(getActivity(), messageID);
                }
            }
        });
    }

    /**
     * on success callback for mobile authentication process
     *
     * @param entity instance of MobilePhoneEntity
     */
    final void onPinCodeSuccess(MobilePhoneEntity entity) {
        // Unlike the other callbacks, this one does not switch to the UI thread before calling
        // runLoadProfileAndDismiss.
        if (getActivity() != null) {
            runLoadProfileAndDismiss(getString(R.string.splash_message_mobile_auth_done));
        }
    }

    /**
     * on error callback for mobile authentication process
     *
     * @param error cause of the failure
     */
    final void onPinCodeError(Throwable error) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            // Progress is dismissed for every error, even when no message ends up being shown.
            dismissProgress();

            // Zero means no message. For example, a request error with status NOT_FOUND picks the
            // inactive-code message, while a request error with any status other than the three
            // listed leaves zero and shows nothing.
            int messageID = 0;
            APIErrorHandler handler = APIErrorHandler.newInstance(activity, error);
            if (handler.isHTTPRequestError()) {
                switch (handler.getStatusCode()) {
                    case HttpStatusCode.BAD_REQUEST:
                        messageID = R.string.splash_message_invalid_auth_code;
                        break;
                    case HttpStatusCode.NOT_FOUND:
                        messageID = R.string.splash_message_inactive_auth_code;
                        break;
                    case HttpStatusCode.CONFLICT:
                        messageID = R.string.splash_message_already_activated;
                        break;
                }
            } else if (handler.isHTTPServerError()) {
                messageID = R.string.splash_message_server_error;
            }
            if (messageID != 0) {
                SplashMessage.showSplashMessage(activity, messageID);
            }
        });
    }

    /**
     * on success callback for switching to IVR
     *
     * @param entity MobilePhoneIVREntity object
     */
    final void onIVRSuccess(MobilePhoneIVREntity entity) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // Replaces this fragment with the IVR activation fragment, built from the response entity.
        activity.runOnUiThread(
            () -> replaceFragment(MobileAuthIVRActivationFragment.newInstance(entity))
        );
    }

    /**
     * on error callback for switching to IVR
     *
     * @param error cause of the failure
     */
    final void onIVRError(Throwable error) {
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        activity.runOnUiThread(() -> {
            APIErrorHandler handler = APIErrorHandler.newInstance(activity, error);
            // Request errors and server errors share one message, and any other failure is not
            // reported.
            if (handler.isHTTPRequestError() || handler.isHTTPServerError()) {
                SplashMessage.showSplashMessage(
                    activity, R.string.splash_message_failed_to_switch_to_ivr);
            }
        });
    }

}
