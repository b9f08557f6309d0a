/*
 * Runs the email sign-up screen, with buttons that hand off to Google, Yahoo, Twitter and Facebook
 * sign-in. An email submission goes through local blank checks, a sign-up request with or without
 * an invitation code, an email login with the same credentials and a profile fetch, after which
 * the form is replaced by a completion fragment. Social logins come back through onActivityResult
 * or onGetGoogleRefreshToken, log in and fetch the profile, then either finish the activity or, on
 * an HTTP error, move to the social sign-up fragment. All requests share one
 * CompositeSubscription, and every result is observed on the main thread before it touches views.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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

import com.google.android.gms.common.AccountPicker;

import java.util.List;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.OAuthActivity;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.repository.CampaignsRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.AccountDataManager;
import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;
import jp.pelrirel.ticketcamp.rest.entity.InvitationCodeEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.SocialAuthListener;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SignUpWithEmailFragment extends BaseSignUpFragment implements View.OnClickListener, SocialAuthListener, Coordinated, FixedToolbar {
    private AccountRepository mAccountRepository;
    private AuthenticationRepository mAuthRepository;
    private CampaignsRepository mCampaignsRepository;
    /**
     * Holds every request this fragment starts. onCreate ties clear() to pause and unsubscribe()
     * to destroy, so a response that arrives after the screen pauses is dropped and never reaches
     * the views.
     */
    private CompositeSubscription mSubscription;
    /**
     * Kept from onViewCreated so that onSignUpError can look up the server error text views, which
     * are not held in fields.
     */
    @VisibleForTesting
    View mRootView;
    @VisibleForTesting
    View mInvitationCodeLayout;
    @VisibleForTesting
    EditText mInvitationCodeEt;
    @VisibleForTesting
    TextView mInvitationCodeErrorTv;
    private View mUserNameLayout;
    @VisibleForTesting
    View mUserNameError;
    @VisibleForTesting
    EditText mUserNameEt;
    private View mEmailLayout;
    @VisibleForTesting
    View mEmailError;
    private EditText mEmailEt;
    private View mPasswordLayout;
    @VisibleForTesting
    View mPasswordError;
    private EditText mPasswordEt;
    /**
     * Spinner beside the invitation code field; it switches to a success image once the typed code
     * is confirmed.
     */
    @VisibleForTesting
    LoadingProgressView mLoadingProgressView;

    /**
     * Builds the fragment with the sign-up content-name string resource id stored under the
     * "contents_name_id" argument key.
     */
    public static SignUpWithEmailFragment newInstance() {
        SignUpWithEmailFragment frag = new SignUpWithEmailFragment();
        Bundle b = new Bundle();
        b.putInt("contents_name_id", R.string.content_name_signup);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup_email, container, false);
    }

    /**
     * Wires up the form. It relies on onCreateView having inflated fragment_signup_email, because
     * every lookup below uses ids from that layout.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each required field gets the same set of views: a wrapper layout, a blank-error view and
        // the EditText. Focus changes are sent to this fragment, and any edit clears that field's
        // error state at once.
        mUserNameLayout = view.findViewById(R.id.sign_up_user_name_wrapper);
        mUserNameError = view.findViewById(R.id.sign_up_user_name_blank_error);
        mUserNameEt = (EditText) view.findViewById(R.id.sign_up_user_name_et);
        mUserNameEt.setOnFocusChangeListener(this);
        mUserNameEt.addTextChangedListener(
                FormUtils.createClearErrorWatcher(mUserNameLayout, mUserNameError));

        mEmailLayout = view.findViewById(R.id.sign_up_email_wrapper);
        mEmailError = view.findViewById(R.id.sign_up_email_blank_error);
        mEmailEt = (EditText) view.findViewById(R.id.sign_up_email_et);
        mEmailEt.setOnFocusChangeListener(this);
        mEmailEt.addTextChangedListener(
                FormUtils.createClearErrorWatcher(mEmailLayout, mEmailError));

        mPasswordLayout = view.findViewById(R.id.sign_up_password_wrapper);
        mPasswordError = view.findViewById(R.id.sign_up_password_blank_error);
        mPasswordEt = (EditText) view.findViewById(R.id.sign_up_password_et);
        mPasswordEt.setOnFocusChangeListener(this);
        mPasswordEt.addTextChangedListener(
                FormUtils.createClearErrorWatcher(mPasswordLayout, mPasswordError));

        // The invitation code has no blank check. Its error text view shows messages from the
        // server code check or from sign-up.
        mInvitationCodeLayout = view.findViewById(R.id.sign_up_invitation_code_wrapper);
        mInvitationCodeEt = (EditText) view.findViewById(R.id.sign_up_invitation_code_et);
        mInvitationCodeErrorTv = (TextView) view.findViewById(R.id.sign_up_invitation_code_error_message);
        mLoadingProgressView = (LoadingProgressView) view.findViewById(R.id.sign_up_invitation_code_progress);
        mInvitationCodeEt.addTextChangedListener(invitationCodeWatcher);

        // The note text can contain links, and LinkMovementMethod makes them tappable.
        TextView noteTv = (TextView) view.findViewById(R.id.sign_up_form_note);
        noteTv.setText(createNoteString());
        noteTv.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.sign_up_send_btn).setOnClickListener(this);
        view.findViewById(R.id.sign_up_btn_ggl).setOnClickListener(this);
        view.findViewById(R.id.sign_up_btn_tw).setOnClickListener(this);
        view.findViewById(R.id.sign_up_btn_yh).setOnClickListener(this);
        // On API level 14 or lower the Facebook button is hidden and never gets a listener, so
        // request code 6 can only start on newer devices.
        if (Build.VERSION.SDK_INT <= 14) {
            view.findViewById(R.id.sign_up_btn_fb).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.sign_up_btn_fb).setOnClickListener(this);
        }
        mRootView = view;
    }

    /**
     * Fetches the three repositories and creates the subscription holder before any view exists,
     * so click handlers and hooks set up later find them non-null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RepositoryComponent repositoryComponent = getApplicationComponent().repositoryComponent();
        mAccountRepository = repositoryComponent.accountRepository();
        mAuthRepository = repositoryComponent.authenticationRepository();
        mCampaignsRepository = repositoryComponent.campaignsRepository();
        mSubscription = new CompositeSubscription();
        // clear() on pause unsubscribes pending calls but keeps the holder usable after resume.
        // unsubscribe() on destroy is final: anything added after that is unsubscribed at once.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a sign-up view to the tracker on every start, including each return from a
        // social sign-in screen.
        getApplicationComponent().tracker().trackViewSignUp();
    }

    /**
     * Dispatches the five buttons. Each social button first checks connectivity; when offline it
     * shows an error dialog and launches nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_up_send_btn:
                onSubmit();
                break;
            case R.id.sign_up_btn_ggl: {
                if (Util.isOffline(getActivity())) {
                    DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                            "ネットワークに接続出来ません、接続状態をご確認ください。");
                    return;
                }
                // Opens the Google account picker limited to "com.google" accounts. It is started
                // from the activity, so the activity, not this fragment, receives request code 3.
                // Google login in this class begins in onGetGoogleRefreshToken.
                Intent accountChooserIntent =
                        AccountPicker.newChooseAccountIntent(null, null,
                                new String[]{"com.google"}, true,
                                "認証アカウントを選択", null, null, null);
                getActivity().startActivityForResult(accountChooserIntent, 3);
                break;
            }
            case R.id.sign_up_btn_yh: {/* Yahooアカウント連携 */
                if (Util.isOffline(getActivity())) {
                    DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                            "ネットワークに接続出来ません、接続状態をご確認ください。");
                    return;
                }
                // Yahoo and Twitter both go through OAuthActivity with their own callback URL. The
                // request code is passed as an extra and also used for the result, so
                // onActivityResult can tell them apart: 2 is Yahoo and 1 is Twitter.
                Intent requestYahooOauthIntent = new Intent(getActivity(), OAuthActivity.class);
                requestYahooOauthIntent.putExtra("callback", AppConfig.getYahooCallBackURL());
                requestYahooOauthIntent.putExtra("request_code", 2);
                startActivityForResult(requestYahooOauthIntent, 2);
                break;
            }
            case R.id.sign_up_btn_tw:{/* Twitterアカウント連携 */
                if (Util.isOffline(getActivity())) {
                    DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                            "ネットワークに接続出来ません、接続状態をご確認ください。");
                    return;
                }
                Intent requestTwitterOauthIntent = new Intent(getActivity(), OAuthActivity.class);
                requestTwitterOauthIntent.putExtra("callback", AppConfig.getTwitterCallBackURL());
                requestTwitterOauthIntent.putExtra("request_code", 1);
                startActivityForResult(requestTwitterOauthIntent, 1);
                break;
            }
            case R.id.sign_up_btn_fb:{/* Facebookアカウント連携 */
                if (Util.isOffline(getActivity())) {
                    DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                            "ネットワークに接続出来ません、接続状態をご確認ください。");
                    return;
                }
                // Facebook passes no callback URL. Its result carries an access token plus email
                // and name.
                Intent requestFacebookOauthIntent = new Intent(getActivity(), OAuthActivity.class);
                requestFacebookOauthIntent.putExtra("request_code", 6);
                startActivityForResult(requestFacebookOauthIntent, 6);
                break;
            }
        }
    }

    /**
     * Checks all three required fields instead of stopping at the first blank one, so every empty
     * field is flagged in one pass; a field that has text gets its error cleared. Only emptiness
     * is checked here; other problems with the values come back from the server and are shown by
     * onSignUpError.
     */
    private void onSubmit() {
        boolean hasErrors = false;

        String username = mUserNameEt.getText().toString();
        if (TextUtils.isEmpty(username)) {
            hasErrors = true;
            FormUtils.showError(mUserNameLayout, mUserNameError);
        } else {
            FormUtils.clearError(mUserNameLayout, mUserNameError);
        }

        String email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            hasErrors = true;
            FormUtils.showError(mEmailLayout, mEmailError);
        } else {
            FormUtils.clearError(mEmailLayout, mEmailError);
        }

        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(password)) {
            hasErrors = true;
            FormUtils.showError(mPasswordLayout, mPasswordError);
        } else {
            FormUtils.clearError(mPasswordLayout, mPasswordError);
        }

        // The invitation code is optional and is taken exactly as typed, even when empty;
        // runSignUp decides which request to send.
        String invitationCode = mInvitationCodeEt.getText().toString();

        if (!hasErrors) {
            runSignUp(username, email, password, invitationCode);
        }
    }

    /**
     * Sends the four-argument sign-up only for a non-empty code and the three-argument one
     * otherwise, so an empty code never reaches the server. The email AuthData is built first, so
     * that a successful sign-up logs in with exactly the submitted credentials; the sign-up
     * response itself is ignored.
     */
    private void runSignUp(String username, String email, String password, @Nullable String invitationCode) {
        AuthData data = AuthData.email(email, password);

        if (!TextUtils.isEmpty(invitationCode)) {
            mSubscription.add(
                    mAccountRepository.signup(username, email, password, invitationCode)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    r -> onSignUp(data),
                                    this::onSignUpError
                            )
            );
        } else {
            mSubscription.add(
                    mAccountRepository.signup(username, email, password)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    r -> onSignUp(data),
                                    this::onSignUpError
                            )
            );
        }
    }

    /**
     * Chains login and then the profile fetch. After login the application records the user id and
     * access token through onUserSignUp, and only then, inside the login callback, is getProfile
     * requested. A login failure goes to onLoginError and a profile failure goes to
     * onGetProfileError.
     */
    private void onSignUp(AuthData data) {
        mSubscription.add(
                mAuthRepository.login(data)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                r -> {
                                    TicketCampApplication.getInstance()
                                            .onUserSignUp(r.getUserId(), r.getAccessToken());
                                    mSubscription.add(
                                            mAccountRepository.getProfile()
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(
                                                            this::onSignUpComplete,
                                                            this::onGetProfileError
                                                    )
                                    );
                                },
                                this::onLoginError
                        )
        );
    }

    /**
     * Stores the profile, moves the locally saved watch-list ids to the account, then swaps in
     * CompleteProvisionalSignUpFragment with true as replaceFragment's second argument. The cast
     * requires the host to be a LoginActivity.
     */
    final void onSignUpComplete(ProfileEntity profile) {
        UserContext.getInstance().setProfile(profile);
        dismissProgress();
        subscribeLocalIds();
        ((LoginActivity) getActivity())
                .replaceFragment(CompleteProvisionalSignUpFragment.newInstance(), true);
    }

    /**
     * Copies ticket ids kept in preferences into the account's watch list, one call per id, then
     * clears the local list. For ids [5, 9], addTicketToWatchList runs for 5 and then 9, and the
     * stored list is cleared. With an empty list nothing is sent and nothing is cleared.
     */
    private void subscribeLocalIds() {
        PreferenceManager preferenceManager = new PreferenceManager(getContext());
        AccountDataManager accountDataManager = AccountDataManager.newInstance(getApplicationComponent());
        List<Long> subscribeIds = preferenceManager.getLocalSubscriptionIds();

        if (!subscribeIds.isEmpty()) {
            for (Long id : subscribeIds) {
                accountDataManager.addTicketToWatchList(id.longValue());
            }
            preferenceManager.clearLocalSubscriptionIds();
        }
    }

    /**
     * Turns an OK result from OAuthActivity into AuthData by request code: 1 is the Twitter token
     * and secret, 2 is the Yahoo token, and 6 is the Facebook access token plus email and name.
     * Any other code, and any result that is not OK, returns without a request. Email and name
     * stay empty strings except for Facebook, and they are used only if login fails.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            String email = "";
            String name = "";
            String accessToken;
            AuthData authData;
            switch (requestCode) {
                case 1: {
                    String twitterToken = data.getStringExtra("token");
                    String twitterTokenSecret = data.getStringExtra("token_secret");
                    authData = AuthData.twitter(twitterToken, twitterTokenSecret);
                    break;
                }
                case 2: {
                    accessToken = data.getStringExtra("token");
                    authData = AuthData.yahooJp(accessToken);
                    break;
                }
                case 6: {
                    String facebookAccessToken = data.getStringExtra("access_token");
                    email = data.getStringExtra("email");
                    name = data.getStringExtra("name");
                    authData = AuthData.facebook(facebookAccessToken);
                    break;
                }
                default: {
                    return;
                }
            }

            loginWithAuthData(authData, email, name);
        }
    }

    /**
     * Shows progress and logs in with the social credentials. On failure it passes the same
     * AuthData, email and name to onSnsLoginError, so they can be handed to SignUpWithSNSFragment.
     */
    private void loginWithAuthData(AuthData authData, String email, String name) {
        showProgress();
        mSubscription.add(
                mAuthRepository.login(authData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onSnsLogin,
                                e -> onSnsLoginError(e, authData, email, name)
                        )
        );
    }

    /**
     * The Google counterpart of loginWithAuthData, called with a refresh token as a
     * SocialAuthListener callback. It has no email or name, so its error path uses the overload
     * that passes null for both.
     */
    @Override
    public void onGetGoogleRefreshToken(String refreshToken) {
        AuthData authData = AuthData.google(refreshToken);
        showProgress();
        mSubscription.add(
                mAuthRepository.login(authData)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onSnsLogin,
                                e -> onSnsLoginError(e, authData)
                        )
        );
    }

    /**
     * Records the session with onUserLogin, where the email path uses onUserSignUp, then fetches
     * the profile to decide where to go next.
     */
    final void onSnsLogin(AuthenticationEntity auth) {
        long userId = auth.getUserId();
        String accessToken = auth.getAccessToken();
        TicketCampApplication.getInstance().onUserLogin(userId, accessToken);
        mSubscription.add(
                mAccountRepository.getProfile()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onGetProfile,
                                this::onGetProfileError
                        )
        );
    }

    /**
     * Both branches show the logged-in splash and finish the activity. A completed registration
     * returns RESULT_OK with the host's mRequiredLoginFragment under "required_login_fragment". An
     * incomplete one sets no result and opens AuthCheckActivity before finishing.
     */
    final void onGetProfile(ProfileEntity profile) {
        UserContext userContext = UserContext.getInstance();
        userContext.setProfile(profile);
        FragmentActivity activity = getActivity();
        dismissProgress();
        if (userContext.isRegistrationCompleted()) {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);

            Intent intent = new Intent();
            intent.putExtra("required_login_fragment",
                    ((LoginActivity) activity).mRequiredLoginFragment);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);
            startActivity(new Intent(activity, AuthCheckActivity.class));
        }
        activity.finish();
    }

    /**
     * A 400 response with error info is mapped field by field: username, email, password and
     * invitation_code each show the server's message beside the field. If at least one field
     * matched, the method returns with no dialog. A 400 that names none of them, or any other
     * failure, falls through to the generic dialog, which appears only when the handler reports an
     * HTTP request error. Example: a 400 with only an email message marks the email field and
     * returns.
     */
    final void onSignUpError(Throwable e) {
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        APIErrorInfo errorInfo = handler.getErrorInfo();
        dismissProgress();
        if (handler.getStatusCode() == HttpStatusCode.BAD_REQUEST && errorInfo != null) {
            String usernameError = errorInfo.getFieldErrorMessage("username");
            String emailError = errorInfo.getFieldErrorMessage("email");
            String passwordError = errorInfo.getFieldErrorMessage("password");
            String invitationCodeError = errorInfo.getFieldErrorMessage("invitation_code");
            boolean hasFieldErrors = false;
            if (usernameError != null) {
                // Marks the field with View.GONE passed to the three-argument showError, then puts
                // the server message in the field's error text view, found through mRootView.
                FormUtils.showError(mUserNameLayout, mUserNameError, View.GONE);
                TextView nameErrorTextView = (TextView) mRootView.findViewById(R.id.sign_up_user_name_error_message);
                nameErrorTextView.setText(usernameError);
                nameErrorTextView.setVisibility(View.VISIBLE);
                hasFieldErrors = true;
            }
            if (emailError != null) {
                FormUtils.showError(mEmailLayout, mEmailError, View.GONE);
                TextView emailErrorTextView = (TextView) mRootView.findViewById(R.id.sign_up_email_error_message);
                emailErrorTextView.setText(emailError);
                emailErrorTextView.setVisibility(View.VISIBLE);
                hasFieldErrors = true;
            }
            if (passwordError != null) {
                FormUtils.showError(mPasswordLayout, mPasswordError, View.GONE);
                TextView emailErrorTextView = (TextView) mRootView.findViewById(R.id.sign_up_password_error_message);
                emailErrorTextView.setText(passwordError);
                emailErrorTextView.setVisibility(View.VISIBLE);
                hasFieldErrors = true;
            }
            if (invitationCodeError != null) {
                // The invitation field has no blank-error view, so null is passed; its message
                // goes to mInvitationCodeErrorTv.
                FormUtils.showError(mInvitationCodeLayout, null);
                mInvitationCodeErrorTv.setText(invitationCodeError);
                mInvitationCodeErrorTv.setVisibility(View.VISIBLE);
                hasFieldErrors = true;
            }
            if (hasFieldErrors) { return; }
        }
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

    /**
     * Sign-up has already succeeded when this runs, so only the generic API error dialog is shown
     * and the form is left as it is.
     */
    final void onLoginError(Throwable e) {
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    /**
     * Overload for Google, which has no email or name to forward.
     */
    private void onSnsLoginError(Throwable e, AuthData data) {
        onSnsLoginError(e, data, null, null);
    }

    /**
     * Any HTTP request error from a social login sends the user to SignUpWithSNSFragment with the
     * same credentials. Any other failure only hides the progress and shows no dialog.
     */
    private void onSnsLoginError(Throwable e, AuthData data, String email, String name) {
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        dismissProgress();
        if (handler.isHTTPRequestError()) {
            ((LoginActivity) activity).replaceFragment(
                            SignUpWithSNSFragment.newInstance(data, email, name),
                            true);
        }
    }

    /**
     * Shared by the email and the social flows. By this point the login has already been recorded
     * with the application, so only the dialog is shown.
     */
    final void onGetProfileError(Throwable e) {
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    /**
     * Ignores answers for codes the user has since changed: the field shows success and drops its
     * error only when the server's code equals the current text. For example, after typing ABC and
     * then ABCD, the answer for ABC has no effect.
     */
    final void onSuccessInvitationCode(InvitationCodeEntity entity) {
        if(entity.getInvitationCode().equals(mInvitationCodeEt.getText().toString())) {
            mLoadingProgressView.showSuccessImage();
            FormUtils.clearError(mInvitationCodeLayout, null);
            mInvitationCodeErrorTv.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner and shows the error text view; only a 404 also marks the field itself as
     * in error. The caller must first check that the code is still current, as checkInvitationCode
     * does.
     */
    final void onFailedInvitationCode(Throwable throwable) {
        mLoadingProgressView.hide();
        mInvitationCodeErrorTv.setVisibility(View.VISIBLE);
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, throwable);
        if (handler.getStatusCode() == HttpStatusCode.NOT_FOUND) {
            FormUtils.showError(mInvitationCodeLayout, null);
        }
    }

    /**
     * Each call adds a new request without cancelling earlier ones, so answers can arrive out of
     * order. Both callbacks compare against the current text, so only the answer for the code now
     * in the field takes effect.
     */
    private void checkInvitationCode(String code) {
        mSubscription.add(
                mCampaignsRepository.checkInvitationCode(code)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onSuccessInvitationCode,
                                e -> {
                                    // Compares the queried code, since a failed response carries
                                    // no entity to compare.
                                    if (code.equals(mInvitationCodeEt.getText().toString())) {
                                        onFailedInvitationCode(e);
                                    }
                                }
                        )
        );
    }

    /**
     * Hook called with the filled-in code text. It shows the spinner and starts the server check.
     */
    @Override
    protected void onInvitationCodeFilled(String text) {
        mLoadingProgressView.show();
        checkInvitationCode(text);
    }

    /**
     * Hook for a code that is not filled in: it hides any error and the spinner. A check that is
     * already running is not cancelled, but its answer is dropped once the text no longer matches.
     */
    @Override
    protected void onInvitationCodeNotFilled() {
        mInvitationCodeErrorTv.setVisibility(View.GONE);
        FormUtils.clearError(mInvitationCodeLayout, null);
        mLoadingProgressView.hide();
    }
}
