/*
 * Shows the sign-up form for a user who arrived through an SNS login, prefilled with the SNS name
 * and email, then registers the account and links the SNS account to it. On send, submit checks
 * the three required fields and calls runSignUp. A successful sign-up leads to runLogin with the
 * same AuthData, and a successful login stores the session, fetches the profile and starts the SNS
 * association, whose result decides the next screen. Invitation codes are checked on the server
 * when onInvitationCodeFilled is called, and replies for text no longer in the field are dropped.
 * All requests share one CompositeSubscription that is cleared on pause and unsubscribed on
 * destroy.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.repository.CampaignsRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.entity.CreatedUserEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * SNSでログインした場合に実行する新規登録処理画面を表示する <br>
 * <p/>
 * SNSのデータと、入力したデータを送信して新規登録と同時にSNSアカウントの連携も行う <br>
 */
@EFragment(R.layout.fragment_signup_with_sns)
public class SignUpWithSNSFragment
        extends BaseSignUpFragment
        implements View.OnClickListener {

    /** View will be used */
    private TextView mInvitationCodeErrorTv;
    /**
     * Its text is checked on the server through checkInvitationCode, and the current text is
     * compared with each reply so that only the latest code decides the field's state.
     */
    private EditText mInviteCodeEt;

    private View mEmailError;
    private View mPasswordError;
    private View mUserNameError;

    private EditText mPasswordEt;
    private EditText mUserNameEt;

    private View mEmailLayout;
    private View mUserNameLayout;
    private View mPasswordLayout;
    private View mInviteCodeLayout;

    private EditText mEmailEt;

    /**
     * Kept from onViewCreated so that onSignUpError can look up the per-field server error text
     * views that have no fields of their own.
     */
    private View mRootView;

    /**
     * Sits beside the invitation code field: shown while a check runs, switched to a success image
     * on a matching reply, hidden on failure or when the field is cleared.
     */
    private LoadingProgressView mLoadingProgressView;

    /**
     * 使用するRepository
     */
    AccountRepository mAccountRepository;
    /**
     * Used both for the login right after sign-up and for linking the SNS account.
     */
    AuthenticationRepository mAuthRepository;
    CampaignsRepository mCampaignsRepository;

    /** Subscriptions */
    CompositeSubscription mSubscription;

    /** True once the SNS association has started; its result then decides the next screen */
    private boolean mAssociationStarted;

    /**
     * Prefilled into the user name field; the user may change it before sending.
     */
    @FragmentArg("name")
    String name;

    @FragmentArg("email")
    String email;

    /**
     * Filled by the SNS login; runSignUp writes the typed email and password into it, so the later
     * login and association calls carry them.
     */
    @FragmentArg
    AuthData authData;

    // SNSログインボタン名表示用のString Resource ID
    @FragmentArg("contents_name_id")
    int titleResourceId;

    public static SignUpWithSNSFragment newInstance(AuthData authData, String email, String name) {
        // ヘッダのタイトルに表示する文字列のString Resource IDを選択
        int titleResId;
        // Picks the header title per SNS type; for example TWITTER gives
        // R.string.signup_sns_twitter.
        switch (authData.getType()) {
            case YAHOO_JP:
                titleResId = R.string.signup_sns_yahoo_jp;
                break;
            case GOOGLE:
                titleResId = R.string.signup_sns_google;
                break;
            case TWITTER:
                titleResId = R.string.signup_sns_twitter;
                break;
            case FACEBOOK:
                titleResId = R.string.signup_sns_facebook;
                break;
            default:
                // Any type not listed leaves 0, meaning no title resource.
                titleResId = 0;
        }

        SignUpWithSNSFragment fragment = SignUpWithSNSFragment_.builder()
                .email(email)
                .name(name)
                .titleResourceId(titleResId)
                .authData(authData)
                .build();

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_with_sns, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // ユーザ名入力関係
        mUserNameLayout = view.findViewById(R.id.sign_up_user_name_wrapper);
        mUserNameError = view.findViewById(R.id.sign_up_user_name_blank_error);
        mUserNameEt = (EditText) view.findViewById(R.id.sign_up_user_name_et);
        // The fragment itself is the focus listener, so focus handling comes from the base class,
        // since this class declares only OnClickListener.
        mUserNameEt.setOnFocusChangeListener(this);
        // The watcher clears this field's error marks as soon as the text changes; the prefill
        // below also fires it, which only clears marks that are not yet shown.
        mUserNameEt.addTextChangedListener(FormUtils.createClearErrorWatcher(mUserNameLayout, mUserNameError));
        // 名前欄には以下をそのまま仮入力しておく（任意で変更可）
        mUserNameEt.setText(name);

        // E-mail Address関係
        mEmailLayout = view.findViewById(R.id.sign_up_email_wrapper);
        mEmailError = view.findViewById(R.id.sign_up_email_blank_error);
        mEmailEt = (EditText) view.findViewById(R.id.sign_up_email_et);
        mEmailEt.setOnFocusChangeListener(this);
        mEmailEt.addTextChangedListener(FormUtils.createClearErrorWatcher(mEmailLayout, mEmailError));
        // メールアドレス欄には以下をそのまま仮入力しておく（任意で変更可）
        mEmailEt.setText(email);

        // Password入力関係
        mPasswordLayout = view.findViewById(R.id.sign_up_password_wrapper);
        mPasswordError = view.findViewById(R.id.sign_up_password_blank_error);
        mPasswordEt = (EditText) view.findViewById(R.id.sign_up_password_et);
        mPasswordEt.setOnFocusChangeListener(this);
        // The password is never prefilled, so the user always types it.
        mPasswordEt.addTextChangedListener(FormUtils.createClearErrorWatcher(mPasswordLayout, mPasswordError));

        // Invitation code areas
        mInviteCodeLayout = view.findViewById(R.id.sign_up_invitation_code_wrapper);
        mInviteCodeEt = (EditText) view.findViewById(R.id.sign_up_invitation_code_et);
        mInvitationCodeErrorTv = (TextView) view.findViewById(R.id.sign_up_invitation_code_error_message);

        // Loading Progress
        mLoadingProgressView = (LoadingProgressView) view.findViewById(R.id.sign_up_invitation_code_progress);

        // inserts the callback on it
        mInviteCodeEt.addTextChangedListener(invitationCodeWatcher);

        // Notes views
        TextView noteTv = (TextView) view.findViewById(R.id.sign_up_form_note);
        noteTv.setText(createNoteString());
        noteTv.setMovementMethod(LinkMovementMethod.getInstance());

        // Send Button
        view.findViewById(R.id.sign_up_send_btn).setOnClickListener(this);

        // Stored last, after every view lookup, for onSignUpError.
        mRootView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onViewCreated, so the repositories are ready before any click can start a
        // request.
        RepositoryComponent component = getApplicationComponent().repositoryComponent();
        mAccountRepository = component.accountRepository();
        mAuthRepository = component.authenticationRepository();
        mCampaignsRepository = component.campaignsRepository();

        // One composite holds every request this screen starts, so a single call can cancel them
        // all.
        mSubscription = new CompositeSubscription();

        // clear on pause, unsubscribe on destroy
        addOnPauseListener(mSubscription::clear);
        // clear on pause cancels running requests but keeps the composite usable for later adds;
        // unsubscribe on destroy also makes any later add be cancelled at once.
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    // region Events

    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener.
        switch (v.getId()) {
            case R.id.sign_up_send_btn:
                submit();
                break;
        }
    }

    /**
     * 新規登録を実行するメソッド <br>
     * Repository経由で新規登録APIを呼び出す
     */
    @VisibleForTesting
    void runSignUp(String userName, String email, String password, @Nullable String invitationCode) {
        // Set before the request so that runLogin logs in with exactly the credentials just
        // registered.
        authData.setEmail(email);
        authData.setPassword(password);

        // ui setting
        showProgress(R.string.progress_message_sending);

        // An empty invitation code field arrives here as an empty string, not null, and is sent as
        // given.
        Observable<CreatedUserEntity> observable = mAccountRepository.signup(userName, email, password, invitationCode);

        // Results are handled on the main thread because both handlers touch views; on success the
        // progress stays shown while login continues.
        mSubscription.add(
                observable
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> runLogin(authData), this::onSignUpError)
        );
    }

    /**
     * Second step of the chain; a failure here does not undo the registration that has already
     * succeeded.
     */
    private void runLogin(AuthData authData) {
        mSubscription.add(
                mAuthRepository.login(authData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            // UserContext Settings
                            TicketCampApplication app = TicketCampApplication.getInstance();
                            // Stores the new user id and access token so the later profile and
                            // association calls run as the new user.
                            app.onUserSignUp(entity.getUserId(), entity.getAccessToken());

                            // ユーザ情報を取得し、SNSアカウントを連携する
                            runLoadAccountWithSuccess();
                            // Called right after the profile request is subscribed; because
                            // results come through the main thread, mAssociationStarted is already
                            // true when onGetProfile runs, so the association result decides
                            // navigation.
                            runAssociateWithData(authData);
                        }, error -> {
                            // ログイン失敗の場合、連携失敗として運用
                            dismissProgress();
                            // A failed login is handled like a failed association: the same dialog
                            // is shown and the screen closes with RESULT_OK.
                            showAssociationFailureDialog();
                        })
        );
    }

    /**
     * Associate the SNS account
     *
     * @param authData
     */
    private void runAssociateWithData(AuthData authData) {
        // Set before subscribing so that any profile reply that arrives later skips its own
        // navigation.
        mAssociationStarted = true;
        mSubscription.add(
                mAuthRepository.associateSnsAccount(authData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> {
                            // On success the login screen moves on to the provisional sign-up
                            // completion screen, added with a back-stack flag of true; this cast
                            // needs the host to be LoginActivity.
                            dismissProgress();
                            ((LoginActivity) getActivity()).replaceFragment(CompleteProvisionalSignUpFragment.newInstance(), true);
                        }, error -> {
                            dismissProgress();
                            showAssociationFailureDialog();
                        })
        );
    }

    /**
     * 連携失敗のダイアログを表示する <br>
     */
    private void showAssociationFailureDialog() {
        // The dialog text is a fixed literal, not a string resource.
        final String message = "\u9023\u643a\u3067\u304d\u307e\u305b\u3093\u3067\u3057\u305f\u3002\u30e1\u30fc\u30eb\u30a2\u30c9\u30ec\u30b9\u3068\u30d1\u30b9\u30ef\u30fc\u30c9\u3067\u306e\u30ed\u30b0\u30a4\u30f3\u306f\u6709\u52b9\u306b\u306a\u3063\u3066\u3044\u307e\u3059\u3002";
        DialogFragmentManager
                .getInstance()
                .showOkListenerDialog(
                        getActivity(),
                        getString(R.string.dialog_title_error),
                        message,
                        (dialog, which) -> {
                            FragmentActivity activity = getActivity();
                            // The fragment may be detached by the time OK is pressed; without an
                            // activity nothing is done.
                            if (activity != null) {
                                dismissProgress();
                                SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);
                                // 要求されたログインフラグメントを呼び出し元に返す
                                Intent data = new Intent();
                                // Hands the fragment that asked for login back to the caller; the
                                // cast needs the host to be LoginActivity.
                                data.putExtra("required_login_fragment",
                                        ((LoginActivity) activity).mRequiredLoginFragment);
                                activity.setResult(Activity.RESULT_OK, data);
                                activity.finish();
                            }
                        }
                );
    }

    private void runLoadAccountWithSuccess() {
        // 認証済みであれば、ユーザ情報を取得する
        if (UserContext.getInstance().isAuthenticated()) {
            // Only runs when UserContext reports a session, which onUserSignUp in runLogin has
            // just set; a failed fetch is ignored and leaves the profile unset.
            mSubscription.add(
                    mAccountRepository.getProfile()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(entity -> onGetProfile(entity), error -> {
                            })
            );
        }
    }

    /**
     * Event on the ProfileEntity fetched
     *
     * @param entity
     */
    final void onGetProfile(ProfileEntity entity) {
        // The profile is always stored, even when navigation below is skipped.
        UserContext userContext = UserContext.getInstance();
        userContext.setProfile(entity);

        // Navigation is left to the association result once the association has started.
        if (mAssociationStarted) {
            // Returning here leaves progress and navigation to runAssociateWithData's handlers.
            return;
        }

        FragmentActivity activity = getActivity();
        // Both branches below finish the activity, so progress is dismissed once beforehand.
        dismissProgress();

        // 登録が完了していれば結果を返して終了する
        // 完了していない場合は情報認証画面へ遷移する
        if (userContext.isRegistrationCompleted()) {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);

            // 要求されたログインフラグメントを呼び出し元に返す
            Intent data = new Intent();
            data.putExtra("required_login_fragment",
                    ((LoginActivity) activity).mRequiredLoginFragment);
            // Finished with RESULT_OK so the caller learns login succeeded and which fragment it
            // asked for.
            activity.setResult(Activity.RESULT_OK, data);
        } else {
            // 情報認証画面に遷移するパターン
            SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);
            // Registration still needs details, so the user is sent to AuthCheckActivity before
            // this activity finishes.
            Intent intent = new Intent(activity, AuthCheckActivity.class);
            startActivity(intent);
        }

        // Runs on both branches; the caller gets RESULT_OK only on the completed branch.
        activity.finish();
    }

    /**
     * 新規登録失敗時の処理 <br>
     */
    final void onSignUpError(Throwable error) {
        // The handler works out the HTTP status and any field errors from the failure.
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, error);
        APIErrorInfo errorInfo = handler.getErrorInfo();

        dismissProgress();

        // Field messages are only read for a 400 with parsed error info; any other failure goes
        // straight to the request-error check below.
        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST && errorInfo != null) {
            // バリデーションエラーの場合(APIから取得したエラーメッセージを表示)
            String usernameMessage = errorInfo.getFieldErrorMessage("username");
            String emailMessage = errorInfo.getFieldErrorMessage("email");
            String passwordMessage = errorInfo.getFieldErrorMessage("password");

            // Invitation code error message
            String invitationCodeMessage = errorInfo.getFieldErrorMessage("invitation_code");

            // Stays false when a 400 carries no message for the four known fields, so the generic
            // dialog can still appear.
            boolean foundError = false;
            // ユーザー名
            if (usernameMessage != null) {
                foundError = true;
                // The three-argument form is passed View.GONE for the blank-input view, and the
                // server's message is shown in a separate text view instead.
                FormUtils.showError(mUserNameLayout, mUserNameError, View.GONE);
                TextView errorTv = (TextView) mRootView.findViewById(R.id.sign_up_user_name_error_message);
                errorTv.setText(usernameMessage);
                errorTv.setVisibility(View.VISIBLE);
            }

            // メールアドレス
            if (emailMessage != null) {
                foundError = true;
                FormUtils.showError(mEmailLayout, mEmailError, View.GONE);
                TextView errorTv = (TextView) mRootView.findViewById(R.id.sign_up_email_error_message);
                errorTv.setText(emailMessage);
                errorTv.setVisibility(View.VISIBLE);
            }

            // パスワード
            if (passwordMessage != null) {
                foundError = true;
                FormUtils.showError(mPasswordLayout, mPasswordError, View.GONE);
                TextView errorTv = (TextView) mRootView.findViewById(R.id.sign_up_password_error_message);
                errorTv.setText(passwordMessage);
                errorTv.setVisibility(View.VISIBLE);
            }

            if (invitationCodeMessage != null) {
                foundError = true;
                // The invitation code field has no blank-error view, so null is passed.
                FormUtils.showError(mInviteCodeLayout, null);
                mInvitationCodeErrorTv.setText(invitationCodeMessage);
                mInvitationCodeErrorTv.setVisibility(View.VISIBLE);
            }

            // Field messages already explain the failure, so no dialog is shown in addition.
            if (foundError) {
                return;
            }
        }

        // httpリクエストエラー
        if (handler.isHTTPRequestError()) {
            // Only request errors get a dialog; other failures show nothing beyond the dismissed
            // progress.
            handler.showErrorDialog();
        }
    }

    /**
     * Invitation code validation success
     *
     * @param code
     */
    final void onSuccessInvitationCode(InvitationCodeEntity code) {
        // The reply carries the code that was checked, so it can be matched with the field.
        String codeStr = code.getInvitationCode();
        // validation for the code and Field text
        if (!codeStr.equals(mInviteCodeEt.getText().toString())) {
            // The user has typed something else since this check began, so this reply is stale and
            // changes nothing.
            return;
        }

        // Marks the field as valid and hides any earlier error text.
        mLoadingProgressView.showSuccessImage();
        FormUtils.clearError(mInviteCodeLayout, null);
        mInvitationCodeErrorTv.setVisibility(View.GONE);
    }

    final void onFailedInvitationCode(Throwable throwable) {
        // Hidden whatever the cause, so the spinner never stays visible after a failure.
        mLoadingProgressView.hide();
        // The error text view is shown for every failure, but the field layout is marked only for
        // 404 below.
        mInvitationCodeErrorTv.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, throwable);
        // A 404 means the code does not exist; for other failures the layout is left as it was.
        if (handler.getStatusCode() == HttpStatusCode.NOT_FOUND) {
            // Invitation code not found
            FormUtils.showError(mInviteCodeLayout, null);
        }
    }

    /**
     * Invitation codeをチェックする <br>
     */
    private void checkInvitationCode(String invitationCode) {
        // Each filled code starts its own request, and none is cancelled when the text changes;
        // the match checks on success and failure keep only the current code's result.
        mSubscription.add(
                mCampaignsRepository.checkInvitationCode(invitationCode)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(entity -> onSuccessInvitationCode(entity),
                                error -> {
                                    // A failure for a code that no longer matches the field is ignored.
                                    if (invitationCode.equals(mInviteCodeEt.getText().toString())) {
                                        // For example, a check for "AB" that fails after the field
                                        // reads "ABC" is dropped here.
                                        onFailedInvitationCode(error);
                                    }
                                })
        );
    }

    @Override
    protected void onInvitationCodeFilled(String invitationCode) {
        // The spinner shows at once and stays until a matching reply or a clear.
        mLoadingProgressView.show();
        checkInvitationCode(invitationCode);
    }

    @Override
    protected void onInvitationCodeNotFilled() {
        // reset on the show error message
        mInvitationCodeErrorTv.setVisibility(View.GONE);
        // Clears what a failed check marked; together with the match checks, any reply that
        // arrives after this is ignored because the field text differs.
        FormUtils.clearError(mInviteCodeLayout, null);
        mLoadingProgressView.hide();
    }

    /**
     * 入力フォームからデータを取得して、APIへ送信する <br>
     * 未入力の項目があればエラーを表示し、それ以外のエラーはAPIから取得して表示する
     */
    @VisibleForTesting
    void submit() {
        // Every field is checked, not stopping at the first blank one, so all blank fields are
        // marked at once.
        String userName;
        String email;
        String password;
        // each validation
        boolean foundError = false;

        // Only emptiness is checked here; format and uniqueness errors come back from the API and
        // are shown by onSignUpError.
        userName = mUserNameEt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            foundError = true;
            FormUtils.showError(mUserNameLayout, mUserNameError);
        } else {
            FormUtils.clearError(mUserNameLayout, mUserNameError);
        }

        email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            foundError = true;
            FormUtils.showError(mEmailLayout, mEmailError);
        } else {
            FormUtils.clearError(mEmailLayout, mEmailError);
        }

        password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            foundError = true;
            FormUtils.showError(mPasswordLayout, mPasswordError);
        } else {
            FormUtils.clearError(mPasswordLayout, mPasswordError);
        }

        // Invitation code
        String invitationCode = mInviteCodeEt.getText().toString();

        // For example, name "a", email blank and password "x" marks only the email field and sends
        // nothing; the invitation code is optional and never blocks sending.
        if (!foundError) {
            // 通信開始
            runSignUp(userName, email, password, invitationCode);
        }
    }

// endregion Events
}
