/*
 * Shows a form for asking that a performance be listed, with name, content and email fields. Once
 * the views are bound, it prefills the name from categoryName and, for authenticated users, the
 * email from UserContext or from a profile fetch. The send button checks name and content first
 * and checks the email only if both pass; it then calls ContactRepository.requestEvent while a
 * progress indicator is shown. Success shows a dialog that finishes the activity. A 400 response
 * puts the first matching field error back onto the form by way of view tags. All requests share
 * one CompositeSubscription, which is cleared on pause and unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.ContactRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.rx.EmptyOnError;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.HookedEditText;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.ViewsById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_perform_request)
public class PerformanceRequestFragment extends TCBaseFragment implements HookedEditText.OnKeyPreImeListener {
    /**
     * Each input and its error text carry the same tag. onError passes the tag to
     * getFieldErrorMessage and uses it to pair an input with its error view.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_EMAIL = "email";
    /**
     * newInstance always sets this to the performance-request string resource, under the
     * "contents_name_id" key.
     */
    @FragmentArg("contents_name_id")
    int contentNameId;
    /**
     * Optional; when non-empty it is written into the name field in initViews.
     */
    @FragmentArg
    String categoryName;
    @ViewById(R.id.perform_request_name)
    EditText mRequestName;
    @ViewById(R.id.perform_request_name_error_message)
    TextView mRequestNameErrorMessage;
    @ViewById(R.id.perform_request_content)
    HookedEditText mRequestContent;
    @ViewById(R.id.perform_request_content_error_message)
    TextView mRequestContentErrorMessage;
    @ViewById(R.id.perform_request_mail)
    EditText mRequestMail;
    @ViewById(R.id.perform_request_mail_error_message)
    TextView mRequestMailErrorMessage;
    @ViewById(R.id.form_wrapper)
    View mWrapper;
    /**
     * List order is name, content, mail; onError scans it in this order, so the earliest field
     * with a server error wins.
     */
    @ViewsById({
            R.id.perform_request_name,
            R.id.perform_request_content,
            R.id.perform_request_mail
    })
    List<EditText> mFormList;
    @ViewsById({
            R.id.perform_request_name_error_message,
            R.id.perform_request_content_error_message,
            R.id.perform_request_mail_error_message
    })
    List<TextView> mFormErrorMessageList;
    private AccountRepository mAccountRepository;
    private ContactRepository mContactRepository;
    /**
     * Created in onCreate, so it exists before any view callback can add to it.
     */
    private CompositeSubscription mSubscription;

    /**
     * No category, so the name field starts empty.
     */
    public static PerformanceRequestFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Values go through the builder into the argument Bundle, and the returned object is the
     * PerformanceRequestFragment_ subclass that reads them back.
     */
    public static PerformanceRequestFragment newInstance(@Nullable String categoryName) {
        return PerformanceRequestFragment_.builder()
                .contentNameId(R.string.content_name_performance_request)
                .categoryName(categoryName)
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RepositoryComponent repositoryComponent = getApplicationComponent().repositoryComponent();
        mAccountRepository = repositoryComponent.accountRepository();
        mContactRepository = repositoryComponent.contactRepository();
        mSubscription = new CompositeSubscription();
        // clear() drops in-flight requests on pause but leaves the composite usable on resume;
        // unsubscribe() on destroy ends it for good.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    /**
     * Runs from onViewChanged once fields are bound. All three inputs report focus changes, but
     * only the content field gets the pre-IME key hook.
     */
    @AfterViews
    void initViews() {
        mRequestName.setTag(KEY_NAME);
        mRequestName.setOnFocusChangeListener(this);
        mRequestNameErrorMessage.setTag(KEY_NAME);
        mRequestContent.setTag(KEY_CONTENT);
        mRequestContent.setOnFocusChangeListener(this);
        mRequestContent.setOnKeyPreImeListener(this);
        mRequestContentErrorMessage.setTag(KEY_CONTENT);
        mRequestMail.setTag(KEY_EMAIL);
        mRequestMail.setOnFocusChangeListener(this);
        mRequestMailErrorMessage.setTag(KEY_EMAIL);
        if (!TextUtils.isEmpty(categoryName)) {
            mRequestName.setText(categoryName);
            // The name is already filled, so focus goes straight to the content field.
            mRequestContent.requestFocus();
        }

        // Guests get no prefill and type the email themselves.
        if (UserContext.getInstance().isAuthenticated()) {
            loadData();
        }
    }

    @Override
    public void loadData() {
        setMailAddress();
    }

    /**
     * Uses the email cached in UserContext when present. Otherwise it fetches the profile, caches
     * it through setProfile and fills the field. EmptyOnError swallows fetch errors, so on failure
     * the field stays empty.
     */
    private void setMailAddress() {
        String mail = UserContext.getInstance().getEmailAddress();
        if (mail != null) {
            mRequestMail.setText(mail);
        } else {
            mSubscription.add(mAccountRepository.getProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            it -> {
                                UserContext.getInstance().setProfile(it);
                                mRequestMail.setText(it.getEmail());
                            }, new EmptyOnError()
                    ));
        }
    }

    /**
     * The name is tested only for emptiness. Content first passes through Util.rTrim. The error
     * labels are looked up on the activity, not on the fragment view.
     */
    @Click(R.id.request_send_btn)
    void onClick() {
        FragmentActivity activity = getActivity();
        int errorColor = ContextCompat.getColor(activity, R.color.background_form_error);
        View error;
        String name = mRequestName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mRequestName.setBackgroundColor(errorColor);
            error = activity.findViewById(R.id.perform_request_name_error_label);
            error.setVisibility(View.VISIBLE);
        } else {
            // Colour 0 clears the error highlight left by an earlier failed attempt.
            mRequestName.setBackgroundColor(0);
            error = activity.findViewById(R.id.perform_request_name_error_label);
            error.setVisibility(View.GONE);
        }

        String content = Util.rTrim(mRequestContent.getText().toString());
        if (TextUtils.isEmpty(content)) {
            mRequestContent.setBackgroundColor(errorColor);
            error = activity.findViewById(R.id.perform_request_content_error_label);
            error.setVisibility(View.VISIBLE);
        } else {
            mRequestContent.setBackgroundColor(0);
            error = activity.findViewById(R.id.perform_request_content_error_label);
            error.setVisibility(View.GONE);
        }

        // The label visibilities set just above act as the pass/fail result. If either label is
        // showing, the email is not checked, no request is sent, and any old email error stays as
        // it was.
        if (activity.findViewById(R.id.perform_request_name_error_label).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.perform_request_content_error_label).getVisibility() != View.VISIBLE) {
            TextView mReset = (TextView) activity.findViewById(R.id.perform_request_mail_error_message);
            String mail = mRequestMail.getText().toString();
            // A bad address is reported twice: as inline text under the field and in an error
            // dialog.
            if (!Util.isValidEmail(mail)) {
                mRequestMail.setBackgroundColor(errorColor);
                mReset.setVisibility(View.VISIBLE);
                mReset.setText("正しくメールアドレスを入力してください。");
                DialogFragmentManager.getInstance().showErrorDialog(getActivity(), "正しくメールアドレスを入力してください。");
            } else {
                mRequestMail.setBackgroundColor(0);
                mReset.setVisibility(View.GONE);
                mReset.setText("");
                // Progress is shown before subscribing; onNext and onError both dismiss it.
                showProgress(R.string.progress_message_sending);
                mSubscription.add(mContactRepository.requestEvent(name, content, mail)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onNext, this::onError));
            }
        }
    }

    /**
     * The OK button of the confirmation dialog finishes the host activity, which closes the form.
     */
    void onNext(Void result) {
        dismissProgress();
        DialogFragmentManager.getInstance().showOkListenerDialog(
                getActivity(),
                "公演情報の登録依頼を受け付けました",
                "ご依頼内容を確認の上、掲載判断させて頂きます。掲載判断の場合は通常は24時間以内に反映されます。",
                (dialog, which) -> getActivity().finish()
        );
    }

    /**
     * Only a 400 response with error info is mapped onto fields. For example, with errors for
     * "content" and "email", the scan reaches content first: it is highlighted, gets a dialog and
     * shows its inline text, while the email error is ignored.
     */
    final void onError(Throwable e) {
        dismissProgress();
        FragmentActivity context = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(context, e);
        APIErrorInfo errorInfo = handler.getErrorInfo();
        String err_key, value;
        boolean showDialog = false;
        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST && errorInfo != null) {
            BREAK:
            for (View v : mFormList) {
                err_key = (String) v.getTag();
                if ((value = errorInfo.getFieldErrorMessage(err_key)) != null) {
                    int color = ContextCompat.getColor(context, R.color.background_form_error);
                    v.setBackgroundColor(color);
                    DialogFragmentManager.getInstance().showErrorDialog(context, value);
                    showDialog = true;
                    for (TextView txtErrorView : mFormErrorMessageList) {
                        // Keys come from the input tags and the error views share those tags, so a
                        // match picks the error text under the failing input. Every other error
                        // text is hidden and emptied.
                        if ((err_key).endsWith((String) txtErrorView.getTag())) {
                            txtErrorView.setVisibility(View.VISIBLE);
                            txtErrorView.setText(value);
                        } else {
                            txtErrorView.setVisibility(View.GONE);
                            txtErrorView.setText("");
                        }
                    }
                    break BREAK;
                }
            }
            // No field error matched: fall back to the general error dialog.
            if (!showDialog && handler.isHTTPRequestError()) handler.showErrorDialog();
        } else if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The base fragment handles focus first; the content field then also resets app-bar
        // scrolling with a value of 100.
        super.onFocusChange(v, hasFocus);
        if (v.getId() == R.id.perform_request_content) {
            resetAppBarScrolling(100);
        }
    }

    // Back key while editing the content moves focus away instead of leaving the screen.
    @Override
    public HookedEditText.OnKeyPreImeListenerResult onKeyPreIme(int keyCode, KeyEvent event) {
        // TRUE marks the back key as handled, so it only takes focus away from the content field.
        // Any other key, or a back press while content is not focused, returns PASS.
        if (keyCode == KeyEvent.KEYCODE_BACK && mRequestContent.hasFocus()) {
            mWrapper.requestFocus();
            return HookedEditText.OnKeyPreImeListenerResult.TRUE;
        }
        return HookedEditText.OnKeyPreImeListenerResult.PASS;
    }
}
