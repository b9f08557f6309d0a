/*
 * Shared screen logic for asking the server to send a password-reset message, with subclasses
 * choosing the field setup, the text read from it and the request to send. onCreate fetches the
 * repositories and a subscription set before the view exists. onViewCreated binds the views and
 * then calls the two setUp hooks. A click on the send button checks getData, shows progress and
 * subscribes to requestObserver. On success a signed-in user is first logged out through
 * runLogoutWithSuccess and then sees the thanks message, while anyone else sees the message and
 * the activity finishes at once; failures go to onError, which shows server field errors inline.
 */
package jp.pelrirel.ticketcamp.view.password;

import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.PasswordResetEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.widget.AttentionLayout;
import jp.pelrirel.ticketcamp.view.widget.SectionHeaderView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BasePasswordResetFragment extends
        TCBaseFragment implements View.OnClickListener {

    /* Internal */
    @VisibleForTesting
    View mRootView;

    protected AccountRepository mAccountRepository;
    private AuthenticationRepository mAuthRepository;

    /**
     * Created in onCreate, cleared on pause and unsubscribed on destroy, so a request in flight
     * stops delivering results once the fragment pauses.
     */
    private CompositeSubscription mSubscription;

    /* UIs */
    protected SectionHeaderView mSectionHeaderView;

    /**
     * Field, container and blank-input label shared by both subclasses; the SMS form reuses them
     * for the phone number even though the ids say email.
     */
    protected View mEditPasswordContainer;
    protected EditText mEditPasswordEditText;
    protected View mEditPasswordErrorLabel;

    protected Button mPasswordResetButton;

    protected AttentionLayout mAttentionLayout;

    /* Dependencies */
    @Inject
    RxBus mBus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_password_reset, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSectionHeaderView = (SectionHeaderView) mRootView.findViewById(R.id.section_header);

        mEditPasswordContainer = mRootView.findViewById(R.id.password_reset_email_container);
        mEditPasswordEditText = (EditText) mRootView.findViewById(R.id.password_reset_email_et);
        mEditPasswordErrorLabel = mRootView.findViewById(R.id.password_reset_email_blank_error);

        mPasswordResetButton = (Button) mRootView.findViewById(R.id.pass_reset_send_btn);

        mAttentionLayout = (AttentionLayout) mRootView.findViewById(R.id.attention_layout);

        // The hooks run after every view is bound, so subclasses can use the protected fields.
        // Listeners below are added after setUpEditText, so a watcher a subclass adds runs before
        // the clear-error watcher.
        setUpEditText();
        setUpSubmitButton();

        mPasswordResetButton.setOnClickListener(this);
        mEditPasswordEditText.setOnFocusChangeListener(this);
        // Typing into the field removes the blank-input error that onClick shows.
        mEditPasswordEditText.addTextChangedListener(FormUtils.createClearErrorWatcher(
                mEditPasswordContainer, mEditPasswordErrorLabel));
    }

    public abstract void setUpEditText();

    public abstract void setUpSubmitButton();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so the repositories are ready before any click can
        // use them.
        RepositoryComponent repositoryComponent = getApplicationComponent().repositoryComponent();
        mAccountRepository = repositoryComponent.accountRepository();
        mAuthRepository = repositoryComponent.authenticationRepository();

        mSubscription = new CompositeSubscription();
        /* Unsubscribe listener */
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides progress left showing when the fragment paused mid-request, since clear() cut off
        // that request's callbacks.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pass_reset_send_btn) {
            String data = getData();

            // Null or "" shows the inline error and sends nothing; for SMS this is the already
            // reformatted value.
            if (TextUtils.isEmpty(data)) {
                FormUtils.showError(mEditPasswordContainer, mEditPasswordErrorLabel);
                return;
            } else {
                FormUtils.clearError(mEditPasswordContainer, mEditPasswordErrorLabel);
            }

            // Show progress
            mRootView.findViewById(R.id.pass_reset_error_message).setVisibility(View.GONE);
            showProgress(R.string.progress_message_sending);

            mSubscription.add(requestObserver(data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aVoid -> {
                        // Display the thanks message when logout succeed
                        if (UserContext.getInstance().isAuthenticated()) {
                            runLogoutWithSuccess();
                        } else {
                            SplashMessage.showSplashMessage(getActivity(),
                                    getString(R.string.splash_message_send_reset_password,
                                            getString(getResetTypeResourceId())));

                            dismissProgress();
                            getActivity().finish();
                        }
                    }, throwable -> onError(throwable)));

        }
    }

    /**
     * String resource id put into the thanks splash text to name the channel used.
     */
    public abstract int getResetTypeResourceId();

    /**
     * Value sent to the server; a blank value stops the request from being made.
     */
    public abstract String getData();

    /**
     * Builds the reset request for data; onClick subscribes to it and delivers on the main thread.
     */
    public abstract Observable<Void> requestObserver(String data);

    @VisibleForTesting
    void runLogoutWithSuccess() {
        showProgress(R.string.progress_message_logging_out);
        mSubscription.add(mAuthRepository.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> {
                            SplashMessage.showSplashMessage(getActivity(),
                                    getString(R.string.splash_message_send_reset_password,
                                            getString(getResetTypeResourceId())));
                            dismissProgress();
                            TicketCampApplication.getInstance().onUserLogout();
                            getActivity().finish();
                            mBus.send(new PasswordResetEvent());
                        },
                        throwable -> {
                            dismissProgress();
                            // Do nothing when logout error
                        }));
    }


    /**
     * Reads the status and error info from APIErrorHandler. For a 400 with a non-empty email field
     * message, or failing that a phone one, the text shows under the form and the field takes the
     * error colour. Example: a 400 with an empty email message and phone "invalid" shows
     * "invalid". Otherwise a dialog appears only when the handler reports an HTTP request error,
     * so other failures just hide the progress.
     */
    final void onError(Throwable e) {
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo errorInfo = handler.getErrorInfo();

        dismissProgress();

        // Stays empty for non-400 responses or when neither field has a message, and then no
        // inline error is shown.
        String message = "";
        // Catch the error 400
        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST && errorInfo != null) {
            if (!TextUtils.isEmpty(errorInfo.getFieldErrorMessage("email"))) {
                message = errorInfo.getFieldErrorMessage("email");
            } else if (!TextUtils.isEmpty(errorInfo.getFieldErrorMessage("phone"))) {
                message = errorInfo.getFieldErrorMessage("phone");
            }

            if (!TextUtils.isEmpty(message)) {
                EditText mailForm = (EditText) mRootView.findViewById(R.id.password_reset_email_et);
                mailForm.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.background_form_error));
                TextView errorMessageView = (TextView) mRootView.findViewById(R.id.pass_reset_error_message);
                errorMessageView.setVisibility(View.VISIBLE);
                errorMessageView.setText(message);
                return;
            }
        }

        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }
}
