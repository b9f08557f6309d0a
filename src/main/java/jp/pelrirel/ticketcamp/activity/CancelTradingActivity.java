/*
 * Reads order id, ticket version, event title and skip-offer flag from the intent and passes them
 * to a CancelTradingFragment under a fixed cancel-trading title.
 */
package jp.pelrirel.ticketcamp.activity;

import android.os.Bundle;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.order.CancelTradingFragment;

public class CancelTradingActivity extends FragmentReplacingActivity {

    public static final String EXTRA_KEY_ORDER_ID = "order_id";
    public static final String EXTRA_KEY_TICKET_VERSION = "ticket_version";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_SKIP_OFFER = "skip_offer";

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_header_contents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras fall back to 0, 0, null and false; nothing here rejects an order id of 0.
        long orderId = getIntent().getLongExtra(EXTRA_KEY_ORDER_ID, 0);
        int ticketVersion = getIntent().getIntExtra(EXTRA_KEY_TICKET_VERSION, 0);
        String eventTitle = getIntent().getStringExtra(EXTRA_KEY_TITLE);
        boolean skipOffer = getIntent().getBooleanExtra(EXTRA_KEY_SKIP_OFFER, false);

        setNavigationTitle(getString(R.string.content_name_cancel_trading));
        // Toolbar navigation finishes the whole activity rather than going through onBackPressed.
        mToolbar.setNavigationOnClickListener(v -> finish());

        CancelTradingFragment.FragmentArgument fragmentArgument = new CancelTradingFragment.FragmentArgument(orderId, ticketVersion, eventTitle, skipOffer);
        setInitialFragment(CancelTradingFragment.newInstance(fragmentArgument));
    }
}
