package jp.pelrirel.ticketcamp.view.filter.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.appyvet.rangebar.RangeBar;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.filter.FreeWordView;
import jp.pelrirel.ticketcamp.view.widget.SpinnerSelectionView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the header layout, binds the spinner, free word view and price
 * controls, and then calls init. Create it with build so that inflation happens at once.
 */
public final class SubscriptionDialogHeader_
    extends SubscriptionDialogHeader
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflation happens once only: build() calls onFinishInflate itself, and XML inflation
     * calls it too.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SubscriptionDialogHeader_(Context context) {
        super(context);
        init_();
    }

    public static SubscriptionDialogHeader build(Context context) {
        SubscriptionDialogHeader_ instance = new SubscriptionDialogHeader_(context);
        // Views made in code get no onFinishInflate from the framework, so it is called here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.layout_header_subscription_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This view's notifier is installed only while registering, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mOriginSpinner = ((SpinnerSelectionView) hasViews.internalFindViewById(R.id.origin));
        mFreeWordView = ((FreeWordView) hasViews.internalFindViewById(R.id.layout_header_subscription_option_free_word));
        mPriceRangeBar = ((RangeBar) hasViews.internalFindViewById(R.id.price_range_bar));
        mPriceRangeTv = ((TextView) hasViews.internalFindViewById(R.id.price_range_text));
        // Called last, after every view field above is bound.
        init();
    }

}
