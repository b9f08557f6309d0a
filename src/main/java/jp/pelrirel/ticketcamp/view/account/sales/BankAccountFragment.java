/*
 * Shows the signed-in user's registered bank account in a pull-to-refresh scroll view and lets the
 * user start registering one. Loaded results are not applied directly: onLoadData and onLoadError
 * publish a BankAccountChangedEvent on the RxBus, and the subscription made in onCreate receives
 * it in onUpdateBankAccount, which stores the account and refreshes the bound BankAccountItem.
 * mBankAccount and mNoBankAccount survive recreation as instance state, so onResume reloads only
 * while mNoBankAccount is still null. Load subscriptions are cleared on pause, but the event
 * subscription lives until destroy.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.FragmentBankAccountBinding;
import jp.pelrirel.ticketcamp.di.components.ApplicationComponent;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.event.BankAccountChangedEvent;
import jp.pelrirel.ticketcamp.pubsub.event.BankAccountRegistrationEvent;
import jp.pelrirel.ticketcamp.repository.AccountRepository;
import jp.pelrirel.ticketcamp.rest.APIErrorHandler;
import jp.pelrirel.ticketcamp.rest.entity.BankAccountEntity;
import jp.pelrirel.ticketcamp.rest.value.HttpStatusCode;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.viewmodel.BankAccountItem;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 銀行口座情報を表示するFragment
 */
@EFragment(R.layout.fragment_bank_account)
public class BankAccountFragment extends TCBaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    @ViewById(R.id.refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;


    @ViewById(R.id.scroll)
    ScrollView mScrollView;


    /**
     * Last account received from an event; null both before the first load and when no account is
     * registered.
     */
    @InstanceState
    BankAccountEntity mBankAccount;

    /**
     * Tri-state load flag: null means no result yet, so onResume must load; true means the server
     * answered "not found"; false means an account is stored.
     */
    @InstanceState
    Boolean mNoBankAccount;

    private BankAccountItem mBankAccountItem;

    private AccountRepository mRepository;

    private RxBus mBus;

    private CompositeSubscription mSubscription;

    private CompositeSubscription mEventSubscription;

    /**
     * Pull-to-refresh is allowed only when scrolled to the very top, so a downward drag in the
     * middle scrolls the content instead. For example, scrollY 120 disables the layout, and
     * scrolling back to 0 enables it again.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener =
            () -> mSwipeRefreshLayout.setEnabled(mScrollView.getScrollY() == 0);


    static BankAccountFragment newInstance() {
        return BankAccountFragment_.builder().build();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ApplicationComponent appComp = getApplicationComponent();

        mBus = appComp.rxBus();
        mRepository = appComp.repositoryComponent().accountRepository();

        mEventSubscription = new CompositeSubscription();
        // Any BankAccountChangedEvent on the bus updates this fragment, including the ones this
        // fragment sends after its own loads.
        mEventSubscription.add(
                mBus.toEventSubscription(BankAccountChangedEvent.class,
                        e -> onUpdateBankAccount(e.getBankAccount()))
        );
        addOnDestroyListener(mEventSubscription::unsubscribe);

        mSubscription = new CompositeSubscription();
        // Pausing drops in-flight loads but keeps the composite usable, so the next onResume can
        // add a new load; only destroy unsubscribes it for good.
        addOnPauseListener(mSubscription::clear);
        addOnDestroyListener(mSubscription::unsubscribe);
    }

    @AfterViews
    void initViews() {

        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.OR1, R.color.Y1, R.color.Y2, R.color.Y3);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(mOnScrollChangedListener);

        // Built from the restored account, if any, so a recreated fragment shows its saved data
        // before any reload finishes.
        mBankAccountItem = new BankAccountItem(getContext(), mBankAccount);

        FragmentBankAccountBinding binding = FragmentBankAccountBinding.bind(getView());

        binding.setBankAccount(mBankAccountItem);

        binding.executePendingBindings();
    }

    @Override
    public void onDestroyView() {

        // The listener is registered on the scroll view's tree observer, so it is removed here to
        // stop it touching the layout after the views are gone.
        mScrollView.getViewTreeObserver()
                .removeOnScrollChangedListener(mOnScrollChangedListener);

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A restored result is redrawn without a network call; otherwise the spinner is shown and
        // a load starts.
        if (mNoBankAccount == null) {
            reloadData();
        } else {
            refreshView();
        }
    }

    @Override
    public void onRefresh() {
        // The swipe gesture already shows the refresh indicator, so only the request is started
        // here.
        loadData();
    }


    @Override
    public void loadData() {
        mSubscription.add(
                mRepository.getBankAccount()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                this::onLoadData,
                                this::onLoadError
                        )
        );
    }

    @Override
    protected void refreshView() {
        mBankAccountItem.setBankAccount(mBankAccount);
    }



    @Click(R.id.register)
    void registerBankAccount() {
        mBus.send(new BankAccountRegistrationEvent());
    }

    private void onUpdateBankAccount(@Nullable BankAccountEntity account) {
        mBankAccount = account;
        mNoBankAccount = (account == null);

        refreshView();
    }

    private void reloadData() {
        mSwipeRefreshLayout.setRefreshing(true);
        loadData();
    }

    /**
     * The account reaches the screen only through the bus event, which also tells any other
     * subscriber that the account changed.
     */
    final void onLoadData(BankAccountEntity account) {
        mSwipeRefreshLayout.setRefreshing(false);

        mBus.send(new BankAccountChangedEvent(account));
    }

    final void onLoadError(Throwable e) {
        mSwipeRefreshLayout.setRefreshing(false);

        APIErrorHandler errorHandler = APIErrorHandler.newInstance(getActivity(), e);
        if (errorHandler.isHTTPRequestError()) {
            // A 404 means no account is registered, so a null-account event is published, which
            // sets mNoBankAccount to true. Errors that are not HTTP request errors only stop the
            // spinner.
            if (errorHandler.getStatusCode() == HttpStatusCode.NOT_FOUND) {
                // 口座情報なし
                mBus.send(new BankAccountChangedEvent(null));

            } else {
                // その他のエラー
                errorHandler.showErrorDialog();

            }
        }
    }
}
