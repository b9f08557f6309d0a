/*
 * Lets a signed-in user change their password through a three-field form: current, new, and
 * confirmation. At view binding, each field's container and error-message view is tagged with the
 * field name used by the server. A text watcher clears a field's error mark as the user types. On
 * save, `validate()` checks only that every field is non-empty before
 * `AccountRepository.changePassword` is called. A 400 response is mapped back to the tagged views
 * by those keys. The request's subscription sits in a composite that is cleared on pause and
 * unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.activity.PasswordResetActivity;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_edit_password)
public class EditPasswordFragment extends TCBaseFragment {

    @FragmentArg("contents_name")
    String title;

    /**
     * Each container's tag and the tag of its error-message view hold the same key. `onError`
     * relies on this to pair them.
     */
    @ViewsById({R.id.edit_current_password_container, R.id.edit_new_password_container, R.id.edit_new_password_confirm_container})
    List<View> mFormViews;
    @ViewsById({R.id.edit_current_password_error_message, R.id.edit_new_password_error_message, R.id.edit_new_password_confirm_error_message})
    List<TextView> mErrorMessageViews;

    @ViewById(R.id.edit_current_password_et)
    EditText mCurrentPasswordEt;
    @ViewById(R.id.edit_current_password_container)
    View mCurrentPasswordContainer;
    @ViewById(R.id.edit_current_password_error_label)
    View mCurrentPasswordErrorLabel;
    @ViewById(R.id.edit_current_password_error_message)
    TextView mCurrentPassErrorView;

    @ViewById(R.id.edit_new_password_et)
    EditText mNewPasswordEt;
    @ViewById(R.id.edit_new_password_container)
    View mNewPasswordContainer;
    @ViewById(R.id.edit_new_password_error_label)
    View mNewPasswordErrorLabel;
    @ViewById(R.id.edit_new_password_error_message)
    TextView mNewPassErrorView;

    @ViewById(R.id.edit_new_password_confirm_et)
    EditText mNewPasswordConfirmEt;
    @ViewById(R.id.edit_new_password_confirm_container)
    View mNewPasswordConfirmContainer;
    @ViewById(R.id.edit_new_password_confirm_error_label)
    View mNewPasswordConfirmErrorLabel;
    @ViewById(R.id.edit_new_password_confirm_error_message)
    TextView mNewPassConfirmErrorView;

    private AccountRepository mRepository;
    private CompositeSubscription mSubscription;

    /**
     * Field names as the server reports them in 400 error info. They must match the keys that
     * `getFieldErrorMessage` is called with.
     */
    private static final String KEY_OLD_PASS = "old_password";
    private static final String KEY_NEW_PASS = "new_password1";
    private static final String KEY_NEW_PASS_CONFIRM = "new_password2";

    public static EditPasswordFragment newInstance() {
        return EditPasswordFragment_.builder().title("パスワードの変更").build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout named in `@EFragment` and returns it as the fragment's view.
        return inflater.inflate(R.layout.fragment_edit_password, container, false);
    }

    @AfterViews
    void initViews() {
        mCurrentPasswordContainer.setTag(KEY_OLD_PASS);
        mCurrentPasswordEt.setOnFocusChangeListener(this);
        // The watcher clears the container's error background and label when the text changes, so
        // a fixed field loses its mark before the next save.
        mCurrentPasswordEt.addTextChangedListener(FormUtils.createClearErrorWatcher(mCurrentPasswordContainer, mCurrentPasswordErrorLabel));

        mCurrentPassErrorView.setTag(KEY_OLD_PASS);

        mNewPasswordContainer.setTag(KEY_NEW_PASS);
        mNewPasswordEt.setOnFocusChangeListener(this);
        mNewPasswordEt.addTextChangedListener(FormUtils.createClearErrorWatcher(mNewPasswordContainer, mNewPasswordErrorLabel));

        mNewPassErrorView.setTag(KEY_NEW_PASS);

        mNewPasswordConfirmContainer.setTag(KEY_NEW_PASS_CONFIRM);
        mNewPasswordConfirmEt.setOnFocusChangeListener(this);
        mNewPasswordConfirmEt.addTextChangedListener(FormUtils.createClearErrorWatcher(mNewPasswordConfirmContainer, mNewPasswordConfirmErrorLabel));

        mNewPassConfirmErrorView.setTag(KEY_NEW_PASS_CONFIRM);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().accountRepository();
        mSubscription = new CompositeSubscription();
        // Unlike a send held apart, this composite holds the change request, so `clear()` on pause
        // cancels it and neither callback runs. The progress left showing is then hidden in
        // `onResume`.
        addOnPauseListener(()-> mSubscription.clear());
        addOnDestroyListener(()-> mSubscription.unsubscribe());
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissProgress();
    }

    @SuppressWarnings("unused")
    @Click(R.id.edit_password_reset_btn)
    public void resetPassword() {
        Intent intent = new Intent(getActivity(), PasswordResetActivity.class);
        startActivity(intent);
    }

    @SuppressWarnings("unused")
    @Click(R.id.edit_password_save_btn)
    public void changePassword() {
        if (!validate()) {
            return;
        }
        // Only reached once all three fields are non-empty. Both new-password values are sent as
        // entered, and any comparison between them is left to the server.
        showProgress();
        String oldPassword = mCurrentPasswordEt.getText().toString();
        String newPassword1 = mNewPasswordEt.getText().toString();
        String newPassword2 = mNewPasswordConfirmEt.getText().toString();

        Subscription s = mRepository.changePassword(oldPassword, newPassword1, newPassword2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (v)-> {
                            // The splash is shown and the progress dismissed before
                            // `onBackPressed` pops this screen, while `getActivity()` still
                            // returns the host.
                            SplashMessage.showSplashMessage(getActivity(), "更新しました");
                            dismissProgress();
                            getActivity().onBackPressed();
                        },
                        (t)-> onError(t));
        // Added to the composite so a pause or destroy cancels the pending callbacks.
        mSubscription.add(s);
    }

    /**
     * Each field is checked without short-circuiting, so every empty field is marked in one pass
     * and every filled one is cleared. For example, with only the confirmation empty, the result
     * is false and only that field shows an error.
     */
    private boolean validate() {
        boolean hasError = false;
        // 未入力チェック
        if (TextUtils.isEmpty(mCurrentPasswordEt.getText().toString())) {
            hasError = true;
            FormUtils.showError(mCurrentPasswordContainer, mCurrentPasswordErrorLabel);
        } else {
            FormUtils.clearError(mCurrentPasswordContainer, mCurrentPasswordErrorLabel);
        }
        // 未入力チェック
        if (TextUtils.isEmpty(mNewPasswordEt.getText().toString())) {
            hasError = true;
            FormUtils.showError(mNewPasswordContainer, mNewPasswordErrorLabel);
        } else {
            FormUtils.clearError(mNewPasswordContainer, mNewPasswordErrorLabel);
        }
        // 未入力チェック
        if (TextUtils.isEmpty(mNewPasswordConfirmEt.getText().toString())) {
            hasError = true;
            FormUtils.showError(mNewPasswordConfirmContainer, mNewPasswordConfirmErrorLabel);
        } else {
            FormUtils.clearError(mNewPasswordConfirmContainer, mNewPasswordConfirmErrorLabel);
        }
        return !hasError;
    }

    /**
     * Dismisses progress first, then handles only a 400 with error info inline. Any other HTTP
     * request error shows the handler's dialog, and errors that are not HTTP request errors show
     * nothing.
     */
    final void onError(Throwable e) {
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo info = handler.getErrorInfo();
        dismissProgress();

        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST && info != null) {
            int errorColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);
            // 最初にエラーのある入力欄だけを表示する
            for (View container : mFormViews) {
                String key = (String) container.getTag();
                String message = info.getFieldErrorMessage(key);
                if (message != null) {
                    container.setBackgroundColor(errorColor);
                    for (TextView tv : mErrorMessageViews) {
                        // None of the three keys ends with another key, so exactly one message
                        // view matches and shows the text. The other two are hidden and emptied.
                        if (key.endsWith((String) tv.getTag())) {
                            tv.setVisibility(View.VISIBLE);
                            tv.setText(message);
                        } else {
                            tv.setVisibility(View.GONE);
                            tv.setText("");
                        }
                    }
                    // Returning here skips the error dialog. If no container key has a message,
                    // control falls through to the dialog check.
                    return;
                }
            }
        }

        if(handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

}
