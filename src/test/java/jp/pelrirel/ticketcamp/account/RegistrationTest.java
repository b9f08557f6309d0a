/*
 * Drives the account screens of MainActivity and AuthCheckActivity under Robolectric and checks
 * two things: what the screen shows, and what reached the rule's api, meaning its recorded
 * requests and its stored JSON rows. Each test logs in through the shared Screens steps and acts
 * as the user would. Each action is followed by settle, so the API calls finish before the asserts
 * run. Several tests first prove that bad input sends no request, then correct the input and check
 * the stored record and the UserContext flags. The SMS tests do not know the PIN in advance; they
 * read it back out of the api data.
 */
package jp.pelrirel.ticketcamp.account;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.StandInRule;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.EditAddressActivity;
import jp.pelrirel.ticketcamp.view.account.AccountFragment;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration: address and phone, the mobile phone check, the identity check and the registration status. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * JUnit creates a new test instance for each test method, so each test gets its own rule. The
     * rule provides the api log and data, along with login, startMain and settle.
     */
    @Rule
    public final StandInRule standIn = new StandInRule();

    /** はるか: e-mail verified, no address, no phone yet. */
    private JsonObject haruka() {
        // Looks up user 8001 in the api's users collection; the phone test asserts on a field that
        // the app writes into this row.
        return standIn.api.byId("users", 8001);
    }

    private String lastPin() {
        // Read again after a retry, so the PIN typed is whatever the newest row holds at that
        // moment.
        JsonArray phones = standIn.api.data().getAsJsonArray("mobile_phones");
        // With no rows, size() - 1 is -1 and get throws, so call this only after the send button
        // has posted a number.
        return phones.get(phones.size() - 1).getAsJsonObject().get("pin_code").getAsString();
    }

    @Test
    public void addressIsFilledFromThePostalCodeAndRegistered() {
        MainActivity main = Screens.settings(standIn, "haruka@example.com", "haruka-pass");
        Screens.tap(standIn, main, "住所・連絡先の登録");
        Screens.type(main, R.id.last_name, "春野");
        Screens.type(main, R.id.first_name, "はるか");
        // The postal code search fills the prefecture and city fields; the next assert only needs
        // the ward name to appear as one of the screen's texts.
        Screens.type(main, R.id.postal_code, "1500001");
        Screens.click(standIn, main, R.id.postal_code_search);
        assertTrue(Screens.screen(main).contains("渋谷区"));
        // The street address is still empty at this point, so sending must show the required-field
        // message and post nothing. The request-log check below confirms that nothing was posted.
        Screens.click(standIn, main, R.id.edit_address_send_btn);
        assertTrue(Screens.screen(main).contains("入力してください"));
        assertFalse(String.join(" ", standIn.api.requests).contains("POST account/address"));

        Screens.type(main, R.id.street_address_1, "神宮前4-5-6");
        Screens.click(standIn, main, R.id.birth_date);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month index 2 is stored as 03 in birth_date.
        picker.updateDate(1998, 2, 14);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settle after the positive button so the picked date reaches the field before the form is
        // sent.
        standIn.settle();
        Screens.click(standIn, main, R.id.edit_address_send_btn);
        assertTrue(main.getCurrentFragment() instanceof AccountFragment);
        // The stored address is matched on user_id 8001, the same id used for the users row.
        JsonObject address = standIn.api.find("addresses", "user_id", 8001);
        assertEquals("東京都", address.get("country_area").getAsString());
        assertEquals("1998-03-14", address.get("birth_date").getAsString());
        // The saved address must also set the in-memory UserContext flag, not just the api row.
        assertTrue(UserContext.getInstance().isAddressRegistered());
    }

    @Test
    public void anUnknownPostalCodeSaysItDidNotMatch() {
        MainActivity main = Screens.settings(standIn, "haruka@example.com", "haruka-pass");
        Screens.tap(standIn, main, "住所・連絡先の登録");
        Screens.type(main, R.id.postal_code, "9999999");
        Screens.click(standIn, main, R.id.postal_code_search);
        // The texts are joined first because a list's contains needs an exact element, while this
        // message may be only part of a longer text view.
        assertTrue(String.join("\n", Screens.screen(main)).contains(
                main.getString(R.string.error_message_postal_code_did_not_match)));
    }

    @Test
    public void mobilePhoneIsVerifiedWithTheSmsPin() {
        MainActivity main = Screens.settings(standIn, "haruka@example.com", "haruka-pass");
        Screens.tap(standIn, main, "モバイル認証");
        Screens.type(main, R.id.mobile_auth_et, "090 5555 6666");
        Screens.click(standIn, main, R.id.mobile_auth_send_btn);
        String pin = lastPin();
        // Picks a PIN that cannot match the real one: 1111 when the real PIN is 0000, otherwise
        // 0000.
        Screens.type(main, R.id.mobile_activate_et, pin.equals("0000") ? "1111" : "0000");
        Screens.click(standIn, main, R.id.mobile_activate_send_btn);
        assertEquals("認証コードが正しくありません", ShadowToast.getTextOfLatestToast());

        // Retry requests a new code and shows a dialog, which must be dismissed before the field
        // is used again.
        Screens.click(standIn, main, R.id.mobile_activate_retry_btn);
        ShadowDialog.getLatestDialog().dismiss();
        Screens.type(main, R.id.mobile_activate_et, lastPin());
        Screens.click(standIn, main, R.id.mobile_activate_send_btn);
        assertEquals("モバイル認証が完了しました", ShadowToast.getTextOfLatestToast());
        // The spaces typed into the number are gone from the stored value: 090 5555 6666 becomes
        // 09055556666.
        assertEquals("09055556666", haruka().get("mobile_phone").getAsString());
        assertTrue(UserContext.getInstance().isMobilePhoneVerified());
    }

    @Test
    public void voiceCallShowsThePinToKeyIn() {
        MainActivity main = Screens.settings(standIn, "haruka@example.com", "haruka-pass");
        Screens.tap(standIn, main, "モバイル認証");
        Screens.type(main, R.id.mobile_auth_et, "090 5555 6666");
        Screens.click(standIn, main, R.id.mobile_auth_send_btn);
        Screens.click(standIn, main, R.id.mobile_activate_ivr_btn);
        Screens.yes(standIn);
        // Exact element match: after the voice-call dialog is confirmed, the PIN must appear on
        // screen as a text of its own.
        assertTrue(Screens.screen(main).contains(lastPin()));
    }

    @Test
    public void phoneNumberAndPinAreCheckedBeforeSending() {
        MainActivity main = Screens.settings(standIn, "haruka@example.com", "haruka-pass");
        Screens.tap(standIn, main, "モバイル認証");
        // Only seven digits, so the number check fails on the device and a dialog appears instead
        // of a request.
        Screens.type(main, R.id.mobile_auth_et, "090 5555");
        Screens.click(standIn, main, R.id.mobile_auth_send_btn);
        assertTrue(Screens.screen(main).contains("携帯電話番号を正しく入力してください"));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(String.join(" ", standIn.api.requests).contains("POST account/mobile-phones"));

        Screens.type(main, R.id.mobile_auth_et, "090 5555 6666");
        Screens.click(standIn, main, R.id.mobile_auth_send_btn);
        // Two digits fail the four-digit rule, so no request path containing /activate may be
        // sent.
        Screens.type(main, R.id.mobile_activate_et, "12");
        Screens.click(standIn, main, R.id.mobile_activate_send_btn);
        assertTrue(Screens.screen(main).contains("認証コードは4桁で入力してください"));
        assertFalse(String.join(" ", standIn.api.requests).contains("/activate"));
    }

    @Test
    public void registrationStatusShowsEachStepAndItsButton() {
        standIn.login("haruka@example.com", "haruka-pass");
        // The profile is fetched synchronously with toBlocking().first() and placed in UserContext
        // before the activity is built, so it is already there during setup.
        UserContext.getInstance().setProfile(TicketCampApplication.getInstance().getApplicationComponent()
                .repositoryComponent().accountRepository().getProfile().toBlocking().first());
        AuthCheckActivity check = Robolectric.buildActivity(AuthCheckActivity.class).setup().get();
        standIn.settle();
        assertTrue(((CheckBox) check.findViewById(R.id.auth_check_email_chk)).isChecked());
        assertFalse(((CheckBox) check.findViewById(R.id.auth_check_mobile_auth_chk)).isChecked());
        // The contact row starts a separate EditAddressActivity, which is checked through the
        // shadow's next started intent rather than on screen.
        Screens.tap(standIn, check, "連絡先を登録する");
        assertEquals(EditAddressActivity.class.getName(),
                shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        Screens.tap(standIn, check, "モバイル認証する");
        // Mobile auth, unlike the contact row, opens a fragment in content_frame of the same
        // activity.
        assertTrue(check.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MobileAuthFragment);
    }

    @Test
    public void registrationStatusResendsTheActivationMail() {
        standIn.login("minato@example.com", "minato-pass");
        UserContext.getInstance().setProfile(TicketCampApplication.getInstance().getApplicationComponent()
                .repositoryComponent().accountRepository().getProfile().toBlocking().first());
        Activity check = Robolectric.buildActivity(AuthCheckActivity.class).setup().get();
        standIn.settle();
        assertTrue(Screens.screen(check).contains("メールアドレスの認証が必要です"));
        // Counting first means the +1 below proves exactly one new activation mail row.
        int mails = standIn.api.data().getAsJsonArray("email_activations").size();
        Screens.tap(standIn, check, "メールアドレスの認証");
        Screens.yes(standIn);
        assertTrue(Screens.screen(check).contains("確認メールを再送信しました。メールに記載のURLから認証を完了してください。"));
        assertEquals(mails + 1, standIn.api.data().getAsJsonArray("email_activations").size());
    }

    @Test
    public void identityIsSentWithAChosenPictureAndThenVerifying() throws IOException {
        // Granted up front so that choosing a picture is not held up by a runtime permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Screens.settings(standIn, "sora@example.com", "sora-pass");
        Screens.tap(standIn, main, "本人確認");
        // Sending with no picture shows the generic field toast and must post nothing to
        // verification-requests.
        Screens.click(standIn, main, R.id.account_verification_send_btn);
        assertEquals(main.getString(R.string.error_message_generic_field), ShadowToast.getTextOfLatestToast());
        assertFalse(String.join(" ", standIn.api.requests).contains("verification-requests"));

        Screens.click(standIn, main, R.id.account_verification_image1_select);
        // The chooser intent is captured so that the result below is delivered back to the same
        // request.
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        File picture = File.createTempFile("license", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40×30 JPEG, so the app has an actual image to read from the file Uri.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        standIn.settle();
        Screens.click(standIn, main, R.id.account_verification_send_btn);
        // An exact match on the log entry, unlike the substring checks used earlier to prove
        // absence.
        assertTrue(standIn.api.requests.contains("POST account/verification-requests"));
        assertTrue(main.getCurrentFragment() instanceof AccountFragment);
        // After sending, the account screen shows the under-review notice, which comes from the
        // refreshed account state.
        assertTrue(Screens.screen(main).contains("ただいま本人確認書類を審査中です"));
    }
}
