/*
 * Subclass of EmptyView wired up through AndroidAnnotations. It inflates empty_view into itself,
 * binds mMainTextView and mSubTextView, then calls initViews. The constructor registers the view
 * with its own notifier, and the first onFinishInflate inflates the layout and fires that notifier
 * so onViewChanged runs.
 */
package jp.pelrirel.ticketcamp.view.widget.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EmptyView_
    extends EmptyView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public EmptyView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For views made in code: the explicit onFinishInflate call inflates the layout and binds both
     * text views before returning.
     */
    public static EmptyView build(Context context, AttributeSet attrs) {
        EmptyView_ instance = new EmptyView_(context, attrs);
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
            // Must run before notifying, so the text and sub ids resolve to children.
            inflate(getContext(), R.layout.empty_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier for the static register call, then restores the
        // previous one so the registration affects only this view.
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
        this.mMainTextView = hasViews.internalFindViewById(R.id.text);
        this.mSubTextView = hasViews.internalFindViewById(R.id.sub);
        // Runs after both text views are assigned. A missing id leaves its field null.
        initViews();
    }

}
