/*
 * Subclass that inflates the radio row layout and binds CompoundButtonRow's view fields. The
 * constructor registers this object with its own OnViewChangedNotifier. onFinishInflate inflates
 * the layout once and notifies, which calls onViewChanged to look up each child by id and then run
 * initViews. build covers instances created in code by calling onFinishInflate itself.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioButtonRow_ extends RadioButtonRow
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against a second inflation when onFinishInflate runs both from build and from the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RadioButtonRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public static RadioButtonRow build(Context context, AttributeSet attrs) {
        RadioButtonRow_ instance = new RadioButtonRow_(context, attrs);
        instance.onFinishInflate();
        // A view built this way is already inflated and bound when it is returned.
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.row_form_radio_button, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The current notifier is swapped out only long enough to register this view, then
        // restored, so the registration stays on this instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong target type fails with ClassCastException where the
        // result is assigned.
        return (T) this.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mButton = (CompoundButton) hasViews.internalFindViewById(R.id.button);
        mTextContainer = (ViewGroup) hasViews.internalFindViewById(R.id.text_container);
        mMainTv = (TextView) hasViews.internalFindViewById(R.id.main_text);
        mSubTv = (TextView) hasViews.internalFindViewById(R.id.sub_text);
        mDescriptionTv = (TextView) hasViews.internalFindViewById(R.id.description);
        mImageView = (ImageView) hasViews.internalFindViewById(R.id.image);
        // initViews runs only after all six fields are assigned, so it can use any of them.
        initViews();
    }

}
