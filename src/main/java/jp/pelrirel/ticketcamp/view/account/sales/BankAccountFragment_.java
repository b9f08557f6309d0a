package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that restores mBankAccount and mNoBankAccount, binds the views and the register
 * button, and then calls initViews.
 */
public final class BankAccountFragment_
    extends BankAccountFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is swapped in while init_ registers the listener, and the
        // previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set when the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when the base class supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_bank_account, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mScrollView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static BankAccountFragment_.FragmentBuilder_ builder() {
        return new BankAccountFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scroll));
        View view_register = hasViews.internalFindViewById(R.id.register);
        if (view_register != null) {
            view_register.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    BankAccountFragment_.this.registerBankAccount();
                }
            });
        }
        // Called last, after every view field above is bound.
        initViews();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putSerializable("mBankAccount", mBankAccount);
        bundle_.putSerializable("mNoBankAccount", mNoBankAccount);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mBankAccount = ((BankAccountEntity) savedInstanceState.getSerializable("mBankAccount"));
            mNoBankAccount = ((Boolean) savedInstanceState.getSerializable("mNoBankAccount"));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BankAccountFragment_.FragmentBuilder_, BankAccountFragment>
    {

        @Override
        public BankAccountFragment build() {
            BankAccountFragment_ fragment_ = new BankAccountFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
