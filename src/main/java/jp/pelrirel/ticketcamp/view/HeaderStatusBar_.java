package jp.pelrirel.ticketcamp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates header_status_bar into this view and binds the colour bar. Use this
 * class name as the XML tag, or the bar stays unbound.
 */
public final class HeaderStatusBar_
    extends HeaderStatusBar
    implements HasViews, OnViewChangedListener
{

    /**
     * Inflation happens once only: build() calls onFinishInflate itself, and XML inflation
     * calls it too.
     */
    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public HeaderStatusBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static HeaderStatusBar build(Context context, AttributeSet attrs) {
        HeaderStatusBar_ instance = new HeaderStatusBar_(context, attrs);
        // Views made in code get no onFinishInflate from the framework, so it is called here.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.header_status_bar, this);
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
        mStatusColorBar = hasViews.internalFindViewById(R.id.status_color_bar);
    }

}
