package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.MoneyTransferEntity;
import jp.pelrirel.ticketcamp.rest.entity.PayoutEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title and transfer arguments, restores mPayouts and calls
 * initAdapter once the view exists.
 */
public final class MoneyTransferDetailFragment_
    extends MoneyTransferDetailFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_ARG = "contents_name";
    public final static String MONEY_TRANSFER_ARG = "moneyTransfer";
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
            contentView_ = inflater.inflate(R.layout.fragment_money_transfer_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged once the view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MoneyTransferDetailFragment_.FragmentBuilder_ builder() {
        return new MoneyTransferDetailFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_ARG)) {
                title = args_.getString(TITLE_ARG);
            }
            if (args_.containsKey(MONEY_TRANSFER_ARG)) {
                moneyTransfer = ((MoneyTransferEntity) args_.getSerializable(MONEY_TRANSFER_ARG));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putSerializable("mPayouts", mPayouts);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mPayouts = ((ArrayList<PayoutEntity>) savedInstanceState.getSerializable("mPayouts"));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<MoneyTransferDetailFragment_.FragmentBuilder_, MoneyTransferDetailFragment>
    {

        @Override
        public MoneyTransferDetailFragment build() {
            MoneyTransferDetailFragment_ fragment_ = new MoneyTransferDetailFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public MoneyTransferDetailFragment_.FragmentBuilder_ title(String title) {
            args.putString(TITLE_ARG, title);
            return this;
        }

        public MoneyTransferDetailFragment_.FragmentBuilder_ moneyTransfer(MoneyTransferEntity moneyTransfer) {
            args.putSerializable(MONEY_TRANSFER_ARG, moneyTransfer);
            return this;
        }

    }

}
