/*
 * Adds view construction to SubscriptionOptionHeaderRow: build creates an instance and calls
 * onFinishInflate, which inflates the row's layout into itself once and notifies this instance's
 * own notifier. That notification reaches onViewChanged, which binds each field by id, attaches
 * click listeners to the five count views and finally calls init. The constructor registers the
 * instance with its notifier through init_ before any inflation, which this chain depends on.
 */
package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.filter.FreeWordView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;
import jp.pelrirel.ticketcamp.view.widget.SwitchView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SubscriptionOptionHeaderRow_
        extends SubscriptionOptionHeaderRow
        implements HasViews, OnViewChangedListener
{

    /**
     * Stops the layout from being inflated a second time when onFinishInflate is called again;
     * super.onFinishInflate still runs on every call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubscriptionOptionHeaderRow_(Context context) {
        super(context);
        init_();
    }

    /**
     * Only onFinishInflate inflates the layout and binds the views, so an instance made with the
     * constructor alone has unbound fields.
     */
    public static SubscriptionOptionHeaderRow build(Context context) {
        SubscriptionOptionHeaderRow_ instance = new SubscriptionOptionHeaderRow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_header_subscription_option, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier returned by replaceNotifier is the previous one; this instance's notifier
        // is made current only while registering, so the registration goes to it, then the
        // previous notifier is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a view of the wrong type fails only where the result is used as
        // that type.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSubscriptionSwitch = ((SwitchView) hasViews.internalFindViewById(R.id.header_subscription_switch));
        mSubscriptionOptionSwitch = ((SwitchView) hasViews.internalFindViewById(R.id.header_subscription_option_switch));
        mOptionDetailView = ((View) hasViews.internalFindViewById(R.id.header_subscription_option_detail));
        mOptionSubscriptionImage = ((View) hasViews.internalFindViewById(R.id.header_subscription_option_image));
        mPriceRangeTv = ((TextView) hasViews.internalFindViewById(R.id.price_range_text));
        mPriceRangeBar = ((RangeBar) hasViews.internalFindViewById(R.id.price_range_bar));
        mOriginSpinner = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.origin));
        mFreeWordView = ((FreeWordView) hasViews.internalFindViewById(R.id.layout_header_subscription_option_free_word));
        // Count views are optional: a missing id leaves that view without a click listener.
        View view_count_all = hasViews.internalFindViewById(R.id.count_all);
        View view_count_1 = hasViews.internalFindViewById(R.id.count_1);
        View view_count_2 = hasViews.internalFindViewById(R.id.count_2);
        View view_count_3 = hasViews.internalFindViewById(R.id.count_3);
        View view_count_4 = hasViews.internalFindViewById(R.id.count_4);
        if (view_count_all != null) {
            view_count_all.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionOptionHeaderRow_.this.onClickCountAll();
                }

            });
        }
        if (view_count_1 != null) {
            view_count_1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionOptionHeaderRow_.this.onClickCount1();
                }

            });
        }
        if (view_count_2 != null) {
            view_count_2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionOptionHeaderRow_.this.onClickCount2();
                }

            });
        }
        if (view_count_3 != null) {
            view_count_3.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionOptionHeaderRow_.this.onClickCount3();
                }

            });
        }
        if (view_count_4 != null) {
            view_count_4.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SubscriptionOptionHeaderRow_.this.onClickCount4();
                }

            });
        }
        // Called last, after every field and listener is set, because init reads the bound views.
        init();
    }

}
