/*
 * Runs the sales-management screen: a ViewPager of child pages with a tab strip and a right-hand
 * bank-account menu, both inflated here but handed to the host through getAppBarContent and
 * setUpHeaderRightContainer. Bus events received while resumed drive the payout flow:
 * ClaimPayoutEvent checks the profile's birth date, then fetches the bank account, asks for
 * confirmation and requests the money transfer. The mHasBankAccount flag and mSelectedPage
 * together decide whether the account menu shows. Subscriptions are re-added on each resume,
 * cleared on pause and unsubscribed on destroy, so handlers run only while the fragment is in the
 * foreground.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.SplashMessage;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.activity.BankAccountActivity;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.BankAccountChangedEvent;
import jp.pelrirel.ticketcamp.pubsub.event.BankAccountRegistrationEvent;
import jp.pelrirel.ticketcamp.pubsub.event.ClaimPayoutEvent;
import jp.pelrirel.ticketcamp.pubsub.event.MoneyTransferAcceptedEvent;
import jp.pelrirel.ticketcamp.pubsub.event.MoneyTransferDetailEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.ProfileEntity;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.util.ViewCompatUtils;
import jp.pelrirel.ticketcamp.view.DrawerHandler;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.AccountVerificationFragment;
import jp.pelrirel.ticketcamp.view.account.EditAddressFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.toolbar.HeaderContentProvider;
import jp.pelrirel.ticketcamp.view.toolbar.RightHeaderContainerHandler;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_sales_pager)
public class SalesPagerFragment extends TCBaseFragment implements RightHeaderContainerHandler,
        HeaderContentProvider, Coordinated, FixedToolbar, DrawerHandler {

    /**
     * Request codes for BankAccountActivity; onActivityResult handles both the same way and uses
     * them only to pick the registered or changed splash message.
     */
    private static final int REQUEST_CODE_REGISTER_BANK_ACCOUNT = 1;
    private static final int REQUEST_CODE_CHANGE_BANK_ACCOUNT = 2;

    /**
     * Creates the fragment through the generated builder, passing the sales title resource as its
     * argument.
     */
    public static SalesPagerFragment newInstance() {
        return SalesPagerFragment_.builder().titleResId(R.string.content_name_sales).build();
    }

    /**
     * Title string resource, read from the fragment arguments under the key "contents_name_id".
     */
    @FragmentArg("contents_name_id")
    int titleResId;

    /**
     * Index of the visible page, kept across recreation; the page listener writes it, onResume
     * restores it and updateRightNavigation compares it with 2.
     */
    @InstanceState
    int mSelectedPage;

    /**
     * Whether a bank account is known to exist; set from BankAccountChangedEvent and from activity
     * results, and kept across recreation.
     */
    @InstanceState
    boolean mHasBankAccount;

    @ViewById(R.id.view_pager)
    ViewPager mViewPager;

    @Bean
    RxBus mBus;

    private View mAppBar;
    private View mAppBarRight;

    private TabLayout mTab;

    private View mRightNavigation;
    /**
     * Created once in onCreate, so initViewPager adds this same instance on every start.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener;

    private AccountRepository mRepository;
    /**
     * Holds bus subscriptions and pending repository calls; cleared on pause and unsubscribed on
     * destroy.
     */
    private CompositeSubscription mSubscription;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the views stay detached until the host places them
        // through the header callbacks.
        mAppBar = inflater.inflate(R.layout.sales_appbar, container, false);
        mTab = (TabLayout) mAppBar.findViewById(R.id.sales_tab);

        mAppBarRight = inflater.inflate(R.layout.sales_appbar_right, container, false);
        mRightNavigation = mAppBarRight.findViewById(R.id.sales_navigation);

        // Builds a fresh popup anchored to the navigation view on each click and routes item
        // clicks to onMenuItemClick.
        mRightNavigation.setOnClickListener(v -> {
            PopupMenu popupMenu = new PopupMenu(getContext(), mRightNavigation);
            popupMenu.getMenuInflater().inflate(R.menu.menu_bank_account, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> onMenuItemClick(item));

            popupMenu.show();
        });
        // Returns null here; AndroidAnnotations' generated subclass inflates the layout named in
        // @EFragment when this returns null.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRepository = getApplicationComponent()
                .repositoryComponent().accountRepository();

        mSubscription = new CompositeSubscription();
        // Clearing on pause matters because onResume adds the bus subscriptions again each time;
        // without it every event would be handled once per earlier resume.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);

        mOnTabSelectedListener = new OnTabSelectedListener();
    }

    @AfterViews
    void initViews() {
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.view_pager_margin));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Signed-out users are popped off the back stack; otherwise the adapter and tabs are
        // rebuilt on every start.
        if (!UserContext.getInstance().isAuthenticated()) {
            getFragmentManager().popBackStack();
        } else {
            initViewPager();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the saved page without a scroll animation, then syncs the menu visibility to
        // it.
        mViewPager.setCurrentItem(mSelectedPage, false);
        updateRightNavigation();

        // A null bank account in the event, as sent after deletion, clears the flag and hides the
        // menu.
        mSubscription.add(mBus.toEventSubscription(BankAccountChangedEvent.class, ev -> {
            mHasBankAccount = ev.getBankAccount() != null;
            updateRightNavigation();
        }));

        // Sent from the no-bank-account dialog; opens BankAccountActivity with the register code.
        mSubscription.add(mBus.toEventSubscription(BankAccountRegistrationEvent.class, ev -> registerBankAccount(false)));
        mSubscription.add(mBus.toEventSubscription(ClaimPayoutEvent.class, ev -> checkBirthDate()));
        mSubscription.add(mBus.toEventSubscription(MoneyTransferDetailEvent.class,
                ev -> showMoneyTransferDetail(ev.getMoneyTransfer())));
    }

    private void initViewPager() {
        SalesFragmentPagerAdapter adapter = new SalesFragmentPagerAdapter(getContext(),
                getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Sets the offscreen limit to the page count, so every page stays alive while switching
        // tabs instead of being destroyed and recreated.
        mViewPager.setOffscreenPageLimit(adapter.getCount());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only records the position; menu visibility is refreshed by the tab listener, not
                // here.
                mSelectedPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ViewCompatUtils.initializeTabLayout(mTab, tabLayout -> {
            tabLayout.setupWithViewPager(mViewPager);

            // setupWithViewPager installs its own tab handling; this extra listener adds the
            // menu-visibility update.
            tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        });
    }

    @Override
    public int getDrawerPosition() {
        return R.id.drawer_menu_sales_management;
    }

    @Override
    @Nullable
    public View getToolbarContent(Context context) {
        return null;
    }

    @Override
    @Nullable
    public View getAppBarContent(Context context) {
        return mAppBar;
    }

    @Override
    public void setUpHeaderRightContainer(ViewGroup container) {
        // A View can have only one parent, so it is removed from any previous container first;
        // addView would otherwise throw IllegalStateException.
        ViewParent parent = mAppBarRight.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mAppBarRight);
        }
        container.addView(mAppBarRight);
    }

    /**
     * Always returns true so the click is consumed; delete calls the API directly, change opens
     * BankAccountActivity with the change code.
     */
    final boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete:
                deleteBankAccount();
                break;

            case R.id.change:
                registerBankAccount(true);
                break;

            default:
                break;
        }

        return true;
    }

    private void updateRightNavigation() {
        if (mRightNavigation != null) {
            // Visible only on page index 2 with a known account; for example page 0 with an
            // account, or page 2 without one, both give GONE.
            if (mSelectedPage == 2 && mHasBankAccount) {
                mRightNavigation.setVisibility(View.VISIBLE);
            } else {
                mRightNavigation.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no cached profile nothing happens; corporate profiles skip the birth-date requirement
     * and go straight to the bank-account check.
     */
    private void checkBirthDate() {
        ProfileEntity profile = UserContext.getInstance().getProfile();
        if (profile != null) {
            if (profile.isBirthDateRegistered() || profile.isCorporate()) {
                checkBankAccount();
            } else {
                requestBirthday(profile);
            }
        }
    }

    private void showMoneyTransferDetail(MoneyTransferEntity moneyTransfer) {
        replaceFragment(MoneyTransferDetailFragment.newInstance(getContext(), moneyTransfer));
    }

    private void checkBankAccount() {
        showProgress(R.string.progress_message_checking_bank_account);

        // Results are observed on the main thread because both callbacks dismiss progress and show
        // dialogs.
        mSubscription.add(mRepository.getBankAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::confirmMoneyTransfer, this::onCheckBankAccountError));
    }

    final void confirmMoneyTransfer(BankAccountEntity bankAccount) {
        dismissProgress();

        // Broadcasting the fetched account lets this fragment's own subscription set
        // mHasBankAccount and show the menu.
        mBus.send(new BankAccountChangedEvent(bankAccount));

        DialogFragmentManager.getInstance()
                .showConfirmationDialog(getActivity(),
                        getString(R.string.dialog_message_confirm_money_transfer,
                                bankAccount.getBank().getName(),
                                bankAccount.getBankBranch().getName()),
                        getString(R.string.button_money_transfer),
                        getString(R.string.button_cancel),
                        (dialog, which) -> requestMoneyTransfer());
    }

    final void onCheckBankAccountError(Throwable e) {
        dismissProgress();

        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), e);
        // A 404 is taken to mean no account is registered; confirming sends
        // BankAccountRegistrationEvent, which this fragment's onResume subscription turns into
        // opening BankAccountActivity.
        if (handler.isHTTPRequestError() && handler.getStatusCode() == HttpStatusCode.NOT_FOUND) {
            DialogFragmentManager.getInstance()
                    .showConfirmationDialog(getActivity(),
                            getString(R.string.dialog_message_no_bank_account),
                            getString(R.string.button_submit),
                            getString(R.string.button_cancel),
                            (dialog, which) -> mBus.send(new BankAccountRegistrationEvent()));
        } else {
            showDefaultAPIErrorDialog(e);
        }
    }

    private void deleteBankAccount() {
        showProgress();

        mSubscription.add(mRepository.deleteBankAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDeleteBankAccount, this::onDeleteBankAccountError));
    }

    /**
     * On success the account is gone, so a null-account event is sent, which clears the flag and
     * hides the menu.
     */
    final void onDeleteBankAccount(Void v) {
        dismissProgress();

        mBus.send(new BankAccountChangedEvent(null));
        SplashMessage.showSplashMessage(getContext(), R.string.splash_message_bank_account_deleted);
    }

    final void onDeleteBankAccountError(Throwable e) {
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    private void requestMoneyTransfer() {
        showProgress();

        mSubscription.add(mRepository.requestMoneyTransfer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAcceptMoneyTransfer, this::onRequestMoneyTransferError));
    }

    final void onAcceptMoneyTransfer(MoneyTransferEntity moneyTransfer) {
        dismissProgress();

        SplashMessage.showSplashMessage(getContext(), R.string.splash_message_money_transfer_accepted);
        // Other subscribers learn of the accepted transfer through this event.
        mBus.send(new MoneyTransferAcceptedEvent(moneyTransfer));
    }

    final void onRequestMoneyTransferError(Throwable e) {
        dismissProgress();
        showDefaultAPIErrorDialog(e);
    }

    private void requestBirthday(ProfileEntity profile) {
        FragmentActivity activity = getActivity();
        // With verification status 5 only an informational dialog with no listener is shown, so no
        // navigation follows.
        if (profile.getVerificationStatus() == 5) {
            DialogFragmentManager.getInstance()
                    .showOkListenerDialog(activity,
                            getString(R.string.account_verification_title_verifying),
                            getString(R.string.dialog_birth_date_verifying_message), null);
        } else {
            // The verified state picks the message here and, in the listener below, the
            // destination: verified profiles go to AccountVerificationFragment, the rest to
            // EditAddressFragment.
            int resId;
            if (profile.isAccountVerified()) {
                resId = R.string.dialog_birth_date_required_message_account_verified;
            } else {
                resId = R.string.dialog_birth_date_required_message;
            }

            DialogFragmentManager.getInstance()
                    .showConfirmationDialog(activity,
                            getString(resId),
                            getString(R.string.dialog_birth_date_required_button),
                            getString(R.string.button_cancel),
                            (dialog, which) -> {
                                TCBaseFragment fragment;
                                if (profile.isAccountVerified()) {
                                    fragment = AccountVerificationFragment.newInstance();
                                } else {
                                    fragment = EditAddressFragment.newInstance();
                                }

                                replaceFragment(fragment);
                            });
        }
    }

    private void registerBankAccount(boolean isChanging) {
        Intent intent = new Intent(getContext(), BankAccountActivity.class);

        int requestCode;
        if (isChanging) {
            requestCode = REQUEST_CODE_CHANGE_BANK_ACCOUNT;
        } else {
            requestCode = REQUEST_CODE_REGISTER_BANK_ACCOUNT;
        }

        // The result comes back through onActivityResult with the chosen code.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REGISTER_BANK_ACCOUNT:
            case REQUEST_CODE_CHANGE_BANK_ACCOUNT:
                // Success is judged by a serialized "bank_account" extra rather than by
                // resultCode; missing data or a missing extra leaves everything unchanged.
                if (data != null) {
                    BankAccountEntity bankAccount = (BankAccountEntity) data.getSerializableExtra("bank_account");
                    if (bankAccount != null) {
                        mHasBankAccount = true;
                        mBus.send(new BankAccountChangedEvent(bankAccount));

                        int messageId;
                        if (requestCode == REQUEST_CODE_REGISTER_BANK_ACCOUNT) {
                            messageId = R.string.splash_message_bank_account_registered;
                        } else {
                            messageId = R.string.splash_message_bank_account_changed;
                        }

                        SplashMessage.showSplashMessage(getContext(), messageId);
                    }
                }
                break;

            default:
                // Codes this fragment did not issue go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Moves the pager to the selected tab and refreshes the menu visibility.
     */
    private class OnTabSelectedListener implements TabLayout.OnTabSelectedListener {

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(tab.getPosition());
            }

            // setCurrentItem notifies onPageSelected, which updates mSelectedPage, before this
            // reads it; on reselection nothing is refreshed.
            updateRightNavigation();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
