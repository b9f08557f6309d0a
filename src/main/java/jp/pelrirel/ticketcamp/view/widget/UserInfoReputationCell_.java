/*
 * Subclass of UserInfoReputationCell wired up through AndroidAnnotations. It inflates
 * user_info_reputation_cell into itself and binds the bar background, value text, star image and
 * label from it. Construction registers the view with its own notifier. The first onFinishInflate
 * inflates the layout and fires that notifier, which calls onViewChanged. No init method is called
 * after binding.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoReputationCell_
    extends UserInfoReputationCell
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserInfoReputationCell_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * For cells made in code: the explicit onFinishInflate call inflates the layout and binds the
     * four fields before the instance is returned.
     */
    public static UserInfoReputationCell build(Context context, AttributeSet attrs) {
        UserInfoReputationCell_ instance = new UserInfoReputationCell_(context, attrs);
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
            // Inflation must precede notifyViewChanged so the four reputation ids resolve to real
            // children.
            inflate(getContext(), R.layout.user_info_reputation_cell, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just for the static register call, then restores
        // the previous one so no other view is registered with it.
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
        // Only binding happens here. Each field whose id is missing from the layout stays null.
        this.mBarBg = hasViews.internalFindViewById(R.id.reputation_bar_bg);
        this.mValueTv = hasViews.internalFindViewById(R.id.reputation_value);
        this.mStartIv = hasViews.internalFindViewById(R.id.reputation_star);
        this.mLabelTv = hasViews.internalFindViewById(R.id.reputation_label);
    }

}
