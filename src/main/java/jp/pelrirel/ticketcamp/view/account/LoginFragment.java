/*
 * Runs the login screen. The user either fills in the email and password fields, or taps a button
 * that opens the Google account picker or an OAuth activity for Yahoo Japan, Facebook or Twitter.
 * The credentials or returned tokens are sent through the authentication repository. Each
 * successful login goes through onLogin, which records the user on the application and then
 * fetches the profile; onGetProfile stores the profile and finishes the hosting LoginActivity. All
 * RxJava requests share one CompositeSubscription, and results are observed on the main thread so
 * the callbacks can touch views and show dialogs.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.AccountPicker;

import java.text.NumberFormat;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.OAuthActivity;
import jp.pelrirel.ticketcamp.activity.PasswordResetActivity;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.form.FormUtils;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.AuthenticationEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.parameter.AuthData;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.SocialAuthListener;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.signup.SignUpWithEmailFragment;
import jp.pelrirel.ticketcamp.view.account.signup.SignUpWithSNSFragment;
import jp.pelrirel.ticketcamp.view.widget.AttentionLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginFragment extends TCBaseFragment implements View.OnClickListener,
                                                            SocialAuthListener {

    /**
     * Input fields read only when the login button is pressed; their text is not saved here across
     * recreation.
     */
    private EditText mEmailEt;
    private EditText mPasswordEt;

    /**
     * Each wrapper/error pair is passed together to FormUtils, both to show or clear the
     * blank-field error and to the watcher that clears it as the user types.
     */
    private View mEmailLayout;
    private View mEmailError;

    private View mPasswordLayout;
    private View mPasswordError;

    private AccountRepository mAccountRepository;
    private AuthenticationRepository mAuthRepository;
    /**
     * Holds every in-flight login and profile request, so the lifecycle hooks in onCreate can
     * cancel all of them at once.
     */
    private CompositeSubscription mSubscription;

    /**
     * The "contents_name_id" argument carries a string resource id rather than text, so whatever
     * reads it must resolve it with getString.
     */
    public static LoginFragment newInstance() {
        LoginFragment frag = new LoginFragment();
        Bundle b = new Bundle();

        b.putInt("contents_name_id", R.string.content_name_login);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates without attaching (false); the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEmailLayout = view.findViewById(R.id.login_email_wrapper);
        mEmailError  = view.findViewById(R.id.login_email_blank_error);
        mEmailEt = (EditText) view.findViewById(R.id.login_email_et);
        mEmailEt.setOnFocusChangeListener(this);
        // Typing into the field clears its error as soon as the text changes, so a stale error
        // never stays after the user fixes the input.
        mEmailEt.addTextChangedListener(
                FormUtils.createClearErrorWatcher(mEmailLayout, mEmailError));

        mPasswordLayout = view.findViewById(R.id.login_pass_wrapper);
        mPasswordError  = view.findViewById(R.id.login_pass_blank_error);
        mPasswordEt = (EditText) view.findViewById(R.id.login_pass_et);
        mPasswordEt.setOnFocusChangeListener(this);
        mPasswordEt.addTextChangedListener(
                FormUtils.createClearErrorWatcher(mPasswordLayout, mPasswordError));

        TextView forgetPasswordTextLink =
                (TextView)view.findViewById(R.id.login_forget_password_text_link);
        // The link text is an HTML string resource, converted to styled text before it is shown;
        // both this link and the separate forget-password button open the same reset screen in
        // onClick.
        forgetPasswordTextLink.setText(HtmlCompat.fromHtml(
                getString(R.string.login_forget_password_text_link)));
        forgetPasswordTextLink.setOnClickListener(this);

        Button loginBtn = (Button)view.findViewById(R.id.login_login_btn);
        loginBtn.setOnClickListener(this);

        View forgetPasswordBtn = view.findViewById(R.id.login_forget_password_btn);
        forgetPasswordBtn.setOnClickListener(this);

        View signUpBtn = view.findViewById(R.id.login_signup_btn);
        signUpBtn.setOnClickListener(this);

        view.findViewById(R.id.login_btn_ggl).setOnClickListener(this);
        view.findViewById(R.id.login_btn_yh).setOnClickListener(this);
        view.findViewById(R.id.login_btn_tw).setOnClickListener(this);
        // On ICE_CREAM_SANDWICH (API 14) and below, the Facebook button is removed and never gets
        // a listener. For example, API 14 hides it and API 15 shows it.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.findViewById(R.id.login_btn_fb).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.login_btn_fb).setOnClickListener(this);
        }

        // The notice is customised only when LoginActivity reports it was opened for
        // DISCOUNT_TICKET; otherwise the attention layout keeps whatever the layout file defines.
        if(((LoginActivity)getActivity()).whichFragment()
                == MainActivity.RequiredLoginFragments.DISCOUNT_TICKET) {
            AttentionLayout attentionLayout =
                    (AttentionLayout)view.findViewById(R.id.attention_layout);
            int regularPriceTicketCount = TicketCampApplication.getInstance()
                    .getPrefManager().getRegularPriceTicketCount();
            attentionLayout.setMainText(getString(
                            R.string.login_notice_text_main_regular_price));
            String subText;
            // A positive count is formatted with the default locale's grouping, so 1234 becomes
            // "1,234" in a locale that groups with commas. A count of zero or below falls back to
            // the generic sub text.
            if(regularPriceTicketCount > 0) {
                NumberFormat nf = NumberFormat.getNumberInstance();
                subText = getString(R.string.login_notice_text_sub_regular_price_format,
                                nf.format(regularPriceTicketCount));
            } else {
                subText = getString(R.string.login_notice_text_sub);
            }
            attentionLayout.setSubText(subText);
            attentionLayout.setSubTextTypeface(Typeface.DEFAULT_BOLD);
            attentionLayout.setSubTextColor(
                    ContextCompat.getColor(getActivity(), R.color.main_primary));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Repositories are taken from the application's dependency graph here, before
        // onViewCreated, so they exist by the time any click can trigger a request.
        super.onCreate(savedInstanceState);
        RepositoryComponent repositoryComponent =
                getApplicationComponent().repositoryComponent();
        mAccountRepository = repositoryComponent.accountRepository();
        mAuthRepository = repositoryComponent.authenticationRepository();
        mSubscription = new CompositeSubscription();

        // clear() cancels the pending requests but keeps the composite usable after resume, while
        // unsubscribe() on destroy makes it drop any later additions. A login still running when
        // the fragment pauses therefore never reaches its callbacks.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including each return from the OAuth or password-reset activities,
        // so the screen view can be tracked more than once per visit.
        getApplicationComponent().tracker().trackViewLogin();
    }

    @Override
    public void onClick(View v) {
        LoginActivity activity = (LoginActivity)getActivity();

        switch (v.getId()){
        case R.id.login_btn_ggl:

            // Every social button checks connectivity first and shows an error dialog instead of
            // leaving the app when offline.
            if(Util.isOffline(activity)) {
                DialogFragmentManager.getInstance().showErrorDialog(activity,
                        "ネットワークに接続出来ません、接続状態をご確認ください。");
            } else {
                Intent accountChooserIntent = AccountPicker.newChooseAccountIntent(
                        null, null,
                        new String[]{"com.google"},
                        true,
                        "認証アカウントを選択",
                        null, null, null);
                // Started on the activity, not the fragment, so the result with code 3 goes to the
                // activity's onActivityResult; this fragment's own switch has no case for 3. A
                // Google login re-enters this class through onGetGoogleRefreshToken.
                activity.startActivityForResult(accountChooserIntent, 3);
            }
            break;

        case R.id.login_btn_yh:
            if(Util.isOffline(activity)) {
                DialogFragmentManager.getInstance().showErrorDialog(activity,
                        "ネットワークに接続出来ません、接続状態をご確認ください。");
            } else {
                Intent requestYahooOauthIntent =
                        new Intent(activity, OAuthActivity.class);
                requestYahooOauthIntent.putExtra(
                        "callback", AppConfig.getYahooCallBackURL());
                requestYahooOauthIntent.putExtra("request_code", 2);
                // These request codes must match the cases in onActivityResult: 2 is read as Yahoo
                // Japan (token), 6 as Facebook (access_token) and 1 as Twitter (token and
                // token_secret).
                startActivityForResult(requestYahooOauthIntent, 2);
            }
            break;

        case R.id.login_btn_fb:
            if(Util.isOffline(activity)) {
                DialogFragmentManager.getInstance().showErrorDialog(activity,
                        "ネットワークに接続出来ません、接続状態をご確認ください。");
            } else {
                Intent requestFacebookOauthIntent =
                        new Intent(activity, OAuthActivity.class);
                requestFacebookOauthIntent.putExtra("request_code", 6);
                startActivityForResult(requestFacebookOauthIntent, 6);
            }
            break;

        case R.id.login_btn_tw:
            if(Util.isOffline(activity)) {
                DialogFragmentManager.getInstance().showErrorDialog(activity,
                        "ネットワークに接続出来ません、接続状態をご確認ください。");
            } else {
                Intent requestTwitterOauthIntent =
                        new Intent(activity, OAuthActivity.class);
                requestTwitterOauthIntent.putExtra("callback",
                                AppConfig.getTwitterCallBackURL());
                requestTwitterOauthIntent.putExtra("request_code", 1);
                startActivityForResult(requestTwitterOauthIntent, 1);
            }
            break;

        case R.id.login_forget_password_btn:
        case R.id.login_forget_password_text_link:
            Intent intent = new Intent(getActivity(), PasswordResetActivity.class);
            startActivity(intent);
            break;

        case R.id.login_signup_btn:
            activity.replaceFragment(SignUpWithEmailFragment.newInstance(), true);
            break;

        case R.id.login_login_btn:
            // Both fields are always checked before bailing out, so an empty email and an empty
            // password are flagged together. Only a zero-length string counts as empty; whitespace
            // passes.
            boolean hasErrors = false;
            String emailStr = mEmailEt.getText().toString();
            if(TextUtils.isEmpty(emailStr)) {
                hasErrors = true;
                FormUtils.showError(mEmailLayout, mEmailError);
            } else {
                FormUtils.clearError(mEmailLayout, mEmailError);
            }
            String passStr = mPasswordEt.getText().toString();
            if(TextUtils.isEmpty(passStr)) {
                hasErrors = true;
                FormUtils.showError(mPasswordLayout, mPasswordError);
            } else {
                FormUtils.clearError(mPasswordLayout, mPasswordError);
            }
            if(hasErrors) {
                DialogFragmentManager.getInstance().showErrorDialog(activity,
                        getString(R.string.dialog_title_error),
                        getString(R.string.dialog_message_form_empty));
                // Leaves the switch without showing progress or sending anything.
                break;
            }

            // The progress dialog shown here is dismissed by onLoginError, onGetProfile or the
            // profile error handler.
            showProgress(R.string.progress_message_sending);
            runLogin(emailStr, passStr);
            break;

        default:
            break;
        }
    }

    private void runLogin(String email, String password) {
        mSubscription.add(mAuthRepository.login(email, password)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> onLogin(auth), throwable -> onLoginError(throwable)));
    }

    final void onLogin(AuthenticationEntity auth) {
        // Stores the user id and access token on the application before the profile request, which
        // relies on the authenticated state this sets up.
        TicketCampApplication.getInstance().onUserLogin(
                auth.getUserId(), auth.getAccessToken());
        runLoadAccountWithSuccess();
    }

    final void onLoginError(Throwable e) {
        FragmentActivity activity = getActivity();
        // Progress is dismissed for every failure, but a dialog is shown only for HTTP request
        // errors; any other error returns silently.
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        dismissProgress();
        if(!handler.isHTTPRequestError()) {
            return;
        }
        handler.showErrorDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from the OAuth activity, such as the user backing out, are
        // ignored without showing progress.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        AuthData authData;

        switch (requestCode) {
        case 1:
            String twitterToken = data.getStringExtra("token");
            String twitterTokenSecret = data.getStringExtra("token_secret");
            authData = AuthData.twitter(twitterToken, twitterTokenSecret);
            break;

        case 2:
            String yahooToken = data.getStringExtra("token");
            authData = AuthData.yahooJp(yahooToken);
            break;

        case 6:
            String facebookAccessToken = data.getStringExtra("access_token");
            authData = AuthData.facebook(facebookAccessToken);
            break;

        default:
            // Unknown request codes return here, which also guarantees authData is assigned before
            // the lambda below captures it.
            return;
        }
        showProgress();
        mSubscription.add(mAuthRepository.login(authData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> onLogin(auth), e -> onSnsLoginError(e, authData)));
    }

    @Override
    public void onGetGoogleRefreshToken(String refreshToken) {
        // Follows the same path as the OAuth results in onActivityResult, wrapping the refresh
        // token as Google AuthData.
        AuthData authData = AuthData.google(refreshToken);
        showProgress();
        mSubscription.add(mAuthRepository.login(authData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(auth -> onLogin(auth), e -> onSnsLoginError(e, authData)));
    }

    private void runLoadAccountWithSuccess() {
        final UserContext userContext = UserContext.getInstance();
        // The profile is fetched only when UserContext reports an authenticated user; otherwise no
        // request is made.
        if(userContext.isAuthenticated()){
            mSubscription.add(mAccountRepository.getProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(profile -> onGetProfile(profile), e -> {
                        dismissProgress();
                        // On a profile failure, progress is dismissed before the default API error
                        // dialog is shown, and the activity stays open.
                        showDefaultAPIErrorDialog(e);
                    }));
        }
    }

    final void onGetProfile(ProfileEntity profile) {
        UserContext userContext = UserContext.getInstance();
        // The profile is set before the registration check below, which reads from the same
        // UserContext.
        userContext.setProfile(profile);
        FragmentActivity activity = getActivity();
        dismissProgress();

        PreferenceManager manager = new PreferenceManager(getContext());
        // Clears the locally stored subscription ids on every successful login.
        manager.clearLocalSubscriptionIds();

        if(userContext.isRegistrationCompleted()) {
            //完了
            SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);
            Intent intent = new Intent();
            // Hands back which screen required the login, so the caller can continue to it once it
            // receives RESULT_OK.
            intent.putExtra("required_login_fragment",
                    ((LoginActivity)activity).mRequiredLoginFragment);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            //未完了の場合は認証状態のチェックを行う
            SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_in);
            startActivity(new Intent(activity, AuthCheckActivity.class));
        }
        // Both branches finish LoginActivity, whether it returns a result or hands over to
        // AuthCheckActivity.
        activity.finish();
    }

    private void onSnsLoginError(Throwable e, AuthData data) {
        FragmentActivity activity = getActivity();
        APIErrorHandler handler = APIErrorHandler.newInstance(activity, e);
        dismissProgress();
        // An HTTP request error from a social login is treated as "no account linked to this
        // service", which leads to the sign-up suggestion below. Other errors only dismiss
        // progress.
        if(!handler.isHTTPRequestError()) {
            return;
        }
        int snsNameResId;
        switch (data.getType()) {
            case GOOGLE:
                snsNameResId = R.string.sns_name_google;
                break;

            case TWITTER:
                snsNameResId = R.string.sns_name_twitter;
                break;

            case YAHOO_JP:
                snsNameResId = R.string.sns_name_yahoo_jp;
                break;

            case FACEBOOK:
                snsNameResId = R.string.sns_name_facebook;
                break;

            // AuthData types not listed here get no dialog at all.
            default:
                return;
        }
        String message = getString(R.string.dialog_message_sns_associated_account_not_found,
                getString(snsNameResId));
        // Confirming the dialog replaces this screen with SNS sign-up, reusing the AuthData from
        // the failed attempt. The listener reads getActivity() again when it fires rather than
        // using the activity captured above.
        DialogFragmentManager.getInstance().showOkListenerDialog(
                activity,
                getString(R.string.dialog_title_suggest_signup),
                message,
                (DialogInterface di, int which) -> ((LoginActivity)getActivity())
                        .replaceFragment(
                                SignUpWithSNSFragment.newInstance(data, null, null), true));
    }
}
