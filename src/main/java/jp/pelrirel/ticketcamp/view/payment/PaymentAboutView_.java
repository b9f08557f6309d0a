/*
 * Subclass of PaymentAboutView that inflates the payment_about layout into itself and then fills
 * the parent's view fields from it. The constructor registers this view as a listener on its own
 * OnViewChangedNotifier. onFinishInflate inflates once and fires that notifier, which calls
 * onViewChanged, and onViewChanged looks up each child through internalFindViewById. A view made
 * in code goes through build(), and a view inflated from XML reaches onFinishInflate through the
 * framework.
 */
package jp.pelrirel.ticketcamp.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentAboutView_
    extends PaymentAboutView
    implements HasViews, OnViewChangedListener
{

    /**
     * Becomes true on the first onFinishInflate and is never reset, so it covers the whole life of
     * the view.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PaymentAboutView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * No XML inflation runs for a view made here, so onFinishInflate is called by hand to add the
     * layout and bind the fields before the caller gets the view.
     */
    public static PaymentAboutView build(Context context, AttributeSet attrs) {
        PaymentAboutView_ instance = new PaymentAboutView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * build() calls this itself and inflation from XML calls it again; the flag keeps the layout from
     * being added twice.
     */
    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.payment_about, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is current. This view's own notifier is swapped
        // in just for the call and the previous one is put back, so another view's pending
        // registrations are left where they were.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup searches this view's own tree after inflation; an id absent from
        // payment_about leaves its field null.
        this.mLimitTime = hasViews.internalFindViewById(R.id.payment_about_limit_time);
        this.mLimitTimeText = hasViews.internalFindViewById(R.id.payment_about_limit_time_text);
        this.mPayoutAfterReceiptStart = hasViews.internalFindViewById(R.id.payment_about_payout_after_ticket_receipt_start);
        this.mGuaranteePlanTitle = hasViews.internalFindViewById(R.id.guarantee_plan_title);
        this.mGuaranteePlanBody = hasViews.internalFindViewById(R.id.guarantee_plan_body);
    }

}
