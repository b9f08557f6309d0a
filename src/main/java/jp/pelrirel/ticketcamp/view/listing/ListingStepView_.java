/*
 * Inflates listing_step_view into itself, binds the image into mListingStepView and calls
 * initView. The constructor registers this view with its own notifier. onFinishInflate, reached
 * from XML inflation or from build, adds the layout and fires that notifier, which runs
 * onViewChanged.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ListingStepView_
    extends ListingStepView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ListingStepView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static ListingStepView build(Context context, AttributeSet attrs) {
        ListingStepView_ instance = new ListingStepView_(context, attrs);
        // A view built in code gets no XML inflation callback, so onFinishInflate is called here
        // to add the layout and bind the image.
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
            inflate(getContext(), R.layout.listing_step_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to whichever notifier is currently installed, so this view's own
        // notifier is swapped in for the call and the previous one is put back.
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
        this.mListingStepView = hasViews.internalFindViewById(R.id.listing_step_image);
        initView();
    }

}
