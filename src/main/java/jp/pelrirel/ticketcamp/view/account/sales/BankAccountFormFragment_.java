/*
 * Subclass of the bank account form fragment that supplies its argument, state and view wiring.
 * onCreate registers it for view notifications, copies the arguments into fields and restores
 * mBankAccount before the parent's onCreate runs. Once the view exists, onViewCreated triggers
 * onViewChanged, which looks up the views, attaches the focus listeners and then calls initViews.
 * The nested builder writes arguments under the same keys that injectFragmentArguments_ later
 * reads.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankAccountFormFragment_
    extends BankAccountFormFragment
    implements HasViews, OnViewChangedListener
{

    public static final String BANK_ARG = "bank";
    public static final String BRANCH_ARG = "branch";
    public static final String TITLE_RES_ID_ARG = "contents_name_id";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for the duration of creation so that init_ registers
        // this fragment with its own notifier; the previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view when it supplies one; otherwise it inflates the form layout
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bank_account_form, container, false);
        }
        return contentView_;
    }

    /**
     * Drops every cached view reference so the destroyed view hierarchy is not held; onViewChanged
     * sets them again for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mWrapper = null;
        mBankAccountNumberBackground = null;
        mBankAccountNameBackground = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BankAccountFormFragment_.FragmentBuilder_ builder() {
        return new BankAccountFormFragment_.FragmentBuilder_();
    }

    /**
     * Fields are assigned before initViews is called, so initViews and the handlers it sets up can
     * rely on them. A focus listener is attached only when its text field exists in the layout.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mWrapper = ((View) hasViews.internalFindViewById(R.id.form_wrapper));
        mBankAccountNumberBackground = ((View) hasViews.internalFindViewById(R.id.bank_account_number_background));
        mBankAccountNameBackground = ((View) hasViews.internalFindViewById(R.id.bank_account_name_background));
        View view_bank_account_number = ((View) hasViews.internalFindViewById(R.id.bank_account_number));
        View view_bank_account_name = ((View) hasViews.internalFindViewById(R.id.bank_account_name));
        if (view_bank_account_number!= null) {
            view_bank_account_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    BankAccountFormFragment_.this.focusChangeOnEditText(view, hasFocus);
                }
            });
        }
        if (view_bank_account_name!= null) {
            view_bank_account_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {


                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    BankAccountFormFragment_.this.focusChangeOnEditText(view, hasFocus);
                }
            });
        }
        initViews();
    }

    /**
     * A key missing from the arguments leaves its field untouched, so titleResId keeps 0 and bank
     * or branch stay null.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("contents_name_id")) {
                titleResId = args_.getInt("contents_name_id");
            }
            if (args_.containsKey("bank")) {
                bank = ((BankEntity) args_.getSerializable("bank"));
            }
            if (args_.containsKey("branch")) {
                branch = ((BankBranchEntity) args_.getSerializable("branch"));
            }
        }
    }

    /**
     * Saves mBankAccount under the key "mBankAccount", which restoreSavedInstanceState_ reads back
     * before initViews runs.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        bundle_.putSerializable("mBankAccount", mBankAccount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState!= null) {
            mBankAccount = ((BankAccountEntity) savedInstanceState.getSerializable("mBankAccount"));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BankAccountFormFragment_.FragmentBuilder_, BankAccountFormFragment>
    {


        /**
         * Each call creates a new fragment whose arguments bundle holds whatever the setter
         * methods stored beforehand.
         */
        @Override
        public BankAccountFormFragment build() {
            BankAccountFormFragment_ fragment_ = new BankAccountFormFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public BankAccountFormFragment_.FragmentBuilder_ titleResId(int titleResId) {
            args.putInt("contents_name_id", titleResId);
            return this;
        }

        public BankAccountFormFragment_.FragmentBuilder_ bank(BankEntity bank) {
            args.putSerializable("bank", bank);
            return this;
        }

        public BankAccountFormFragment_.FragmentBuilder_ branch(BankBranchEntity branch) {
            args.putSerializable("branch", branch);
            return this;
        }

    }

}
