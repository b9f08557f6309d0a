/*
 * Subclass of PointCampaignView wired up through AndroidAnnotations. It inflates
 * layout_point_campaign into itself and binds mTextView from it. Each constructor registers this
 * view with its own notifier. The first onFinishInflate inflates the layout and fires the
 * notifier, which calls onViewChanged. This class calls no init method after binding.
 */
package jp.pelrirel.ticketcamp.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import jp.pelrirel.ticketcamp.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PointCampaignView_
    extends PointCampaignView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PointCampaignView_(Context context) {
        super(context);
        init_();
    }

    public PointCampaignView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init_();
    }

    /**
     * For views made in code with no attributes. Calling onFinishInflate performs the inflation
     * and binding that XML inflation would otherwise trigger.
     */
    public static PointCampaignView build(Context context) {
        PointCampaignView_ instance = new PointCampaignView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the one-argument build, but passes attributes through to the superclass constructor.
     */
    public static PointCampaignView build(Context context, AttributeSet attributeSet) {
        PointCampaignView_ instance = new PointCampaignView_(context, attributeSet);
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
            // Inflation has to precede notifyViewChanged, or the text view lookup would find
            // nothing.
            inflate(getContext(), R.layout.layout_point_campaign, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current just long enough for the static register call to
        // attach this view, then restores the previous one so other views stay unaffected.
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
        // The only binding step. If point_campaign_text is absent from the layout, mTextView stays
        // null.
        this.mTextView = hasViews.internalFindViewById(R.id.point_campaign_text);
    }

}
