/*
 * Shows a ticket's labels as LabelViews placed by the parent container, giving each label a view
 * id from a block chosen per ticket. The constructor reads a width hint, a text size and a
 * direction from styled attributes, then sets the spacing and RelativeLayout rules that anchor the
 * row to the right or left edge. A prepare call must come before a ticket's labels are added: it
 * picks the block from a Random seeded with the ticket id, and each addLabel takes the next id in
 * it.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import java.util.Random;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.model.TicketLabel;
import jp.pelrirel.ticketcamp.rest.entity.TicketLabelEntity;
import jp.pelrirel.ticketcamp.view.widget.LabelContainerLayout;
import jp.pelrirel.ticketcamp.view.widget.LabelView;
import jp.pelrirel.ticketcamp.viewmodel.TicketItem;

public class TicketLabelLayout extends LabelContainerLayout {

    /**
     * Last id handed out; addLabel increments it before use, so the first label gets the block
     * start plus one.
     */
    private int mCurrentLabelId;
    private float mLabelTextSize;
    /**
     * Pixel width subtracted from the screen width when the view has no measured width yet; 0 when
     * the attribute is absent.
     */
    private int mMarginHint;

    public TicketLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        float d = getResources().getDisplayMetrics().density;
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.TicketLabelLayout);

        try {
            mMarginHint = attr.getDimensionPixelSize(0, 0);
            // getDimension returns pixels, and the fallback 14 is raw pixels as well, not sp.
            mLabelTextSize = attr.getDimension(1, 14f);

            String layoutDirection = attr.getString(2);

            // Only the exact value "right" anchors the row to the right edge, with each following
            // label placed left of the previous one; null or any other value keeps the
            // left-to-right default. The 4dp spacing gives 8 px at density 2.
            if (TextUtils.equals(layoutDirection, "right")) {
                mItemLeftSpacing = 0;
                mItemRightSpacing = (int) (4f * d);
                mLeadingHorizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
                mFollowingHorizontalRule = RelativeLayout.LEFT_OF;
            } else {
                mItemLeftSpacing = (int) (4f * d);
                mItemRightSpacing = 0;
                mLeadingHorizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                mFollowingHorizontalRule = RelativeLayout.RIGHT_OF;
            }
            mItemVerticalSpacing = (int) (4f * d);

        } finally {
            attr.recycle();
        }
    }

    @SuppressWarnings("unused")
    public void prepare(Ticket ticket) {
        prepare(ticket.id, (ticket.labels != null) ? ticket.labels.size() : 0);
    }

    public void prepare(TicketItem ticket) {
        prepare(ticket.getId(), ticket.getLabels().size());
    }

    private void prepare(long ticketId, int labelSize) {
        super.prepare();

        //android:id に割り当て可能な値であること
        final int LABEL_ID_FROM = 0x01000000;
        final int LABEL_ID_TO = 0x7F000000;
        final int MAX_LABEL_COUNT = LABEL_ID_TO - LABEL_ID_FROM - 1;

        // Seeding with the ticket id gives the same ticket the same id block on every bind.
        Random random = new Random(ticketId);
        int numRange = MAX_LABEL_COUNT - labelSize;
        // Start is at most 0x7EFFFFFE - labelSize, so after labelSize increments the last id is at
        // most 0x7EFFFFFE and stays below LABEL_ID_TO. labelSize must stay below 0x7DFFFFFF or
        // nextInt throws.
        int randomId = random.nextInt(numRange);
        mCurrentLabelId = LABEL_ID_FROM + randomId;
    }

    public void addLabel(TicketLabel label) {
        addLabel(new LabelView(getContext(), label));
    }

    public void addLabel(TicketLabelEntity label) {
        addLabel(new LabelView(getContext(), label));
    }

    public void addLabel(LabelView labelView) {
        mCurrentLabelId++;

        // A zero or negative size leaves the LabelView's own text size in place.
        if (mLabelTextSize > 0) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mLabelTextSize);
        }

        labelView.setId(mCurrentLabelId);
        super.addLabel(labelView);
    }

    @Override
    protected int getInnerWidth() {
        // 幅が未確定の場合は画面幅から推測値を計算する
        int innerWidth = getWidth();

        // Example: before layout, on a 1080 px screen with a 32 px hint and 16 px left and right
        // spacing, the result is 1080 - 32 - 16 - 16 = 1016.
        if (innerWidth == 0) {
            innerWidth = getResources().getDisplayMetrics().widthPixels - mMarginHint;
        }

        innerWidth = innerWidth - mLeftSpacing - mRightSpacing;

        return innerWidth;
    }

}
