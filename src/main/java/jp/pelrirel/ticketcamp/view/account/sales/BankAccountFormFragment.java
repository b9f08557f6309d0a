/*
 * Shows a form for entering a bank account number and holder name against a bank and branch given
 * as arguments, checks both fields locally and then posts the account through the account
 * repository. The fields are bound to a BankAccountEntity through a data-binding item, so
 * validation and submission read values straight from that entity. Field backgrounds turn to an
 * error colour on local or server-side field errors and go transparent again when the field gains
 * focus. A successful registration is announced to the rest of the app as a
 * BankAccountChangedEvent on the shared bus.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import jp.pelrirel.ticketcamp.DialogFragmentManager;
import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.FragmentBankAccountFormBinding;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.BankAccountChangedEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.APIErrorInfo;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;
import jp.pelrirel.ticketcamp.viewmodel.BankAccountItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FocusChange;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The title resource id is stored under the key "contents_name_id" rather than under its field
 * name, so the builder and the argument reader must use that same key.
 */
@EFragment(R.layout.fragment_bank_account_form)
public class BankAccountFormFragment extends TCBaseFragment
implements Coordinated, FixedToolbar, RightButtonHandler {
    @FragmentArg("contents_name_id")
    int titleResId;
    @FragmentArg
    BankEntity bank;
    @FragmentArg
    BankBranchEntity branch;

    @ViewById(R.id.form_wrapper)
    View mWrapper;

    /**
     * Survives recreation through saved state, so text typed before a rotation is kept; it is
     * created in initViews only when nothing was restored.
     */
    @InstanceState
    BankAccountEntity mBankAccount;

    private FragmentBankAccountFormBinding mBinding;

    @VisibleForTesting
    CompositeSubscription mSubscription;

    private RxBus mBus;

    private AccountRepository mRepository;

    @ViewById(R.id.bank_account_number_background)
    View mBankAccountNumberBackground;

    @ViewById(R.id.bank_account_name_background)
    View mBankAccountNameBackground;

    public static BankAccountFormFragment newInstance(BankEntity bank, BankBranchEntity branch) {
        return BankAccountFormFragment_.builder()
                .titleResId(R.string.content_name_bank_account_form)
                .bank(bank)
                .branch(branch)
                .build();
    }

    /**
     * Takes the bus and account repository from the application component. One subscription
     * container is shared by every request: it is cleared on pause, which drops a registration
     * still in flight, and unsubscribed for good on destroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationComponent appComponent = getApplicationComponent();
        mBus = appComponent.rxBus();
        mRepository = appComponent.repositoryComponent().accountRepository();

        mSubscription = new CompositeSubscription();
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);

    }

    /**
     * Runs once the views are found and after saved state has been restored, so an existing
     * mBankAccount is reused rather than replaced. Only a fresh entity is seeded with the bank and
     * branch arguments. The binding wraps the entity, so edits in the form write into
     * mBankAccount.
     */
    @AfterViews
    void initViews() {
        if (mBankAccount == null) {
            mBankAccount = new BankAccountEntity();
            mBankAccount.setBank(bank);
            mBankAccount.setBankBranch(branch);
        }
        mBinding = FragmentBankAccountFormBinding.bind(getView());
        mBinding.setBankAccount(new BankAccountItem(getContext(), mBankAccount));
        mBinding.executePendingBindings();

    }

    /**
     * Turns the toolbar's right-hand text view into a visible submit button, 14sp in the primary
     * colour, that calls onSubmit.
     */
    @Override
    public void setUpRightButton(TextView tv) {
        tv.setVisibility(View.VISIBLE);
        tv.setText(R.string.bar_right_title_submit);
        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.main_primary));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setOnClickListener(this::onSubmit);

    }

    /**
     * Gaining focus clears any error highlight on that field's background. Losing focus is handed
     * to the base fragment's handler.
     */
    @FocusChange({R.id.bank_account_number, R.id.bank_account_name})
    void focusChangeOnEditText(View v, boolean hasFocus) {
        if (hasFocus) {
            switch (v.getId()) {
                case R.id.bank_account_number:
                    mBankAccountNumberBackground.setBackgroundColor(Color.TRANSPARENT);
                    break;
                case R.id.bank_account_name:
                    mBankAccountNameBackground.setBackgroundColor(Color.TRANSPARENT);
                    break;
            }
        } else {
            super.onFocusChange(v, false);
        }
    }
    /**
     * Moving focus to the wrapper first takes it off the text fields, so their focus-loss handling
     * runs before the values are checked. Nothing is sent unless every check passes.
     */
    @VisibleForTesting
    void onSubmit(View v) {
        mWrapper.requestFocus();
        if (checkBankAccountData()) {
            registerBankAccount();
        }
    }

    /**
     * Checks every field before reporting, so several problems appear together in one dialog, one
     * message per line, and each bad field gets the error background. The account number must be
     * exactly seven characters: for example "123456" fails as invalid, and an empty value fails as
     * missing. Returns false whenever at least one error was collected.
     */
    private boolean checkBankAccountData() {
        boolean result = true;
        List<String> errors = new ArrayList<>();

        final int errorBackgroundColor = ContextCompat.getColor(getContext(), R.color.background_form_error);

        String accountNumber = mBankAccount.getAccountNumber();
        if (TextUtils.isEmpty(accountNumber)) {
            errors.add(getString(R.string.bank_account_error_empty_account_number));
            mBankAccountNumberBackground.setBackgroundColor(errorBackgroundColor);
        } else if (accountNumber.length() != 7){
            errors.add(getString(R.string.bank_account_error_invalid_account_number));
            mBankAccountNumberBackground.setBackgroundColor(errorBackgroundColor);
        }

        // A null name stays null. When trimming changes the name, the trimmed value is written
        // back so the field shows what will be sent, and that trimmed value is what gets checked
        // for emptiness.
        String accountName = mBankAccount.getAccountName();
        String trimmedName = accountName != null ? Util.trim(accountName) : null;
        if (!TextUtils.equals(accountName, trimmedName)) {
            mBankAccount.setAccountName(trimmedName);
            // refresh the bound view with the trimmed name
            mBinding.getBankAccount().notifyPropertyChanged(1);
        }
        if (TextUtils.isEmpty(trimmedName)) {
            errors.add(getString(R.string.bank_account_error_empty_account_name));
            mBankAccountNameBackground.setBackgroundColor(errorBackgroundColor);
        }

        if (errors.size() > 0) {
            DialogFragmentManager.getInstance().showErrorDialog(getActivity(),
                    getString(R.string.bank_account_form_error_title),
                    TextUtils.join("\n", errors));
            result = false;
        }
        return result;

    }

    /**
     * Shows progress and posts the entity's post data. The result is delivered on the main thread,
     * because both handlers touch views and dialogs.
     */
    private void registerBankAccount() {
        showProgress();
        mSubscription.add(mRepository.registerBankAccount(mBankAccount.toPostData())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bankAccountEntity -> onRegisterBankAccount(bankAccountEntity),
                        throwable -> onRegisterBankAccountError(throwable)));
    }

    /**
     * Success only dismisses progress and publishes the returned account on the bus; any screen
     * change is left to whoever listens for that event.
     */
    final void onRegisterBankAccount(BankAccountEntity bankAccount) {
        dismissProgress();
        mBus.send(new BankAccountChangedEvent(bankAccount));
    }

    /**
     * Progress is dismissed first on every path. When the error carries field errors, the keys
     * "account_number" and "account_name" highlight the matching backgrounds. The error dialog is
     * shown only when the handler classes the failure as an HTTP request error, so other failures
     * leave only the highlights.
     */
    final void onRegisterBankAccountError(Throwable e) {
        dismissProgress();
        APIErrorHandler handler = APIErrorHandler.newInstance(getActivity(), e);
        APIErrorInfo errorInfo = handler.getErrorInfo();
        if (errorInfo != null) {
            final int errorBackgroundColor = ContextCompat.getColor(getContext(), R.color.background_form_error);
            Set<String> errorFieldNames = errorInfo.getErrors().keySet();
            if (errorFieldNames.contains("account_number")) {
                mBankAccountNumberBackground.setBackgroundColor(errorBackgroundColor);
            }
            if (errorFieldNames.contains("account_name")) {
                mBankAccountNameBackground.setBackgroundColor(errorBackgroundColor);
            }
        }
        if (handler.isHTTPRequestError()) {
            handler.showErrorDialog();
        }
    }

}
