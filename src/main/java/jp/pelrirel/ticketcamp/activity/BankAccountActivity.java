/*
 * Shows the bank list fragment and returns a bank account to the caller. While the activity is
 * resumed, it listens on the RxBus for BankAccountChangedEvent. On the first such event it returns
 * the account as an OK result and finishes. Subscriptions are cleared on pause and fully
 * unsubscribed on destroy.
 */
package jp.pelrirel.ticketcamp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;
import jp.pelrirel.ticketcamp.pubsub.event.BankAccountChangedEvent;
import jp.pelrirel.ticketcamp.view.TCBaseFragment;
import jp.pelrirel.ticketcamp.view.account.sales.BankListFragment;
import jp.pelrirel.ticketcamp.view.toolbar.RightButtonHandler;

import rx.subscriptions.CompositeSubscription;

/**
 * 口座情報の表示・編集を行う。
 */
public class BankAccountActivity extends FragmentReplacingActivity {
    /**
     * The caller reads the chosen account from the result intent under this key.
     */
    public static final String EXTRA_BANK_ACCOUNT = "bank_account";

    private RxBus mBus;
    private CompositeSubscription mSubscription;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBus = RxBus_.getInstance_(this);
        mSubscription = new CompositeSubscription();

        addOnResumeListener(() -> {
            // Each resume adds a new subscription, and the clear on pause removes it, so at most
            // one listener is active at a time.
            mSubscription.add(mBus.toEventSubscription(BankAccountChangedEvent.class, ev -> {
                Intent data = new Intent().putExtra(EXTRA_BANK_ACCOUNT, ev.getBankAccount());
                setResult(RESULT_OK, data);
                finish();
            }));
        });

        // clear() keeps the composite usable for the next resume, whereas unsubscribe() on destroy
        // makes it reject any later additions.
        addOnPauseListener(() -> mSubscription.clear());
        addOnDestroyListener(() -> mSubscription.unsubscribe());

        setInitialFragment(BankListFragment.newInstance());

        // The toolbar arrow routes through onBackPressed, so both back paths behave the same.
        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
        // The default app bar elevation is applied 50 ms later on the main thread, not right away.
        new Handler(Looper.getMainLooper()).postDelayed(() ->
                ViewCompat.setElevation(mAppBar, mAppBarDefaultElevation), 50);
    }

    @Override
    protected void setUpHeader(TCBaseFragment fragment) {
        super.setUpHeader(fragment);
        // A fragment that implements RightButtonHandler configures the right button itself; for
        // any other fragment the button is deactivated.
        if (fragment instanceof RightButtonHandler) {
            ((RightButtonHandler) fragment).setUpRightButton(mRightButton);
        } else {
            deactivateRightButton();
        }
    }
}
