/*
 * Shows the three signup checks (email verified, mobile phone verified, address registered) as
 * checkboxes and sends the user to the step that is still open. refreshView reads the flags from
 * the UserContext singleton on every resume and sets each row's checked state, clickable state and
 * hint text. onClick reads the same flags again and does one of three things: asks to resend the
 * confirmation email, swaps MobileAuthFragment into the host activity, or starts
 * EditAddressActivity. initViews must run before the first resume so that the listeners, the
 * repository and the subscription holder exist. Results of the email resend are shown as dialogs
 * on the main thread.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.EditAddressActivity;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 認証状況の確認用画面です。
 */
@EFragment(R.layout.fragment_auth_ckeck)
public class AuthCheckFragment extends TCBaseFragment implements View.OnClickListener {

    @ViewById(R.id.auth_check_email_layout)
    View mEmailLayout;
    @ViewById(R.id.auth_check_email_chk)
    CheckBox mEmailCheckBox;
    @ViewById(R.id.auth_check_email_text)
    TextView mEmailText;
    @ViewById(R.id.auth_check_mobile_auth_layout)
    View mMobileAuthLayout;
    @ViewById(R.id.auth_check_mobile_auth_chk)
    CheckBox mMobileAuthCheckBox;
    @ViewById(R.id.auth_check_mobile_auth_text)
    TextView mMobileAuthText;
    @ViewById(R.id.auth_check_address_layout)
    View mAddressLayout;
    @ViewById(R.id.auth_check_address_chk)
    CheckBox mAddressCheckBox;
    @ViewById(R.id.auth_check_address_text)
    TextView mAddressText;
    @ViewById(R.id.auth_check_to_top_btn)
    Button mGoToTopButton;
    @ViewById(R.id.auth_check_bottom_text)
    TextView mBottomText;

    /**
     * Filled from the fragment arguments under the key "contents_name_id"; newInstance sets it to
     * R.string.content_name_auth_check.
     */
    @FragmentArg("contents_name_id")
    int contentNameId;

    /**
     * Obtained in initViews from the application component and used here only for the resend-email
     * call.
     */
    private AccountRepository mRepository;
    private CompositeSubscription mSubscription;

    /**
     * Builds the fragment through AuthCheckFragment_, which writes the string id into the
     * arguments so contentNameId is set when the fragment is created.
     */
    public static AuthCheckFragment newInstance(){
        return AuthCheckFragment_.builder()
                .contentNameId(R.string.content_name_auth_check)
                .build();
    }

    @AfterViews
    void initViews(){
        // All four click targets share one listener, and onClick tells them apart by view id.
        mEmailLayout.setOnClickListener(this);
        mMobileAuthLayout.setOnClickListener(this);
        mAddressLayout.setOnClickListener(this);
        mGoToTopButton.setOnClickListener(this);

        mRepository = getApplicationComponent()
                .repositoryComponent()
                .accountRepository();

        mSubscription = new CompositeSubscription();
        // In RxJava, unsubscribe ends the holder for good and unsubscribes anything added to it
        // later, while clear only drops the current subscriptions so the holder can be reused
        // after the next resume.
        addOnDestroyListener(mSubscription::unsubscribe);
        addOnPauseListener(mSubscription::clear);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading the state again on each resume picks up changes made on other screens, such as a
        // profile stored after mobile verification or an address saved in EditAddressActivity.
        refreshView();
    }

    @Override
    protected void refreshView() {
        UserContext userContext = UserContext.getInstance();

        boolean isEmailVerified = userContext.isEmailVerified();
        boolean isMobileAuthenticated = userContext.isMobilePhoneVerified();
        boolean isInitialAddressFinished = userContext.isAddressRegistered();

        // Resolved on every refresh because it needs the attached activity.
        final int linkTextColor = ContextCompat.getColor(getActivity(), R.color.text_link);

        // メールアドレスが認証されていない場合のみクリック可能にする。
        mEmailLayout.setClickable(!isEmailVerified);
        mEmailCheckBox.setChecked(isEmailVerified);

        // Once email is verified, the other two rows become link-coloured prompts; before that,
        // their texts are left as they were.
        if(isEmailVerified){
            mEmailText.setVisibility(View.GONE);
            mMobileAuthText.setText("モバイル認証する");
            mMobileAuthText.setTextColor(linkTextColor);
            mAddressText.setText("連絡先を登録する");
            mAddressText.setTextColor(linkTextColor);
        }

        // Each row stays clickable only while its step is open, and its hint text is hidden once
        // the step is done.
        mMobileAuthLayout.setClickable(!isMobileAuthenticated);
        mMobileAuthCheckBox.setChecked(isMobileAuthenticated);
        if(isMobileAuthenticated){
            mMobileAuthText.setVisibility(View.GONE);
        }

        mAddressLayout.setClickable(!isInitialAddressFinished);
        mAddressCheckBox.setChecked(isInitialAddressFinished);
        if(isInitialAddressFinished) {
            mAddressText.setVisibility(View.GONE);
        }

        // 全ての認証が完了している場合のみトップへ戻るボタンを表示する。
        if(isEmailVerified && isMobileAuthenticated && isInitialAddressFinished){
            // Example: with all three flags true the button appears and the bottom text changes;
            // if any flag is false this method changes neither, and it never hides the button
            // again.
            mGoToTopButton.setVisibility(View.VISIBLE);
            mBottomText.setText("おめでとうございます\nチケット売買が可能になりました。");
        }
    }

    @Override
    public void onClick(View v) {
        // The cast requires the host to be AuthCheckActivity; any other host throws
        // ClassCastException here.
        AuthCheckActivity activity = (AuthCheckActivity)getActivity();
        UserContext userContext = UserContext.getInstance();

        // The flags are read again at click time instead of relying on the clickable state from
        // the last refresh.
        final boolean isEmailVerified = userContext.isEmailVerified();
        final boolean isMobilePhoneVerified = userContext.isMobilePhoneVerified();
        final boolean isAddressRegistered = userContext.isAddressRegistered();

        switch (v.getId()){
            case R.id.auth_check_email_layout:
                if(isEmailVerified == false) {
                    // The resend starts only after the positive button is pressed; the negative
                    // button just closes the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setTitle(R.string.dialog_title_confirmation)
                            .setMessage("確認メールを再送信します")
                            .setPositiveButton(R.string.button_yes, (dialog1, which) -> {
                                dialog1.dismiss();
                                runResendEmailActivationWithSuccess();
                            })
                            .setNegativeButton(R.string.button_no, null)
                            .create();
                    DialogFragmentManager.showAlertDialog(dialog);
                }
                break;
            case R.id.auth_check_mobile_auth_layout:
                // メール認証が未完了の場合は携帯認証には進めない
                if(isEmailVerified == false || isMobilePhoneVerified) {
                    break;
                }

                // Before MobileAuthFragment is swapped in, the host's right button is turned off
                // and a back icon is set on its navigation.
                activity.deactivateRightButton();
                activity.setNavigationIcon(R.drawable.ic_back_dark);
                activity.replaceFragment(MobileAuthFragment.newInstance());
                break;
            case R.id.auth_check_address_layout:
                // メール認証が未完了、または登録済みの場合は住所登録には進めない
                if(isEmailVerified == false || isAddressRegistered) {
                    break;
                }

                // 住所登録画面を表示する。
                startActivity(new Intent(activity, EditAddressActivity.class));
                break;
            case R.id.auth_check_to_top_btn:
                // Finishing the host activity leaves the whole auth-check screen.
                activity.finish();
                break;
        }
    }

    /**
     * Starts the resend request: success goes to onResendEmailFinished and any error goes to
     * onHttpStatusError.
     */
    private void runResendEmailActivationWithSuccess() {
        // Results come back on the main thread because both handlers show dialogs.
        // Held until destroy only, so pausing does not cancel the resend.
        Subscription subscription = mRepository.resendEmailActivation()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onResendEmailFinished, this::onHttpStatusError);
        addOnDestroyListener(subscription::unsubscribe);
    }

    /**
     * The Void argument carries nothing; only the completion of the request matters here.
     */
    final void onResendEmailFinished(Void _none){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.dialog_message_auth_check_email_resent));
        builder.setPositiveButton(R.string.button_ok, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogFragmentManager.updateButtonColor(dialog);
    }

    /**
     * APIErrorHandler is built from the throwable, and unlike onProfileError in
     * BaseMobileAuthFragment every error shows a dialog here.
     */
    final void onHttpStatusError(Throwable throwable){
        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), throwable);
        handler.showErrorDialog();
    }
}
