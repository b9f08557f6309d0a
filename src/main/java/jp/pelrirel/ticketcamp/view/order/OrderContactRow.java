/*
 * Renders one order-contact message as a row: an optional action button, the subject, the content
 * text with clickable links, a one-to-three star rating, and a file-info area that is always
 * hidden. setContact first lets the base row bind, then sets the visibility and content of every
 * part. That way a row bound again to a different contact does not keep a previous contact's
 * button, links or rating. The action callback is stored separately and is only looked up when the
 * button is clicked.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderContact;

import rx.functions.Action1;

public class OrderContactRow extends BaseOrderContactRow {


    public OrderContactRow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        // The base row inflates this layout, which must contain the views that setContact uses.
        return R.layout.ticket_order_comment;
    }

    private Action1<OrderContact> mOnClickContentListener;

    @Override
    public void setOnClickContentListener(Action1<OrderContact> onClickContentListener) {
        // The listener is read at click time, so one set after setContact still receives clicks.
        mOnClickContentListener = onClickContentListener;
    }

    @Override
    public void setContact(final OrderContact contact) {
        super.setContact(contact);

        // 送信取消ボタンなどがあれば
        final String actionButtonText = contact.getActionButtonText(getContext());
        // A null button text means the contact has no action, such as cancelling a send.
        if (actionButtonText != null) {
            mActionButton.setText(actionButtonText);
            mActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickContentListener != null) {
                        mOnClickContentListener.call(contact);
                    }
                }
            });
            mActionButton.setVisibility(VISIBLE);
        } else {
            // The earlier listener is removed so a hidden button bound to a previous contact
            // cannot still fire.
            mActionButton.setOnClickListener(null);
            mActionButton.setVisibility(GONE);
        }


        // Subject
        String subject = contact.getSubjectDisplay();
        // An empty or null subject hides the view rather than leaving blank space.
        if (TextUtils.isEmpty(subject)) {
            mSubjectTv.setVisibility(GONE);
        } else {
            mSubjectTv.setVisibility(VISIBLE);
            mSubjectTv.setText(subject);
        }

        // Content
        String content = contact.getContent(getContext());
        if (Util.containsLink(content)) {
            // リンク付きテキスト
            Spannable linkText = Util.makeLinkedString(content);
            // For the user's own messages, white is applied from 0 to the text's full length; for
            // example, a 40-character message gets the span over 0 to 40.
            if (contact.getClassName().equals("self")) {
                // 自分の吹き出しのときは文字色を白色にする
                linkText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mContentTv.setText(linkText, TextView.BufferType.SPANNABLE);
            mContentTv.setTextIsSelectable(true);
            mContentTv.setMovementMethod(LinkMovementMethodCompat.getInstance());
        } else {
            mContentTv.setText(content);
            // The movement method left by an earlier linked content is cleared, so plain text does
            // not keep link handling.
            mContentTv.setMovementMethod(null);
            mContentTv.setTextIsSelectable(true);
        }
        mContentTv.setVisibility(VISIBLE);

        // Rating
        String ratingDisplay = contact.getRatingDisplay();
        int rating = contact.getRating();
        // The rating shows only for values 1 to 3 with a non-null display string; for example,
        // rating 2 selects user_mark_star_2, while 0 or 4 hides the whole rating view.
        if (ratingDisplay != null && rating >= 1 && rating <= 3) {
            mRatingPrefixTv.setText(getResources().getString(R.string.order_contact_rating_prefix_format, ratingDisplay));
            switch (rating) {
                case 1:
                    mRatingStarIv.setImageResource(R.drawable.user_mark_star_1);
                    break;
                case 2:
                    mRatingStarIv.setImageResource(R.drawable.user_mark_star_2);
                    break;
                case 3:
                    mRatingStarIv.setImageResource(R.drawable.user_mark_star_3);
                    break;
            }
            mRatingSuffixTv.setText(R.string.order_contact_rating_suffix);
            mRatingView.setVisibility(VISIBLE);
        } else {
            mRatingView.setVisibility(GONE);
        }

        // File info
        mFileInfoView.setVisibility(GONE);
    }
    
}
