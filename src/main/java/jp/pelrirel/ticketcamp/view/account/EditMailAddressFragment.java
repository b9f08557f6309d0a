/*
 * Lets the user replace their account email address. Views are bound after inflation, when the
 * current address is shown and an info page from the app's assets is loaded on each resume. On a
 * send click, the input is checked locally before `AccountRepository.changePrimaryEmail` is
 * called. The result arrives on the main thread, where success closes the screen and failure goes
 * through `onError`. The send request is held in its own `mSendSubscription`, apart from the
 * pause-cleared composite, so it is only cancelled on destroy.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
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

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_edit_mail_address)
public class EditMailAddressFragment extends TCBaseFragment {

    @ViewById(R.id.edit_mail_address_et)
    EditText mNewMailAddressEt;

    @ViewById(R.id.edit_mail_address_error_label)
    TextView mErrorLabelTv;

    @ViewById(R.id.edit_mail_address_error_message)
    TextView mErrorMessageTv;

    @ViewById(R.id.edit_mail_address_tv)
    TextView mCurrentMailAddressTv;

    @FragmentArg("contents_name")
    String title;

    @ViewById(R.id.edit_mail_address_info_web_view)
    WebView mWebView;

    private CompositeSubscription mSubscription;
    private Subscription mSendSubscription;
    private AccountRepository mRepository;

    public static EditMailAddressFragment newInstance() {
        return EditMailAddressFragment_.builder().title("登録メールアドレス").build();
    }

    @AfterViews
    void initViews() {
        // Shows the address currently held by `UserContext`, so the user sees what they are
        // replacing.
        mCurrentMailAddressTv.setText(UserContext.getInstance().getEmailAddress());
        // The fragment itself serves as the focus listener, as `TCBaseFragment` is passed where an
        // `OnFocusChangeListener` is expected.
        mNewMailAddressEt.setOnFocusChangeListener(this);
        mWebView.setVerticalScrollBarEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = getApplicationComponent().repositoryComponent().accountRepository();
        mSubscription = new CompositeSubscription();
        // `clear()` unsubscribes everything held so far but keeps the composite usable after
        // resume. `unsubscribe()` on destroy also rejects anything added later.
        addOnPauseListener(()-> mSubscription.clear());
        addOnDestroyListener(()-> mSubscription.unsubscribe());
        // The send subscription is not in the composite, so pausing mid-request does not drop its
        // result. It is only cancelled here, when the fragment is destroyed.
        addOnDestroyListener(()-> {
            if (mSendSubscription != null) {
                mSendSubscription.unsubscribe();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides any progress dialog left over from before the pause.
        dismissProgress();
        // Reloaded on every resume from the bundled `android_asset` folder, not the network.
        mWebView.loadUrl("file:///android_asset/html/email/info.html");
    }

    @SuppressWarnings("unused")
    @Click(R.id.edit_mail_address_send_btn)
    public void sendNewEmail() {
        // Three outcomes. Empty input shows only the error label. Input like "abc" fails
        // `Patterns.EMAIL_ADDRESS`, hiding the label and showing the format message. A well-formed
        // address clears both and sends the request.
        String newMailAddress = mNewMailAddressEt.getText().toString();
        int errorColor = ContextCompat.getColor(getActivity(), R.color.background_form_error);

        // 未入力チェック
        if (TextUtils.isEmpty(newMailAddress)) {
            mNewMailAddressEt.setBackgroundColor(errorColor);
            // エラーメッセージ表示
            mErrorLabelTv.setVisibility(View.VISIBLE);
            mErrorMessageTv.setVisibility(View.GONE);

        } else {
            // エラー解除
            mNewMailAddressEt.setBackgroundColor(Color.TRANSPARENT);
            mErrorLabelTv.setVisibility(View.GONE);

            if (!Patterns.EMAIL_ADDRESS.matcher(newMailAddress).matches()) {
                mNewMailAddressEt.setBackgroundColor(errorColor);
                // エラーメッセージ表示
                mErrorMessageTv.setVisibility(View.VISIBLE);
                mErrorMessageTv.setText("正しくメールアドレスを入力してください。");
            } else {
                mNewMailAddressEt.setBackgroundColor(Color.TRANSPARENT);
                // エラーメッセージ非表示
                mErrorMessageTv.setVisibility(View.GONE);
                mErrorMessageTv.setText("");

                showProgress(R.string.progress_message_sending);
                // Stored rather than added to `mSubscription`, so the request keeps running across
                // `onPause`.
                mSendSubscription = mRepository.changePrimaryEmail(newMailAddress)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(id -> {
                            // The progress is dismissed first; then the screen is popped and the
                            // splash shown on the same activity.
                            FragmentActivity activity = getActivity();
                            dismissProgress();
                            activity.onBackPressed();
                            SplashMessage.showSplashMessage(activity, R.string.dialog_message_auth_check_email_sent);

                        }, throwable -> onError(throwable));
            }
        }
    }

    /**
     * Any error dismisses the progress dialog. Only a 400 with a `new_email` field message is
     * shown inline, and it returns early with no dialog. Other HTTP request errors get the
     * handler's dialog, and anything else is not shown.
     */
    final void onError(Throwable e) {
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo info = handler.getErrorInfo();

        // エラーのため、プログレスダイアログは非表示とする
        dismissProgress();

        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST) {
            if (info != null) {
                String message = info.getFieldErrorMessage("new_email");
                if (message != null) {
                    mNewMailAddressEt.setBackgroundColor(ContextCompat.getColor(activity, R.color.background_form_error));
                    mErrorMessageTv.setVisibility(View.VISIBLE);
                    mErrorMessageTv.setText(message);
                    return;
                }
            }
        }

        if(handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

}
