/*
 * Lets a user set a new password using a reset token passed in through the fragment arguments. A
 * tap on send checks both fields locally and marks each bad field. Only when both fields are
 * filled and equal does it call the account repository's resetPassword with the token. The result
 * is handled on the main thread: success pops the back stack and shows a splash message, while
 * failure goes to onError. onError puts server field errors on the two fields or shows the
 * handler's dialog. onCreate must run before any click, because it creates the subscription holder
 * that runPostNewPassword adds to.
 */
package jp.pelrirel.ticketcamp.view.account;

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
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class PasswordResetConfirmFragment extends TCBaseFragment implements View.OnClickListener {
    /**
     * newInstance stores the token under this key and runPostNewPassword reads it back.
     */
    private static final String ARG_TOKEN = "token";

    private AccountRepository mRepository;
    /**
     * Holds the in-flight reset request so that pause and destroy can cancel it.
     */
    private CompositeSubscription mSubscription;
    private EditText password1Edit;
    private EditText password2Edit;
    private TextView password1ErrorLabel;
    private TextView password2ErrorLabel;
    private TextView password1ErrorMessage;
    private TextView password2ErrorMessage;

    public static PasswordResetConfirmFragment newInstance(String token) {
        PasswordResetConfirmFragment fragment = new PasswordResetConfirmFragment();
        Bundle args = new Bundle();
        args.putInt("contents_name_id", R.string.content_name_password_reset_confirmation);
        args.putString(ARG_TOKEN, token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_password_reset_confirm, container, false);

        password1Edit = (EditText) rootView.findViewById(R.id.reset_password_confirm_password1_et);
        password2Edit = (EditText) rootView.findViewById(R.id.reset_password_confirm_password2_et);
        password1ErrorLabel = (TextView) rootView.findViewById(R.id.reset_password_confirm_password1_error_label);
        password2ErrorLabel = (TextView) rootView.findViewById(R.id.reset_password_confirm_password2_error_label);
        password1ErrorMessage = (TextView) rootView.findViewById(R.id.reset_password_confirm_password1_error_message);
        password2ErrorMessage = (TextView) rootView.findViewById(R.id.reset_password_confirm_password2_error_message);
        View sendButton = rootView.findViewById(R.id.reset_password_confirm_send_button);

        sendButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRepository = getApplicationComponent().repositoryComponent().accountRepository();
        mSubscription = new CompositeSubscription();
        // clear cancels the pending request but leaves the composite usable for later clicks.
        // After unsubscribe in the destroy listener, any subscription added later is cancelled at
        // once.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request cancelled during pause never reaches its own dismissProgress, so the indicator
        // left over from it is hidden here.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        // Errors are collected rather than returned at the first one, so both fields are checked
        // and marked in a single tap.
        boolean hasErrors = false;

        String password1 = password1Edit.getText().toString();
        if (TextUtils.isEmpty(password1)) {
            // A null message shows the field's fixed error label instead of custom text.
            setFieldError(password1Edit, password1ErrorLabel, password1ErrorMessage, null);
            hasErrors = true;

        }
        else {
            resetFieldError(password1Edit, password1ErrorLabel, password1ErrorMessage);
        }
        String password2 = password2Edit.getText().toString();
        if (TextUtils.isEmpty(password2)) {
            setFieldError(password2Edit, password2ErrorLabel, password2ErrorMessage, null);
            hasErrors = true;

        }
        else if (!TextUtils.equals(password1, password2)) {
            setFieldError(password2Edit, password2ErrorLabel, password2ErrorMessage, "確認用パスワードが一致しません");
            hasErrors = true;
        }
        else {
            resetFieldError(password2Edit, password2ErrorLabel, password2ErrorMessage);
        }

        if (hasErrors) {
            DialogFragmentManager
                    .getInstance()
                    .showErrorDialog(getActivity(), "パスワードにエラーがあります");
        }
        else {
            // Both values are sent, so the server can run its own confirmation check.
            runPostNewPassword(password1, password2);
        }
    }

    private void runPostNewPassword(String newPassword1, String newPassword2) {
        showProgress(R.string.progress_message_sending);
        String token = getArguments().getString(ARG_TOKEN);
        mSubscription.add(
                mRepository.resetPassword(token, newPassword1, newPassword2)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // 成功イベント
                                    dismissProgress();
                                    // The back stack is popped before the splash message is shown,
                                    // and the activity is still taken from getActivity().
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    SplashMessage.showSplashMessage(getActivity(), "新しいパスワードを登録しました");
                                },
                                (error) -> {
                                    // エラーイベント
                                    dismissProgress();
                                    onError(error);
                                }

                        ));
    }

    /**
     * Turns a failed reset into field messages where the server named fields, and into a dialog
     * otherwise.
     */
    final void onError(Throwable e) {
        FragmentActivity activity = getActivity();

        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo errorInfo = handler.getErrorInfo();

        // Field errors are read only from a 400 response whose error info was parsed, under the
        // keys new_password1 and new_password2.
        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST && errorInfo != null) {
            String newPassword1Error = errorInfo.getFieldErrorMessage("new_password1");
            String newPassword2Error = errorInfo.getFieldErrorMessage("new_password2");
            if (newPassword1Error != null) {
                setFieldError(password1Edit, password1ErrorLabel, password1ErrorMessage, newPassword1Error);
            }
            if (newPassword2Error != null) {
                setFieldError(password2Edit, password2ErrorLabel, password2ErrorMessage, newPassword2Error);
            }
            // If any field message was shown, the dialog is skipped. A 400 response without either
            // key falls through to the dialog check.
            if (newPassword1Error != null || newPassword2Error != null) {
                return;
            }
        }

        // Errors for which isHTTPRequestError is false leave no visible sign beyond the dismissed
        // progress.
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }

    }

    /**
     * Tints the field background to the error color. A null message shows the generic label; any
     * other message hides the label and shows the message text.
     */
    private void setFieldError(View fieldView, TextView errorLabelView, TextView errorMessageView, String message) {
        fieldView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_form_error));
        if (message == null) {
            errorLabelView.setVisibility(View.VISIBLE);
            errorMessageView.setVisibility(View.GONE);
        }
        else {
            errorLabelView.setVisibility(View.GONE);
            errorMessageView.setVisibility(View.VISIBLE);
            errorMessageView.setText(message);
        }
    }

    /**
     * Undoes setFieldError by clearing the tint and hiding both the label and the message.
     */
    private void resetFieldError(View fieldView, TextView errorLabelView, TextView errorMessageView) {
        fieldView.setBackgroundColor(Color.TRANSPARENT);
        errorLabelView.setVisibility(View.GONE);
        errorMessageView.setVisibility(View.GONE);
    }
}
