/*
 * Drives a three-part countdown label (prefix, value, suffix) toward a due time. It picks the
 * format from the seconds left and switches a one-second refresh timer and a blinking fade on or
 * off to match. start sets the due time and renders once. Each render decides whether the timer
 * and blink should run, so timer ticks re-enter the same method until a branch stops them. Ticks
 * are handed to the main looper before touching views, and stop cancels both.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import jp.pelrirel.ticketcamp.R;

public class RemainingTimeHandler {
    private Date mDueAt;
    private Timer mTimer;
    private AnimatorSet mAnimatorSet;

    private TextView mPrefix;
    private TextView mValue;
    private TextView mSuffix;

    public RemainingTimeHandler(TextView prefix, TextView value, TextView suffix) {
        mPrefix = prefix;
        mValue = value;
        mSuffix = suffix;
    }

    public RemainingTimeHandler(RemainingTimeHolder holder) {
        mPrefix = holder.getRemainingTimePrefix();
        mValue = holder.getRemainingTimeValue();
        mSuffix = holder.getRemainingTimeSuffix();
    }

    /**
     * dueAt must be non-null. Calling start again replaces the target, and the next render keeps
     * or stops any running timer or blink.
     */
    public void start(Date dueAt) {
        mDueAt = dueAt;
        updateRemainingTime();
    }

    public void stop() {
        stopUpdatingRemainingTime();
        stopBlinkingRemainingTime();
    }

    final void updateRemainingTime() {
        // Seconds left, truncated toward zero. A past due time gives a negative value, which falls
        // through to the last branch.
        long remaining = (mDueAt.getTime() - new Date().getTime()) / 1000;
        if (remaining >= (24 * 60 * 60)) {
            mPrefix.setText(R.string.limit_time_prefix);
            // Whole days only, e.g. 90061 s gives 1. No timer is kept in this branch, so this
            // class does not refresh the count.
            mValue.setText(String.valueOf(remaining / (24 * 60 * 60)));
            mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mSuffix.setText(R.string.time_unit_day);
            stopUpdatingRemainingTime();
            stopBlinkingRemainingTime();
        } else {
            // For example, 3725 s gives hours 1, minutes 2 and seconds 5, shown as 01:02:05 in the
            // next branch.
            long hours = remaining / (60 * 60);
            long minutes = remaining % (60 * 60) / 60;
            long seconds = remaining % 60;

            if (remaining >= (60 * 60)) {
                mPrefix.setText(R.string.limit_time_prefix);
                mValue.setText(String.format(Locale.JAPAN, "%02d:%02d:%02d", hours, minutes, seconds));
                mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                mSuffix.setText("");
                startUpdatingRemainingTime();
                stopBlinkingRemainingTime();
            } else if (remaining >= 60) {
                mPrefix.setText(R.string.limit_time_prefix);
                mValue.setText(String.format(Locale.JAPAN, "%02d:%02d", minutes, seconds));
                mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                mSuffix.setText("");
                startUpdatingRemainingTime();
                startBlinkingRemainingTime();
            } else {
                mPrefix.setText("");
                mValue.setText(R.string.limit_less_than_1_minute);
                mValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                mSuffix.setText("");
                // Below a minute the fixed text needs no per-second refresh, so the timer stops
                // while the blink continues.
                stopUpdatingRemainingTime();
                startBlinkingRemainingTime();
            }
        }
    }

    private void startUpdatingRemainingTime() {
        // The guard keeps repeated renders from the timer's own ticks from stacking extra timers.
        if (mTimer == null) {
            final Timer timer = new Timer();
            mTimer = timer;
            mTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // This identity check discards a tick that was already queued on the main
                        // looper when its timer was cancelled or replaced.
                        if (mTimer == timer) {
                            updateRemainingTime();
                        }
                    });
                }
            }, 1 * 1000, 1 * 1000);
        }
    }

    private void stopUpdatingRemainingTime() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * One cycle is a 500 ms fade-in followed by a 500 ms fade-out. The end listener restarts the
     * set so the blink repeats, unless the set was cancelled. It is built only once while the
     * field is non-null.
     */
    private void startBlinkingRemainingTime() {
        if (mAnimatorSet == null) {
            mAnimatorSet = new AnimatorSet();

            ObjectAnimator in = ObjectAnimator.ofFloat(mValue, "alpha", 0f, 1f);
            in.setDuration(500);
            ObjectAnimator out = ObjectAnimator.ofFloat(mValue, "alpha", 1f, 0f);
            out.setDuration(500);

            List<Animator> animators = Arrays.<Animator>asList(in, out);
            mAnimatorSet.playSequentially(animators);
            mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                // Once set, the flag stays true. A cancelled set is also dropped from the field,
                // so the next blink builds a fresh set and listener.
                private boolean mCancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    mCancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!mCancelled) {
                        animation.start();
                    }
                }
            });

            mAnimatorSet.start();
        }
    }

    private void stopBlinkingRemainingTime() {
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }
}
