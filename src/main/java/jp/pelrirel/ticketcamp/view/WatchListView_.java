/*
 * Subclass that inflates watch_list_view and fills the annotated fields and the bus of
 * WatchListView. The constructor registers this object with its own OnViewChangedNotifier and sets
 * mBus. onFinishInflate then inflates the layout once and fires that notifier, whose onViewChanged
 * callback looks up each child view and wires the button click to onButtonClick.
 */
package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.pubsub.RxBus_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WatchListView_ extends WatchListView implements HasViews, OnViewChangedListener {

    /**
     * Prevents a second inflation when onFinishInflate is reached both through build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public WatchListView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static WatchListView build(Context context, AttributeSet attrs) {
        WatchListView_ instance_ = new WatchListView_(context, attrs);
        // A view built in code is not inflated from XML, so the framework does not call
        // onFinishInflate for it; build calls it here so the views get bound.
        instance_.onFinishInflate();
        return instance_;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.watch_list_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so that the registration targets it, then restores the
        // previous notifier so that enclosing registrations continue unaffected.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mBus = RxBus_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast trusts the caller's expected type; a mismatch fails at the caller's
        // assignment.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mWatchListCountView = hasViews.internalFindViewById(R.id.watch_list_count);
        mWatchListCountZeroView = hasViews.internalFindViewById(R.id.watch_list_count_zero);
        mWatchListCountText = ((TextView) hasViews.internalFindViewById(R.id.watch_list_count_text));
        mWatchListCountBalloon = ((ImageView) hasViews.internalFindViewById(R.id.watch_list_count_balloon));
        mAddingWatchListButton = hasViews.internalFindViewById(R.id.adding_watch_list_button);
        mAddingWatchListButtonStar = ((ImageView) hasViews.internalFindViewById(R.id.adding_watch_list_button_star));
        mAddingWatchListButtonText = ((TextView) hasViews.internalFindViewById(R.id.adding_watch_list_button_text));
        // The click wiring is skipped when the layout has no view with the button id.
        if (mAddingWatchListButton != null) {
            mAddingWatchListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WatchListView_.this.onButtonClick();
                }
            });
        }
    }
}
