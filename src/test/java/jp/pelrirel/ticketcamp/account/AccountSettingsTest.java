package jp.pelrirel.ticketcamp.account;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.view.account.AccountFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Account settings and profile: settings and logout, nickname, self-introduction, e-mail, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    @Rule
    public final StandInRule standIn = new StandInRule();

    private JsonObject takeshi() {
        return standIn.api.byId("users", 2);
    }

    @Test
    public void settingsShowTheRowsAndLogoutEndsTheSession() {
        // The same credentials are used in every test, so every screen here belongs to user 2.
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        assertTrue(main.getCurrentFragment() instanceof AccountFragment);
        List<String> screen = Screens.screen(main);
        assertTrue(screen.contains("ニックネームの変更"));
        assertTrue(screen.contains("本人確認が完了しています"));

        // Logout asks for confirmation; only after yes is the logout request expected, with the
        // session gone and the drawer's guest header shown.
        Screens.tap(standIn, main, "ログアウト");
        Screens.yes(standIn);
        assertTrue(standIn.api.requests.contains("POST auth/logout"));
        assertFalse(UserContext.getInstance().isAuthenticated());
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_header_guest).getVisibility());
    }

    @Test
    public void nicknameIsCheckedThenChangedOnceAndLocked() {
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "ニックネームの変更");
        // Saving with the field still empty must show the empty-field message without any
        // confirmation step.
        Screens.click(standIn, main, R.id.edit_nickname_button);
        assertTrue(Screens.screen(main).contains("ニックネームを入力してください"));

        Screens.type(main, R.id.edit_nickname, "さくら");
        Screens.click(standIn, main, R.id.edit_nickname_button);
        Screens.yes(standIn);
        assertTrue(Screens.screen(main).contains("このニックネームは既に使われています。"));

        Screens.type(main, R.id.edit_nickname, "タケシ");
        Screens.click(standIn, main, R.id.edit_nickname_button);
        Screens.yes(standIn);
        // The stored username changes only after the second confirm; the save button is then
        // hidden, so the nickname can be changed once.
        assertEquals("タケシ", takeshi().get("username").getAsString());
        assertTrue(Screens.screen(main).contains("タケシ"));
        assertFalse(main.findViewById(R.id.edit_nickname_button).isShown());
    }

    @Test
    public void nicknameIsCutToTenCharactersWithANotice() {
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "ニックネームの変更");
        // Types twelve characters; the field keeps the first ten ("たけしたけしたけした") and a toast
        // explains the limit.
        Screens.type(main, R.id.edit_nickname, "たけしたけしたけしたけし");
        // The settle lets any posted input handling run before the field and the toast are read.
        standIn.settle();
        assertEquals("たけしたけしたけした", ((TextView) main.findViewById(R.id.edit_nickname)).getText().toString());
        assertEquals("10文字までです。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedNicknameStatesShowTheirReason() {
        // A username_status of 3 on the stored row, set before login, is expected to lock the
        // field and show its reason.
        takeshi().addProperty("username_status", 3);
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "ニックネームの変更");
        // The screen lines are joined and searched as one string, so the reason still matches when
        // it is only part of a longer text.
        assertTrue(String.join("\n", Screens.screen(main)).contains("現在お取り引き中のため、ニックネームを変更できません。"));
        assertFalse(main.findViewById(R.id.edit_nickname_button).isShown());
    }

    @Test
    public void selfIntroductionMustNotBeBlankAndIsSaved() {
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "自己紹介");
        assertTrue(Screens.screen(main).contains("野球観戦が趣味です。"));
        // Two spaces count as blank, so the check must trim the input before it tests for
        // emptiness.
        Screens.type(main, R.id.self_introduction_et, "  ");
        Screens.click(standIn, main, R.id.self_introduction_update_button);
        assertTrue(Screens.screen(main).contains("自己紹介を入力してください"));

        Screens.type(main, R.id.self_introduction_et, "週末はドームにいます。");
        Screens.click(standIn, main, R.id.self_introduction_update_button);
        assertTrue(main.getCurrentFragment() instanceof AccountFragment);
        assertEquals("週末はドームにいます。",
                standIn.api.profile(takeshi(), false).get("self_introduction").getAsString());
    }

    @Test
    public void newEmailIsActivatedFromTheMailedLink() {
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "メールアドレス");
        // Sending with an empty field must show the empty-address message before any request is
        // made.
        Screens.click(standIn, main, R.id.edit_mail_address_send_btn);
        assertTrue(Screens.screen(main).contains("メールアドレスを入力してください"));
        Screens.type(main, R.id.edit_mail_address_et, "sakura@example.com");
        Screens.click(standIn, main, R.id.edit_mail_address_send_btn);
        assertTrue(Screens.screen(main).contains("このメールアドレスは既に登録されています。"));

        Screens.type(main, R.id.edit_mail_address_et, "takeshi.new@example.com");
        Screens.click(standIn, main, R.id.edit_mail_address_send_btn);
        assertEquals("確認メールを送信しました", ShadowToast.getTextOfLatestToast());
        JsonArray mails = standIn.api.data().getAsJsonArray("email_activations");
        // The newest email_activations row holds the token for this change; it is taken from the
        // end because rows are appended.
        String token = mails.get(mails.size() - 1).getAsJsonObject().get("token").getAsString();

        // Opening the mailed link, rebuilt from that token, is what completes the change and
        // updates the stored email.
        Screens.link(standIn, "ticketcamp://account/email-change/" + token);
        assertEquals("メールアドレスの変更が完了しました", ShadowToast.getTextOfLatestToast());
        assertEquals("takeshi.new@example.com", takeshi().get("email").getAsString());
    }

    @Test
    public void passwordChangeChecksTheConfirmAndTheNewOneLogsIn() {
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "パスワードの変更");
        Screens.type(main, R.id.edit_current_password_et, "takeshi-pass");
        Screens.type(main, R.id.edit_new_password_et, "takeshi-2027");
        // The confirm differs from the new password in one digit, so the save must be refused with
        // the mismatch message.
        Screens.type(main, R.id.edit_new_password_confirm_et, "takeshi-2026");
        Screens.click(standIn, main, R.id.edit_password_save_btn);
        assertTrue(Screens.screen(main).contains("確認用パスワードが一致しません。"));

        Screens.type(main, R.id.edit_new_password_confirm_et, "takeshi-2027");
        Screens.click(standIn, main, R.id.edit_password_save_btn);
        assertTrue(main.getCurrentFragment() instanceof AccountFragment);
        standIn.login("takeshi@example.com", "takeshi-2027");
        assertTrue(UserContext.getInstance().isAuthenticated());
    }

    @Test
    public void passwordFieldsMustAllBeFilled() {
        MainActivity main = Screens.settings(standIn, "takeshi@example.com", "takeshi-pass");
        Screens.tap(standIn, main, "パスワードの変更");
        // Only the new password is filled, so the two labels of the empty fields show, the filled
        // field's label stays hidden, and no password-change request goes out.
        Screens.type(main, R.id.edit_new_password_et, "takeshi-2027");
        Screens.click(standIn, main, R.id.edit_password_save_btn);
        assertTrue(main.findViewById(R.id.edit_current_password_error_label).isShown());
        assertTrue(main.findViewById(R.id.edit_new_password_confirm_error_label).isShown());
        assertFalse(main.findViewById(R.id.edit_new_password_error_label).isShown());
        assertFalse(standIn.api.requests.contains("POST account/password-change"));
    }
}
