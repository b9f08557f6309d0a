/*
 * Compound view that shows either a looping progress bar or a success image. A worker thread
 * advances a counter every 10 ms, wraps it at 100 and posts each value to the bar through a
 * Handler. The thread starts at construction, is interrupted and dropped on detach, and is
 * recreated on the next attach. hide, show and showSuccessImage pick which child is visible.
 */
package jp.pelrirel.ticketcamp.view.account.signup;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.VisibleForTesting;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import jp.pelrirel.ticketcamp.R;

public class LoadingProgressView extends LinearLayout {
    private ProgressBar mProgressBar;
    private View mSuccessImageView;
    private Thread mThread;

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's children to this LinearLayout, so
        // the lookups below find them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_loading_progress, this);
        mSuccessImageView = rootView.findViewById(R.id.success_image);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);

        setupProgressbar();
    }

    public void setupProgressbar() {
        // The Handler binds to the constructing thread's looper, so setProgress runs there and not
        // on the worker.
        Handler handler = new Handler();
        Thread thread = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                // Resetting before the post keeps every posted value in the range 0 to 99.
                if (mProgressCount >= 100) mProgressCount = 0;
                handler.post(() -> mProgressBar.setProgress(mProgressCount));
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Interrupting a sleep throws and clears the interrupt flag, so without this
                    // break the loop would keep running.
                    break;
                }
                mProgressCount++;
            }
        });
        mThread = thread;
        thread.start();
    }
    private int mProgressCount = 0;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread from the constructor is still set at first attach, so a new one starts only
        // after a detach has cleared it.
        if (mThread == null) {
            setupProgressbar();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mThread != null) {
            mThread.interrupt();
            // Clearing the field lets onAttachedToWindow start a fresh thread if the view is
            // attached again.
            mThread = null;
        }
        super.onDetachedFromWindow();
    }

    public void hide() {
        mSuccessImageView.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
    }

    public void show() {
        mSuccessImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    public void showSuccessImage() {
        mSuccessImageView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
    }

    @VisibleForTesting
    public View getSuccessImageView() {
        return mSuccessImageView;
    }

}
