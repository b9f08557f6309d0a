/*
 * Concrete CheckBoxRow that inflates row_form_check_box and binds the CompoundButtonRow view
 * fields. The constructor registers this instance with its own notifier. onFinishInflate inflates
 * once and fires that notifier, which runs onViewChanged to look up each view and then call
 * initViews. Use build to create one from code, since that path gets no framework inflation.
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

public final class CheckBoxRow_ extends CheckBoxRow implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate, so a second call does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public CheckBoxRow_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Calling onFinishInflate here inflates and binds at once, so the returned row is ready for
     * setChecked and listeners.
     */
    public static CheckBoxRow build(Context context, AttributeSet attrs) {
        CheckBoxRow_ instance = new CheckBoxRow_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.row_form_check_box, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // replaceNotifier swaps a shared static slot. Restoring the previous notifier after
        // registering leaves nested view construction unaffected.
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
        mButton = (CompoundButton) hasViews.internalFindViewById(R.id.button);
        mTextContainer = (ViewGroup) hasViews.internalFindViewById(R.id.text_container);
        mMainTv = (TextView) hasViews.internalFindViewById(R.id.main_text);
        mSubTv = (TextView) hasViews.internalFindViewById(R.id.sub_text);
        mDescriptionTv = (TextView) hasViews.internalFindViewById(R.id.description);
        mImageView = (ImageView) hasViews.internalFindViewById(R.id.image);
        // Must come after all six lookups, because initViews dereferences every one of them.
        initViews();
    }

}
