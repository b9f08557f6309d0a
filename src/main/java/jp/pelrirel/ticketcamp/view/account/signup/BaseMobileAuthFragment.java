/*
 * Shared base for the mobile-phone verification screens. It reads the phone id, PIN code, phone
 * number and IVR values from the fragment arguments under fixed keys, and it formats phone
 * numbers. It also ends a flow by reloading the profile. runLoadProfileAndDismiss fetches the
 * profile on an io thread and receives the result on a computation thread. It then moves to the UI
 * thread to show an optional message, dismiss the progress dialog and pop the back stack toward
 * the screen where the flow began.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.AccountAPIService;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;

import rx.schedulers.Schedulers;

public class BaseMobileAuthFragment extends TCBaseFragment {

    /**
     * Subclasses must put values under these keys for the getters below to find them.
     */
    protected static final String ARG_PHONE_ID = "phone_id";
    protected static final String ARG_PIN_CODE = "pin_code";
    protected static final String ARG_PHONE_NUMBER = "phone_number";
    protected static final String ARG_IVR_PHONE_NUMBER = "ivr_phone_number";
    protected static final String ARG_IVR_HOLDING_TIME = "ivr_holding_time";

    protected AccountAPIService getService() {
        return TicketCampApplication.getInstance().getAccountAPIService();
    }

    protected String getPhoneNumber() {
        // Each getter needs arguments to be set, since a null Bundle throws NullPointerException;
        // a missing key gives null for strings and 0 for numbers.
        return getArguments().getString(ARG_PHONE_NUMBER);
    }

    // 数字だけを取り出して xxx-xxxx-xxxx の形式に変換する
    protected String formatPhoneNumber(String phoneNumber) {
        // Example: "090 1234 5678" becomes "09012345678" and then "090-1234-5678". Fewer than
        // seven digits makes substring throw StringIndexOutOfBoundsException, and all digits after
        // the seventh go into the last group.
        phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        return String.format("%s-%s-%s",
                phoneNumber.substring(0, 3),
                phoneNumber.substring(3, 7),
                phoneNumber.substring(7));
    }

    protected long getPhoneID() {
        return getArguments().getLong(ARG_PHONE_ID);
    }

    protected String getPinCode() {
        return getArguments().getString(ARG_PIN_CODE);
    }

    protected String getIVRPhoneNumber() {
        return getArguments().getString(ARG_IVR_PHONE_NUMBER);
    }

    protected int getIVRHoldingTime() {
        return getArguments().getInt(ARG_IVR_HOLDING_TIME);
    }

    protected void runLoadProfileAndDismiss(String splashMessage) {
        // プロフィール情報を再読み込みして、ダイアログを閉じる。
        AccountAPIService service = getService();
        // When getService returns null, no request is made.
        if (service != null) {
            service.getProfile().subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.computation())
                    .subscribe((profileEntity) -> onProfileSuccess(profileEntity, splashMessage)
                            , this::onProfileError);
        }
    }

    /**
     * AuthCheckActivity からであれば最初のバックスタックエントリまで、
     * MainActivity からであれば2番目のバックスタックエントリまで戻す。
     */
    protected void popBackToOriginalFragment() {
        FragmentActivity context = getActivity();
        FragmentManager fm = getFragmentManager();
        // popBackStack with flags 0 removes the entries above the chosen one and keeps that entry,
        // so its screen shows again. Any other host leaves the stack unchanged, and too few
        // entries makes getBackStackEntryAt throw.
        if (context instanceof AuthCheckActivity)
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), 0);
        else if (context instanceof MainActivity)
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), 0);
    }

    private void onProfileSuccess(ProfileEntity entity, String splashMessage) {
        // This runs on a computation thread, so the profile is stored even if the fragment has
        // already detached; the UI work is posted to the main thread.
        UserContext.getInstance().setProfile(entity);

        FragmentActivity context = getActivity();
        if (context != null) {
            context.runOnUiThread(() -> {
                // メッセージが指定されている場合は表示してから、ダイアログを閉じて元の画面に戻る。
                if (splashMessage != null)
                    SplashMessage.showSplashMessage(context, splashMessage);

                dismissProgress();
                popBackToOriginalFragment();
            });
        }

    }

    final void onProfileError(Throwable throwable) {
        FragmentActivity context = getActivity();
        if (context != null) {
            context.runOnUiThread(() -> {
                // The progress dialog is dismissed whatever kind of error arrived.
                dismissProgress();
                APIErrorHandler handler = APIErrorHandler.newInstance(context, throwable);
                // Only HTTP request errors show a dialog. Any other error shows no dialog.
                if (handler.isHTTPRequestError()) {
                    handler.showErrorDialog();
                }
            });
        }
    }
}
