/*
 * Builds the extra payment notice widget. Either constructor registers the instance as a listener
 * on its own notifier. The first onFinishInflate call inflates R.layout.extra_payment_notice into
 * this view and fires that notifier, which runs onViewChanged to bind the four inherited view
 * fields. The static build methods construct an instance and call onFinishInflate themselves, so a
 * view created in code has its fields bound before it is returned.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ExtraPaymentNoticeView_ extends ExtraPaymentNoticeView
    implements HasViews, OnViewChangedListener
{

    /**
     * Guards against inflating the layout twice, since onFinishInflate can be reached both from
     * build() and from the framework after XML inflation.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ExtraPaymentNoticeView_(Context context) {
        super(context);
        init_();
    }

    public ExtraPaymentNoticeView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ExtraPaymentNoticeView build(Context context, AttributeSet attrs) {
        ExtraPaymentNoticeView_ instance = new ExtraPaymentNoticeView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ExtraPaymentNoticeView build(Context context) {
        ExtraPaymentNoticeView_ instance = new ExtraPaymentNoticeView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.extra_payment_notice, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier only long enough to register the listener, then
        // restores the previous one so registrations made by an enclosing component are not
        // redirected here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's own children; mPaymentInfo is kept as a plain View,
        // without a cast.
        mExtraPaymentNotice = ((TextView) hasViews.internalFindViewById(R.id.extra_payment_notice));
        mPaymentInfo = hasViews.internalFindViewById(R.id.payment_info);
        mExtraPaymentPriceValue = ((TextView) hasViews.internalFindViewById(R.id.extra_payment_price_value));
        mExtraPaymentPriceTitle = ((TextView) hasViews.internalFindViewById(R.id.extra_payment_price_title));
    }

}
