/*
 * Shows the account settings screen. Each row opens an editing screen, a separate activity or a
 * dialog, and the rows' clickability, status texts and check marks follow the verification flags
 * held by the UserContext singleton. On resume the fragment either fetches the profile through the
 * account repository or reuses the copy UserContext holds, and refreshView then redraws every row
 * from that state. The profile load and the logout request share one CompositeSubscription, which
 * is cleared on pause and unsubscribed on destroy. When no user is authenticated on resume, the
 * screen removes itself by popping the back stack or finishing its activity.
 */
package jp.pelrirel.ticketcamp.view.account;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.MainActivity;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.TicketCampApplication;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.AuthCheckActivity;
import jp.pelrirel.ticketcamp.activity.LoginActivity;
import jp.pelrirel.ticketcamp.activity.MessageTemplateActivity;
import jp.pelrirel.ticketcamp.di.components.RepositoryComponent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.repository.AuthenticationRepository;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.util.PreferenceManager;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.payment.PaymentHistoryListFragment;
import jp.pelrirel.ticketcamp.view.account.signup.MobileAuthFragment;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The generated subclass AccountFragment_, used by newInstance, injects the views and the fragment
 * argument and calls initViews once the fragment_account layout is inflated.
 */
@EFragment(R.layout.fragment_account)
public class AccountFragment extends TCBaseFragment
    implements View.OnClickListener, DrawerHandler {

    /**
     * initViews makes this fragment the click listener of each id here, so a row handled in
     * onClick must also be listed or it never receives clicks; the order carries no meaning.
     */
    static final int[] ROW_IDS = new int[] {
        R.id.account_address_row,
        R.id.account_self_introduction_title_row,
        R.id.account_nickname_title_row,
        R.id.account_email_title_row,
        R.id.account_password_title_row,
        R.id.account_mobile_auth_row,
        R.id.account_verification_row,
        R.id.account_message_template_title_row,
        R.id.account_blocked_user_title_row,
        R.id.account_rating_title_row,
        R.id.account_login_title_row,
        R.id.account_chat_support_title_row,
        R.id.account_credit_card_list_title_row,
        R.id.account_payment_history_list_title_row,
    };

    @ViewById(R.id.scroll_view)
    ScrollView mRootView;

    @ViewById(R.id.fragment_account_chat_support_switch)
    SwitchView mSwitchView;

    /**
     * Filled from the fragment arguments under the key contents_name_id; newInstance stores the
     * account screen title string there.
     */
    @FragmentArg("contents_name_id")
    int titleResId;

    private AuthenticationRepository mAuthRepository;

    private AccountRepository mAccountRepository;

    private CompositeSubscription mSubscription;

    /**
     * Stays null until the first successful loadData. onResume uses the null check to choose
     * between a network load and the UserContext copy, and a verification row click is ignored
     * while it is null.
     */
    private ProfileEntity mProfile;

    /**
     * Going through the generated builder puts the title into the fragment arguments, which
     * Android restores when the fragment is recreated.
     */
    public static AccountFragment newInstance() {
        return AccountFragment_.builder()
            .titleResId(R.string.content_name_account)
            .build();
    }

    @AfterViews
    void initViews() {
        // Each id must exist inside the scroll view, because findViewById would return null and
        // this call would throw.
        for (int id : ROW_IDS) {
            mRootView.findViewById(id).setOnClickListener(this);
        }

        // The switch starts from the saved preference and writes every toggle straight back, so
        // the stored setting and the switch stay in step without a separate save action.
        PreferenceManager prefMgr = new PreferenceManager(getContext());
        mSwitchView.setState(prefMgr.isChatSupportEnabled());
        mSwitchView.setOnStateChangeListener((view, binder, isOn) ->
            prefMgr.saveChatSupportSetting(isOn));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RepositoryComponent repositoryComponent = getApplicationComponent().repositoryComponent();
        mAccountRepository = repositoryComponent.accountRepository();
        mAuthRepository = repositoryComponent.authenticationRepository();
        // Pausing clears the subscriptions and so cancels a profile load or logout still in
        // flight; if the profile is still null, the next onResume starts a new load. After
        // destroy, the composite unsubscribes anything later added to it.
        mSubscription = new CompositeSubscription();
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first authenticated resume, progress is shown and the profile is fetched. Later
        // resumes take whatever profile UserContext holds at that moment and redraw without a
        // request.
        if (UserContext.getInstance().isAuthenticated()) {
            if (mProfile == null) {
                showProgress();
                loadData();
            } else {
                // Get current value
                mProfile = UserContext.getInstance().getProfile();
                refreshView();
            }
        } else {
            // Not logged in: inside MainActivity the fragment pops itself off the back stack, and
            // in any other host the whole activity is finished.
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.popBackStack();
            } else {
                activity.finish();
            }
        }
    }

    @Override
    public void loadData() {
        // The result goes both into this field and into UserContext, so later resumes can reuse
        // it. refreshView then hides the progress shown by onResume. On error only the default API
        // error dialog appears and mProfile stays null, so the next resume tries the load again.
        mSubscription.add(mAccountRepository.getProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(profile -> {
                    mProfile = profile;
                    UserContext.getInstance().setProfile(profile);
                    refreshView();
                }, throwable -> {
                    showDefaultAPIErrorDialog(throwable);
                }));
    }

    @Override
    protected void refreshView() {
        UserContext userContext = UserContext.getInstance();

        // One row serves both login and logout. Its label follows the authentication state, while
        // onClick always opens the logout confirmation, and runLogoutWithSuccess chooses what to
        // do.
        int stringId = userContext.isAuthenticated() ? R.string.logout : R.string.login;
        String loginStatus = getString(stringId);
        TextView loginView = (TextView) mRootView.findViewById(R.id.account_login_title_row);
        loginView.setText(loginStatus);

        TextView version = (TextView) mRootView.findViewById(R.id.account_version);
        String versionString = "6.4.6";
        version.setText(getString(R.string.drawer_menu_version_format, versionString));

        /**
         * メールアドレス認証済みの場合のみ住所を編集可能にする
         */
        View addressRow = mRootView.findViewById(R.id.account_address_row);
        View addressStatus = mRootView.findViewById(R.id.account_address_status);
        // Address editing requires a verified email. Clickability and the status text are switched
        // together, and onClick checks the same flag again before opening the editor.
        if (userContext.isEmailVerified()) {
            addressRow.setClickable(true);
            addressStatus.setVisibility(View.GONE);
        } else {
            addressRow.setClickable(false);
            addressStatus.setVisibility(View.VISIBLE);
        }

        /**
         * 携帯電話認証済みの場合はチェックを表示する
         */
        View mobileAuthRow = mRootView.findViewById(R.id.account_mobile_auth_row);
        TextView mobileAuthStatus = (TextView) mRootView.findViewById(R.id.account_mobile_auth_status);
        View mobileAuthCheck = mRootView.findViewById(R.id.account_mobile_auth_check);
        // The mobile row has three states. A verified phone gives a clickable row with the check
        // mark. An unverified phone with a verified email gives a clickable row without the mark.
        // With neither verified, the row is disabled and the status text is shown.
        if (userContext.isMobilePhoneVerified()) {
            mobileAuthRow.setClickable(true);
            mobileAuthStatus.setVisibility(View.GONE);
            mobileAuthCheck.setVisibility(View.VISIBLE);
        } else {
            /**
             * 携帯電話未認証かつメールアドレス未認証の場合は非活性状態
             */
            if (userContext.isEmailVerified()) {
                mobileAuthRow.setClickable(true);
                mobileAuthStatus.setVisibility(View.GONE);
            } else {
                mobileAuthRow.setClickable(false);
                mobileAuthStatus.setVisibility(View.VISIBLE);
            }
            mobileAuthCheck.setVisibility(View.GONE);
        }

        /**
         * アカウント認証周り
         */
        View accountVerificationRow = mRootView.findViewById(R.id.account_verification_row);
        TextView accountVerificationTitle = (TextView) mRootView.findViewById(R.id.account_verification_title);
        TextView accountVerificationStatus = (TextView) mRootView.findViewById(R.id.account_verification_status);
        View accountVerificationCheck = mRootView.findViewById(R.id.account_verification_check);
        // The status is read before the verified check because a status of 5 also changes the
        // display of a verified account.
        int status = UserContext.getInstance().getAccountVerificationStatus();
        if (!userContext.isAccountVerified()) {
            accountVerificationCheck.setVisibility(View.GONE);
            // For an unverified account, status 0 only keeps the row clickable, 2 to 4 also hide
            // the status text, and 1 and 5 replace the title and status texts and disable the row.
            // Any other value leaves the row as it was, apart from the hidden check mark.
            switch (status) {
                case 0:
                    accountVerificationRow.setClickable(true);
                    break;
                case 2:
                case 3:
                case 4:
                    accountVerificationStatus.setVisibility(View.GONE);
                    accountVerificationRow.setClickable(true);
                    break;
                case 1:
                    // 許諾されていないアカウント認証機能を利用しようとする事業者の状態
                    accountVerificationTitle.setText(R.string.account_verification_title_unavailable);
                    accountVerificationStatus.setText(R.string.account_verification_info_unavailable_for_biz);
                    accountVerificationStatus.setVisibility(View.VISIBLE);
                    accountVerificationRow.setClickable(false);
                    break;
                case 5:
                    accountVerificationTitle.setText(R.string.account_verification_title_verifying);
                    accountVerificationStatus.setText(R.string.account_verification_info_verifying);
                    accountVerificationStatus.setVisibility(View.VISIBLE);
                    accountVerificationRow.setClickable(false);
                    break;
            }
        } else {
            accountVerificationCheck.setVisibility(View.VISIBLE);

            // 審査申請中のケース
            if (status == 5) {
                accountVerificationTitle.setText(R.string.account_verification_title_verifying);
                accountVerificationStatus.setText(R.string.account_verification_info_verifying);
                accountVerificationStatus.setVisibility(View.VISIBLE);
                accountVerificationRow.setClickable(false);
            } else {
                accountVerificationTitle.setText(R.string.account_verification_title_verified);
                accountVerificationStatus.setText(R.string.account_verification_info_verified);
                accountVerificationStatus.setVisibility(View.VISIBLE);
                accountVerificationRow.setClickable(true);
            }
        }

        // Runs last so every path into refreshView ends with the indicator hidden, including the
        // cached-profile resume where none was shown.
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        // Most rows replace the current fragment. The message template row instead starts an
        // activity with the management flag set and the filter all. The chat support row clicks
        // the switch, so its listener saves the preference exactly as a direct tap would.
        switch (v.getId()) {
            case R.id.account_nickname_title_row:
                replaceFragment(NicknameChangeFragment.newInstance());
                break;
            case R.id.account_address_row:
                if (UserContext.getInstance().isEmailVerified()) {
                    replaceFragment(EditAddressFragment.newInstance());
                }
                break;
            case R.id.account_self_introduction_title_row:
                replaceFragment(SelfIntroductionFragment.newInstance());
                break;
            case R.id.account_email_title_row:
                replaceFragment(EditMailAddressFragment.newInstance());
                break;
            case R.id.account_password_title_row:
                replaceFragment(EditPasswordFragment.newInstance());
                break;
            case R.id.account_message_template_title_row:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setClass(getActivity().getApplication(), MessageTemplateActivity.class);
                intent.putExtra("management", true);
                intent.putExtra("filter", "all");
                getActivity().startActivity(intent);
                break;
            case R.id.account_blocked_user_title_row:
                replaceFragment(UserBlacklistFragment.newInstance());
                break;

            case R.id.account_credit_card_list_title_row:
                replaceFragment(CreditCardListFragment.newInstance());
                break;
            case R.id.account_payment_history_list_title_row:
                replaceFragment(PaymentHistoryListFragment.newInstance());
                break;
            case R.id.account_chat_support_title_row:
                mSwitchView.performClick();
                break;
            case R.id.account_mobile_auth_row:
                // Changing an already verified phone first asks for confirmation, and the yes
                // handler replaces the fragment through MainActivity. An unverified phone opens
                // the same screen only once the email is verified, matching the row state set in
                // refreshView.
                if (UserContext.getInstance().isMobilePhoneVerified()) {
                    DialogFragmentManager.getInstance().showYesNoDialog(getActivity(),
                            getString(R.string.change_mobile_phone_dialog_title),
                            getString(R.string.change_mobile_phone_dialog_message),
                            (dialog, which) -> {
                                dialog.dismiss();
                                ((MainActivity) getActivity()).replaceFragment(MobileAuthFragment.newInstance());
                            });
                } else {
                    /**
                     * メールアドレス認証済みの場合のみ
                     */
                    if (UserContext.getInstance().isEmailVerified()) {
                        replaceFragment(MobileAuthFragment.newInstance());
                    }
                }
                break;
            case R.id.account_verification_row:

                int status = UserContext.getInstance().getAccountVerificationStatus();
                // Statuses 2 to 4 open a dialog that leads to the auth check activity instead of
                // the verification screen. Every other status needs the loaded profile, and
                // without one the click does nothing.
                switch (status) {
                    case 2:
                    case 3:
                    case 4:
                        showInvalidAuthDialog();
                        break;
                    default:
                        if (mProfile == null) {
                            break;
                        }
                        // 初回の認証申請で生年月日が未登録の場合
                        if (!mProfile.isAccountVerified()
                                && mProfile.getVerificationStatus() == 0
                                && !mProfile.isBirthDateRegistered()) {
                            showInvalidBirthDateDialog();
                        } else {
                            replaceFragment(AccountVerificationFragment.newInstance());
                        }
                }
                break;
            case R.id.account_rating_title_row:
                replaceFragment(MyRatingListFragment.newInstance());
                break;
            case R.id.account_login_title_row:
                DialogFragmentManager.getInstance().showYesNoDialog(getActivity(),
                    getString(R.string.dialog_title_logout),
                    getString(R.string.dialog_message_logout),
                    (dialog, which) -> {
                        dialog.dismiss();
                        runLogoutWithSuccess();
                    });
                break;
        }
    }

    private void showInvalidAuthDialog() {
        // The positive button starts AuthCheckActivity and then dismisses the dialog. The close
        // button has a null listener, and AlertDialog still dismisses itself when it is pressed.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_title_confirmation)
                .setMessage(R.string.dialog_message_mobile_auth_required)
                .setPositiveButton(R.string.dialog_title_check_status, (dialog, which) -> {
                    startActivity(new Intent(getActivity(), AuthCheckActivity.class));
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.button_close, null)
                .create();

        DialogFragmentManager.showAlertDialog(alertDialog);
    }

    private void showInvalidBirthDateDialog() {
        DialogFragmentManager dialogFragmentManager = DialogFragmentManager.getInstance();
        // Nothing is shown while the shared manager's isShown flag is set, so repeated taps do not
        // stack dialogs. The positive button opens address editing.
        if (!dialogFragmentManager.isShown) {
            String confirmation = getString(R.string.dialog_message_birth_date);
            String positiveButtonText = getString(R.string.birth_date_dialog_positive_button);
            String negativeButtonText = getString(R.string.button_close);

            dialogFragmentManager.showConfirmationDialog(getActivity(), confirmation,
                positiveButtonText, negativeButtonText, (dialog, which) -> {
                    replaceFragment(EditAddressFragment.newInstance());
                });
        }
    }

    private void runLogoutWithSuccess() {
        // With no user logged in, confirming the dialog opens the login screen instead of sending
        // a logout request.
        if (!UserContext.getInstance().isAuthenticated()) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            showProgress(R.string.progress_message_logging_out);
            mSubscription.add(mAuthRepository.logout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success the application is told about the logout and a splash message is
                    // shown before any view of this fragment is touched.
                    MainActivity activity = (MainActivity) getActivity();
                    ((TicketCampApplication) activity.getApplication()).onUserLogout();
                    SplashMessage.showSplashMessage(activity, R.string.splash_message_logged_out);

                    // The login row lookup tests that this fragment's views still exist. Only then
                    // is progress dismissed, the activity redrawn for a logged-out user and the
                    // back stack popped. getBackStackEntryAt(0) requires at least one entry, and
                    // flag 0 pops everything above that first entry while keeping it.
                    View loginView = mRootView.findViewById(R.id.account_login_title_row);
                    if (loginView != null) {
                        dismissProgress();
                        activity.updateViewWithLogout();
                        // Move to root view
                        FragmentManager fragmentManager = getFragmentManager();
                        FragmentManager.BackStackEntry firstEntry = fragmentManager.getBackStackEntryAt(0);
                        fragmentManager.popBackStack(firstEntry.getId(), 0);
                    }

                }, e -> {
                    // On failure the progress is hidden and the error dialog is shown. The user
                    // stays logged in.
                    dismissProgress();
                    showDefaultAPIErrorDialog(e);
                }));
        }
    }

    @Override
    public int getDrawerPosition() {
        // Returns the account settings drawer menu id as this screen's DrawerHandler position.
        return R.id.drawer_menu_account_settings;
    }
}
