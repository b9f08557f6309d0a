/*
 * Shows a point campaign's message and refreshes it once per second through an RxJava interval
 * observed on the main thread. Counting starts on attach or on setCampaign with a campaign, and
 * stops on detach or setCampaign(null). It also stops after the last update once fewer than 60
 * seconds remain, or earlier when the auto-dismiss threshold is crossed, which also hides the
 * view. mSubscription is read and written under synchronized(this), so start and stop calls never
 * leave two intervals running.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.viewmodel.point.PointCampaign;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

@EViewGroup(R.layout.layout_point_campaign)
public class PointCampaignView extends FrameLayout {

    /**
     * Sentinel for mAutoDismissSeconds that turns the hide-on-threshold check off.
     */
    public static final long NEVER_DISMISS = -1;

    @ViewById(R.id.point_campaign_text)
    TextView mTextView;

    PointCampaign mCampaign;

    Subscription mSubscription;

    long mAutoDismissSeconds = NEVER_DISMISS;

    public static PointCampaignView newInstance(Context context) {
        // Built through the annotated subclass so the layout is inflated and mTextView is bound.
        return PointCampaignView_.build(context);
    }

    public PointCampaignView(Context context) {
        super(context);
    }

    public PointCampaignView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setCampaign(@Nullable PointCampaign campaign) {
        mCampaign = campaign;

        if (campaign == null) {
            stopCountDown();
        } else {
            // If a count is already running, startCountDown does nothing; the next tick still
            // reads the new campaign because the lambda reads mCampaign each time.
            startCountDown();
        }
    }

    public void setAutoDismissSeconds(long autoDismissSeconds) {
        // Takes effect on the next tick, since each tick reads the field.
        mAutoDismissSeconds = autoDismissSeconds;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        startCountDown();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();

        super.onDetachedFromWindow();
    }


    void startCountDown() {
        synchronized (this) {
            // Without a campaign nothing starts, and an existing subscription blocks a second
            // interval, so repeated attach and setCampaign calls are harmless.
            if (mCampaign != null && mSubscription == null) {
                // The initial delay of 0 makes the first tick fire at once, so the text appears
                // without waiting a second.
                mSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                s -> {
                                    long remainingSeconds = mCampaign.getRemainingSecondsToEnd();

                                    // For example, with a threshold of 300 a remaining time of 299
                                    // hides the view; nothing in this class makes it visible
                                    // again.
                                    if (mAutoDismissSeconds != NEVER_DISMISS && remainingSeconds < mAutoDismissSeconds) {
                                        stopCountDown();
                                        setVisibility(View.GONE);
                                        return;
                                    }

                                    // The text is written before the 60-second check, so the final
                                    // tick still shows the current message.
                                    setText(mCampaign.getMessage(getContext()));

                                    // For example, at 59 seconds remaining the message is set once
                                    // more and then the refresh stops, leaving that text on
                                    // screen.
                                    if (remainingSeconds < 60) {
                                        // 残り時間が1分を切ると表示の更新を止める
                                        stopCountDown();
                                        return;
                                    }
                                },
                                e -> Log.e("interval", e.toString()));
            }
        }
    }

    void stopCountDown() {
        synchronized (this) {
            // The field is cleared even when the subscription had already ended, so a later
            // startCountDown can subscribe again.
            if (mSubscription != null && !mSubscription.isUnsubscribed()) {
                mSubscription.unsubscribe();
            }
            mSubscription = null;
        }
    }
}
