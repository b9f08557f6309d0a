package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that reads the title and first kana arguments, restores mBanks and calls
 * initAdapter once the view exists.
 */
public final class BankListFragment_
    extends BankListFragment
    implements HasViews, OnViewChangedListener
{

    public final static String TITLE_RES_ID_ARG = "contents_name_id";
    public final static String FIRST_KANA_ARG = "firstKana";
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
            contentView_ = inflater.inflate(R.layout.fragment_bank_list, container, false);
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

    public static BankListFragment_.FragmentBuilder_ builder() {
        return new BankListFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initAdapter();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at its current value.
        if (args_ != null) {
            if (args_.containsKey(TITLE_RES_ID_ARG)) {
                titleResId = args_.getInt(TITLE_RES_ID_ARG);
            }
            if (args_.containsKey(FIRST_KANA_ARG)) {
                firstKana = args_.getString(FIRST_KANA_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle_) {
        super.onSaveInstanceState(bundle_);
        // The keys must match the ones read in restoreSavedInstanceState_.
        bundle_.putSerializable("mBanks", mBanks);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mBanks = ((ArrayList<BankEntity>) savedInstanceState.getSerializable("mBanks"));
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<BankListFragment_.FragmentBuilder_, BankListFragment>
    {

        @Override
        public BankListFragment build() {
            BankListFragment_ fragment_ = new BankListFragment_();
            // The builder's bundle becomes the fragment arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public BankListFragment_.FragmentBuilder_ titleResId(int titleResId) {
            args.putInt(TITLE_RES_ID_ARG, titleResId);
            return this;
        }

        public BankListFragment_.FragmentBuilder_ firstKana(String firstKana) {
            args.putString(FIRST_KANA_ARG, firstKana);
            return this;
        }

    }

}
