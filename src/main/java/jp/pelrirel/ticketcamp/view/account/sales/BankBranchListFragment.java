/*
 * Lists the branches of one bank, grouped by first kana, and opens the account form for the branch
 * the user taps. The bank and title arrive as fragment arguments, the branches come from the
 * search repository on the main thread, and the result is kept as instance state so that a
 * recreated fragment redraws without a new request. Each refresh hands the whole list to
 * BankBranchListAdapter, which rebuilds its sections.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.repository.SearchRepository;
import jp.pelrirel.ticketcamp.rest.entity.BankBranchEntity;
import jp.pelrirel.ticketcamp.rest.entity.BankEntity;
import jp.pelrirel.ticketcamp.view.BaseListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.Coordinated;
import jp.pelrirel.ticketcamp.view.toolbar.FixedToolbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

@EFragment(R.layout.fragment_bank_branch_list)
public class BankBranchListFragment extends BaseListFragment
        implements Coordinated, FixedToolbar {

    /**
     * Title string resource passed under the "contents_name_id" key; newInstance sets it to the
     * branch-list title.
     */
    @FragmentArg("contents_name_id")
    int titleResId;

    @FragmentArg
    BankEntity bank;

    /**
     * Null until the first successful load; onResume uses this to decide between loading and
     * redrawing.
     */
    @InstanceState
    ArrayList<BankBranchEntity> mBranches;

    private CompositeSubscription mSubscription;
    private BankBranchListAdapter mAdapter;


    static BankBranchListFragment newInstance(BankEntity bank) {
        return BankBranchListFragment_.builder()
                .titleResId(R.string.content_name_bank_branch_list)
                .bank(bank)
                .build();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSubscription = new CompositeSubscription();

        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @AfterViews
    void initAdapter() {
        mAdapter = new BankBranchListAdapter();
        // The tapped branch and the argument bank together open the account form in place of this
        // list.
        mAdapter.setOnBankBranchClickListener(
                b -> replaceFragment(BankAccountFormFragment.newInstance(bank, b)));

        setListAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is created in initAdapter before onResume runs, so refreshView can use it
        // here.
        if (mBranches == null) {
            loadData();
        } else {
            refreshView();
        }
    }

    @Override
    protected void refreshView() {
        mAdapter.resetWithBranches(mBranches);
    }

    @Override
    public void loadData() {
        showProgress();

        SearchRepository repository = getApplicationComponent()
                .repositoryComponent()
                .searchRepository();

        mSubscription.add(
                repository.searchBankBranches(bank.getId())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onLoadData,
                                this::onLoadError
                        )
        );
    }

    final void onLoadData(List<BankBranchEntity> branches) {
        dismissProgress();

        // Copied into an ArrayList because the instance-state field is declared as ArrayList,
        // while the repository returns a plain List.
        mBranches = new ArrayList<>(branches);

        refreshView();
    }

    /**
     * On failure mBranches stays null, so the next onResume tries the request again; no error is
     * shown to the user.
     */
    final void onLoadError(Throwable e) {
        dismissProgress();
    }

}
