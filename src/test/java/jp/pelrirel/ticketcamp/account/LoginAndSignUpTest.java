package jp.pelrirel.ticketcamp.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import jp.pelrirel.ticketcamp.AppConfig;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.OAuthActivity;
import jp.pelrirel.ticketcamp.activity.PasswordResetActivity;
import jp.pelrirel.ticketcamp.view.filter.RegularPriceTicketListFragment;
import jp.pelrirel.ticketcamp.view.account.signup.CompleteProvisionalSignUpFragment;

import java.lang.reflect.Method;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, login and password reset (the sign-in providers here are Yahoo! JAPAN and Twitter). */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSignUpTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * Builds LoginActivity with no extras and settles, so its first calls are answered before
     * anything is typed.
     */
    private LoginActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        standIn.settle();
        return login;
    }

    /**
     * Fills both fields, even with an empty string, before tapping login.
     */
    private void logIn(LoginActivity login, String email, String password) {
        Screens.type(login, R.id.login_email_et, email);
        Screens.type(login, R.id.login_pass_et, password);
        Screens.click(standIn, login, R.id.login_login_btn);
    }

    @Test
    public void loginReturnsToTheScreenThatAskedForIt() {
        MainActivity main = standIn.startMain();
        // Tapping the face-value entry while logged out starts LoginActivity for a result; the
        // same Intent is reused later, so the returned result matches the request.
        Screens.click(standIn, main, R.id.top_menu_button_regular_price);
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked).setup().get();
        standIn.settle();
        // Home's count of face-value listings, told here, is the one their list shows.
        String count = String.join("\n", Screens.screen(login)).replaceAll("(?s).*現在([\\d,]+)枚の定価以下.*", "$1");
        logIn(login, "takeshi@example.com", "sakura-pass");
        assertTrue(Screens.screen(login).contains("メールアドレスまたはパスワードが正しくありません。"));
        assertFalse(login.isFinishing());

        logIn(login, "takeshi@example.com", "takeshi-pass");
        assertTrue(login.isFinishing());
        // The login's result is handed back to MainActivity by hand, which then opens the screen
        // that asked for the login.
        shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        standIn.settle();
        assertTrue(main.getCurrentFragment() instanceof RegularPriceTicketListFragment);
        // The list heading must repeat the count exactly as the login screen showed it, commas
        // included.
        assertTrue(Screens.screen(main).contains("定価以下のチケット 全国（" + count + "件）"));
    }

    @Test
    public void loginWithIncompleteRegistrationOpensTheRegistrationCheck() {
        LoginActivity login = login();
        // This seeded user's registration is unfinished, so login must go to the registration
        // check instead of finishing.
        logIn(login, "haruka@example.com", "haruka-pass");
        assertEquals(AuthCheckActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginNeedsBothFields() {
        LoginActivity login = login();
        logIn(login, "takeshi@example.com", "");
        assertTrue(Screens.screen(login).contains("メールアドレスとパスワードを入力してください"));
        assertTrue(login.findViewById(R.id.login_pass_blank_error).isShown());
        assertFalse(standIn.api.requests.contains("POST auth/login"));
    }

    @Test
    public void signUpChecksTheCodeAndTheAddressAndEndsProvisionallyRegistered() {
        LoginActivity login = login();
        Screens.click(standIn, login, R.id.login_signup_btn);
        Screens.type(login, R.id.sign_up_user_name_et, "みさき");
        // An already registered address and an invalid invitation code are sent together, so both
        // errors must appear from one send.
        Screens.type(login, R.id.sign_up_email_et, "sakura@example.com");
        Screens.type(login, R.id.sign_up_password_et, "misaki-pass");
        Screens.type(login, R.id.sign_up_invitation_code_et, "BADCODE");
        Screens.click(standIn, login, R.id.sign_up_send_btn);
        assertTrue(Screens.screen(login).contains("このメールアドレスは既に登録されています。"));
        assertTrue(login.findViewById(R.id.sign_up_invitation_code_error_message).isShown());

        Screens.type(login, R.id.sign_up_email_et, "misaki@example.com");
        // A valid seven-character code, once its check has settled, clears the error label before
        // the second send.
        Screens.type(login, R.id.sign_up_invitation_code_et, "HARUKA7");
        standIn.settle();
        assertFalse(login.findViewById(R.id.sign_up_invitation_code_error_message).isShown());
        Screens.click(standIn, login, R.id.sign_up_send_btn);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof CompleteProvisionalSignUpFragment);
        // find returns the stored row whose email field matches, giving the new user's id and
        // name.
        JsonObject misaki = standIn.api.find("users", "email", "misaki@example.com");
        assertEquals("みさき", misaki.get("username").getAsString());
        // After sign-up, the profile in UserContext must be the new user.
        assertEquals(misaki.get("id").getAsLong(), UserContext.getInstance().getProfile().getId());
        // The invitation's points, for みさき and for はるか, whose code it is.
        for (long user : new long[]{misaki.get("id").getAsLong(), 8001}) {
            // Each of the two users, the new one and 8001, must have a point_history row of 500.
            assertEquals(500, standIn.api.find("point_history", "user_id", user).get("amount").getAsInt());
        }
    }

    @Test
    public void invitationCodeIsCheckedOnceItHasSevenCharacters() {
        LoginActivity login = login();
        Screens.click(standIn, login, R.id.login_signup_btn);
        // Six characters must not trigger any code lookup, so the joined request lines are checked
        // for the path at all.
        Screens.type(login, R.id.sign_up_invitation_code_et, "HARUKA");
        standIn.settle();
        assertFalse(String.join(" ", standIn.api.requests).contains("campaigns/invitation-code"));
        // The seventh character triggers the lookup; this code is expected to be unknown, so the
        // error label shows.
        Screens.type(login, R.id.sign_up_invitation_code_et, "HARUKA8");
        standIn.settle();
        assertTrue(standIn.api.requests.contains("GET campaigns/invitation-code/HARUKA8"));
        assertTrue(login.findViewById(R.id.sign_up_invitation_code_error_message).isShown());
    }

    @Test
    public void forgottenPasswordIsResetByMailAndTheLinkSetsTheNewOne() {
        LoginActivity login = login();
        Screens.click(standIn, login, R.id.login_forget_password_btn);
        PasswordResetActivity reset = Screens.next(standIn, login);
        Screens.click(standIn, reset, R.id.password_reset_button_mail);
        // An address with no account must be refused before any mail is sent.
        Screens.type(reset, R.id.password_reset_email_et, "nobody@example.com");
        Screens.click(standIn, reset, R.id.pass_reset_send_btn);
        assertTrue(Screens.screen(reset).contains("このメールアドレスは登録されていません。"));
        Screens.type(reset, R.id.password_reset_email_et, "takeshi@example.com");
        Screens.click(standIn, reset, R.id.pass_reset_send_btn);
        assertEquals("パスワード再設定用のメールを送信しました", ShadowToast.getTextOfLatestToast());
        JsonArray resets = standIn.api.data().getAsJsonArray("password_resets");
        // The newest password_resets row holds the token; the link built from it opens the
        // new-password screen in MainActivity.
        String token = resets.get(resets.size() - 1).getAsJsonObject().get("token").getAsString();

        MainActivity main = Screens.link(standIn, "ticketcamp://account/reset/" + token);
        Screens.type(main, R.id.reset_password_confirm_password1_et, "takeshi-new");
        // The two fields differ by one letter, so the send must be refused with the mismatch
        // message.
        Screens.type(main, R.id.reset_password_confirm_password2_et, "takeshi-neu");
        Screens.click(standIn, main, R.id.reset_password_confirm_send_button);
        assertTrue(Screens.screen(main).contains("確認用パスワードが一致しません"));
        Screens.type(main, R.id.reset_password_confirm_password2_et, "takeshi-new");
        Screens.click(standIn, main, R.id.reset_password_confirm_send_button);
        assertEquals("新しいパスワードを登録しました", ShadowToast.getTextOfLatestToast());
        standIn.login("takeshi@example.com", "takeshi-new");
        assertTrue(UserContext.getInstance().isAuthenticated());
    }

    @Test
    public void passwordResetBySmsNeedsAVerifiedNumber() {
        // The activity gets an explicit Intent built on the application context, as a start from
        // elsewhere in the app would be.
        Intent intent = new Intent(TicketCampApplication.getInstance(), PasswordResetActivity.class);
        PasswordResetActivity reset = Robolectric.buildActivity(PasswordResetActivity.class, intent).setup().get();
        standIn.settle();
        Screens.click(standIn, reset, R.id.password_reset_button_sms);
        // This number is expected not to be verified for any user; the second number is, so only
        // it gets the SMS toast.
        Screens.type(reset, R.id.password_reset_email_et, "070 9999 9999");
        Screens.click(standIn, reset, R.id.pass_reset_send_btn);
        assertTrue(Screens.screen(reset).contains("この電話番号は認証されていません。"));
        Screens.type(reset, R.id.password_reset_email_et, "090 1234 5678");
        Screens.click(standIn, reset, R.id.pass_reset_send_btn);
        assertEquals("パスワード再設定用のSMSを送信しました", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The host's part: Yahoo! JAPAN's sign-in page, which the login screen's web view opens, sends
     * the browser to the app's callback with the token for that Yahoo! account.
     */
    private void signInAtYahoo(LoginActivity login, String token) {
        // The Yahoo! JAPAN button starts OAuthActivity for a result, and that Intent is used to
        // build it.
        Screens.click(standIn, login, R.id.login_btn_yh);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, started.intent).setup().get();
        // The web view is taken as the first child of the content view; if the layout puts another
        // view first, the cast fails.
        WebView page = (WebView) ((ViewGroup) oauth.findViewById(android.R.id.content)).getChildAt(0);
        // Handing the callback URL with access_token to the web view client plays the page's
        // redirect, from which OAuthActivity sets its result.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                AppConfig.getYahooCallBackURL() + "?access_token=" + token);
        // OAuthActivity's result code and Intent are passed back to the login screen, which then
        // makes its login call.
        shadowOf(login).receiveResult(started.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        standIn.settle();
    }

    @Test
    public void yahooSignInLogsInTheLinkedMember() {
        LoginActivity login = login();
        // This token is expected to have a link to a stored user, so login must succeed and finish
        // the screen.
        signInAtYahoo(login, "yahoo-sakura");
        assertTrue(standIn.api.requests.contains("POST auth/yahoojp/login"));
        assertTrue(login.isFinishing());
        assertEquals("さくら", UserContext.getInstance().getProfile().getUsername());
    }

    @Test
    public void unlinkedYahooAccountSignsUpAndIsLinked() {
        LoginActivity login = login();
        // No user is linked to this token, so a dialog offers sign-up; yes opens the form.
        signInAtYahoo(login, "yahoo-kanata");
        assertTrue(Screens.screen(login).contains("このYahoo! JAPAN IDアカウントと連携した会員情報が見つかりません"));
        Screens.yes(standIn);
        Screens.type(login, R.id.sign_up_user_name_et, "かなた");
        Screens.type(login, R.id.sign_up_email_et, "kanata@example.com");
        Screens.type(login, R.id.sign_up_password_et, "kanata-pass");
        Screens.click(standIn, login, R.id.sign_up_send_btn);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                instanceof CompleteProvisionalSignUpFragment);
        JsonObject kanata = standIn.api.find("users", "email", "kanata@example.com");
        JsonObject link = standIn.api.find("sns_links", "token", "yahoo-kanata");
        // The sns_links row for the token must point at the new user; equals compares the two JSON
        // values.
        assertEquals(kanata.get("id"), link.get("user_id"));
    }

    @Test
    public void twitterSignInLogsInTheLinkedMember() {
        LoginActivity login = login();
        // Twitter follows the same path as Yahoo! JAPAN up to OAuthActivity, which then starts the
        // Twitter authorize screen for a result.
        Screens.click(standIn, login, R.id.login_btn_tw);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, started.intent).setup().get();
        // The host's part: the Twitter sign-in screen answers with the account's token and secret.
        Intent twitter = shadowOf(oauth).getNextStartedActivityForResult().intent;
        // The nested start must be the Twitter SDK's authorize action, or the injected token and
        // secret would go to the wrong request.
        assertEquals(TwitterAuthClient.ACTION_AUTHORIZE, twitter.getAction());
        shadowOf(oauth).receiveResult(twitter, Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "twitter-takeshi")
                .putExtra(TwitterAuthClient.EXTRA_TOKEN_SECRET, "twitter-takeshi-secret"));
        shadowOf(login).receiveResult(started.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        standIn.settle();
        assertTrue(login.isFinishing());
        assertEquals("たけし", UserContext.getInstance().getProfile().getUsername());
    }

    @Test
    public void googleSignInLogsInTheLinkedMember() {
        LoginActivity login = login();
        // The device holds そら's Google account, whose sign-in hands out this one-time code.
        Account account = new Account("sora@gmail.example", "com.google");
        AccountManager accounts = AccountManager.get(login);
        accounts.addAccountExplicitly(account, null, null);
        accounts.setAuthToken(account, "oauth2:server:client_id:" + AppConfig.getGoogleClientId()
                + ":api_scope:profile", "google-code-sora");
        Screens.click(standIn, login, R.id.login_btn_ggl);
        // The host's part: the account chooser answers with the account picked.
        Intent chooser = shadowOf(login).getNextStartedActivityForResult().intent;
        // The chooser's answer names the account by name and type, the extras AccountManager's
        // chooser returns.
        shadowOf(login).receiveResult(chooser, Activity.RESULT_OK, new Intent()
                .putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name)
                .putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
        standIn.settle();
        assertTrue(login.isFinishing());
        assertEquals("そら", UserContext.getInstance().getProfile().getUsername());
    }

    @Test
    public void facebookSignInLogsInTheLinkedMember() throws Exception {
        LoginActivity login = login();
        Screens.click(standIn, login, R.id.login_btn_fb);
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        OAuthActivity oauth = Robolectric.buildActivity(OAuthActivity.class, started.intent).setup().get();
        // The host's part: Facebook's sign-in answers the SDK's request with the account's token.
        ShadowActivity.IntentForResult facebook = shadowOf(oauth).getNextStartedActivityForResult();
        // The SDK's request is read from the bundle extra of the started Intent and sent back
        // inside the result.
        Parcelable request = facebook.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The result object is built through the SDK's createTokenResult by reflection;
        // setAccessible lets the test call it from outside its package.
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        tokenResult.setAccessible(true);
        // The application id is read from the app's facebook_app_id string, and the token grants
        // the public_profile and email permissions.
        AccessToken token = new AccessToken("facebook-sakura", login.getString(R.string.facebook_app_id), "fb-1",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.WEB_VIEW, null, null);
        // The result goes back under the SDK's result key, so the SDK reports the token to
        // OAuthActivity as a successful login.
        shadowOf(oauth).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra("com.facebook.LoginFragment:Result", (Parcelable) tokenResult.invoke(null, request, token)));
        shadowOf(login).receiveResult(started.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());
        standIn.settle();
        assertTrue(login.isFinishing());
        assertEquals("さくら", UserContext.getInstance().getProfile().getUsername());
    }
}
