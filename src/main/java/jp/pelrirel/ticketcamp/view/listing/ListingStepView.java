/*
 * Shows the listing flow's step-progress image, with each Status mapped to one of four progress
 * drawables. setStatus may run before AndroidAnnotations has injected the views, so mInitialized
 * gates updateView. initView sets that flag once injection is done and then applies any status
 * already stored, so the order of the two calls does not matter.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.view.ticket.HeaderBaseView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.listing_step_view)
public class ListingStepView extends HeaderBaseView {
    public enum Status {
        EVENT_SELECT,
        INPUT_FORM,
        CONFIRM,
        FINISH
    }

    /**
     * Injected after inflation and null until initView has run.
     */
    @ViewById(R.id.listing_step_image)
    ImageView mListingStepView;

    private Status mStatus;

    public ListingStepView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @AfterViews
    void initView() {
        mInitialized = true;
        // Nothing to show when no status has been set yet; setStatus will apply it later.
        if (mStatus != null) {
            updateView();
        }
    }

    public void setStatus(Status status) {
        mStatus = status;
        if (mInitialized) {
            updateView();
        }
    }

    /**
     * Display view of each step from StatusEnum
     */
    @Override
    protected void updateView() {
        // Switches the image to the drawable for the current step, from the first drawable for
        // EVENT_SELECT to the fourth for FINISH.
        switch (mStatus) {
            case EVENT_SELECT:
                mListingStepView.setImageResource(R.drawable.actionbar_progress_listing_1);
                break;
            case INPUT_FORM:
                mListingStepView.setImageResource(R.drawable.actionbar_progress_listing_2);
                break;
            case CONFIRM:
                mListingStepView.setImageResource(R.drawable.actionbar_progress_listing_3);
                break;
            case FINISH:
                mListingStepView.setImageResource(R.drawable.actionbar_progress_listing_4);
                break;
        }
    }

}
