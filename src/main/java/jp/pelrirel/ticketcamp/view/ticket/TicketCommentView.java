/*
 * Renders the comment list of a ticket detail screen, one inflated row per comment. Rows mark
 * recent comments, the ticket owner and the current user, and offer a delete button that reports
 * the chosen comment to a listener. setTicketInfo stores the owner id, kind and status that addRow
 * reads, so it must be called before setComments for those marks to be right. setComments rebuilds
 * the row container from scratch each time and keeps the list so getCommentRowAt can tell whether
 * any rows exist.
 */
package jp.pelrirel.ticketcamp.view.ticket;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatDrawableManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.UserContext;
import jp.pelrirel.ticketcamp.model.Ticket;
import jp.pelrirel.ticketcamp.rest.entity.TicketCommentEntity;
import jp.pelrirel.ticketcamp.util.Formatter;
import jp.pelrirel.ticketcamp.util.HtmlCompat;
import jp.pelrirel.ticketcamp.util.ToppedImageSpan;

public class TicketCommentView extends LinearLayout {

    /**
     * 86,400,000 ms, so a comment counts as new when it was created within the last 24 hours.
     */
    private static final long DISPLAY_NEW_TIME = 1000 * 60 * 60 * 24; // １日以内は New を表示する

    /**
     * Zero means no owner is known. The owner label and the delete button both require a nonzero
     * value.
     */
    private long mOwnerId;
    private boolean mIsTicket;
    /**
     * Ordinal of the ticket status enum; only ordinal 0, the first constant, allows deleting
     * comments.
     */
    private int mTicketStatus;
    private List<TicketCommentEntity> mComments;

    private TicketCommentViewListener mListener;

    public TicketCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =
                (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.ticket_detail_comment, this);
    }

    public interface TicketCommentViewListener {
        void onClickDeleteComment(TicketCommentEntity comment);
    }

    public void setListener(TicketCommentViewListener listener) {
        mListener = listener;
    }

    public void setTicketInfo(Ticket ticket) {
        mOwnerId = ticket.owner.id;
        mIsTicket = ticket.isTicket();
        mTicketStatus = ticket.status.ordinal();
    }

    public void setComments(@Nullable List<TicketCommentEntity> comments) {
        // A null list is treated like an empty one, so mComments is never null after this call.
        if (comments == null) {
            mComments = new ArrayList<>();
        } else {
            mComments = comments;
        }

        if (mComments.size() > 0) {
            findViewById(R.id.ticket_detail_non_comment).setVisibility(GONE);
            findViewById(R.id.ticket_detail_comments).setVisibility(VISIBLE);

            LinearLayout ticketCommentContainer = (LinearLayout)findViewById(R.id.ticket_detail_comments);
            ticketCommentContainer.removeAllViews();

            for (TicketCommentEntity comment : mComments) {
                addRow(comment, ticketCommentContainer);
            }
        } else {
            findViewById(R.id.ticket_detail_non_comment).setVisibility(VISIBLE);

            LinearLayout ticketCommentContainer = (LinearLayout)findViewById(R.id.ticket_detail_comments);
            // Rows from an earlier call are removed, so a list that became empty shows no stale
            // comments.
            ticketCommentContainer.removeAllViews();
        }
    }

    private void addRow(TicketCommentEntity comment, LinearLayout container) {
        View commentRow = View.inflate(getContext(), R.layout.row_detail_comment, null);

        String username = comment.getUser().getUsername();
        String dateTimeStr = Formatter.getLongDateTimeFormat().format(comment.getCreatedAt());

        TextView dateTextView = (TextView) commentRow.findViewById(R.id.ticket_comment_datetime);

        if (isNew(comment)) {
            // NEW を表示
            Drawable imageDrawable = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.mark_new);
            // Scales the mark so its height is 90% of the date text size. For example, 40 px text
            // and a 20 px tall drawable give scale 1.8 and a 36 px tall image.
            float scale = dateTextView.getTextSize() / imageDrawable.getIntrinsicHeight() * 0.9f;
            imageDrawable.setBounds(0, 0, (int) (imageDrawable.getIntrinsicWidth() * scale), (int) (imageDrawable.getIntrinsicHeight() * scale));

            // The image span replaces only the first of the two spaces, leaving the second as a
            // gap before the date.
            SpannableString spannable = new SpannableString("  " + dateTimeStr);
            ToppedImageSpan span = new ToppedImageSpan(imageDrawable, 10);
            spannable.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            dateTextView.setText(spannable);
        } else {
            // 日時のみ
            dateTextView.setText(dateTimeStr);
        }

        TextView userNameTv = (TextView) commentRow.findViewById(R.id.ticket_comment_user_name);
        ImageView avatar = (ImageView) commentRow.findViewById(R.id.ticket_comment_user_avatar);

        // 購入者としてのコメント or 出品者としてのコメント or それ以外
        if (mOwnerId != 0 && mOwnerId == comment.getUser().getId()) {
            // The owner's comments are labelled seller when isTicket is true, otherwise buyer.
            int ownerLabel = mIsTicket ? R.string.contact_list_seller : R.string.contact_list_buyer;

            avatar.setImageResource(R.drawable.img_avatar_owner);
            userNameTv.setText(HtmlCompat.fromHtml(username + " <b>(" + getResources().getString(ownerLabel) + ")</b>"));
        } else {
            userNameTv.setText(username);
            avatar.setImageResource(R.drawable.img_avatar_other);
        }

        // 自分のユーザーIDで判別
        long myUserId = UserContext.getInstance().getUserId();
        // This check runs after the owner branch, so the current user's avatar overrides the owner
        // or other avatar while the name label is kept.
        if (comment.getUser().getId() == myUserId) {
            avatar.setImageResource(R.drawable.img_avatar_me);
        }

        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        TextView commentRating = (TextView) commentRow.findViewById(R.id.ticket_comment_rating);
        commentRating.setText(String.format(Locale.getDefault(), "%s %d",
                                            resources.getString(R.string.reputation_good),
                                            comment.getUser().getReputation().getGood()));

        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.user_mark_star_3);
        if (icon != null) {
            // Sized in dp converted to pixels, e.g. density 2 gives 70 by 22 px.
            // setCompoundDrawables needs explicit bounds, unlike its intrinsic-bounds variant.
            icon.setBounds(0, 0, (int) (35.0f * metrics.density), (int) (11.0f * metrics.density));
        }
        commentRating.setCompoundDrawables(icon, null, null, null);

        TextView commentTv = (TextView) commentRow.findViewById(R.id.ticket_comment);
        commentTv.setText(comment.getContent());

        // 削除ボタン
        ImageView deleteButton = (ImageView) commentRow.findViewById(R.id.ticket_comment_remove);
        // The button shows on every row, not only the user's own comments, when the current user
        // owns the ticket and the status ordinal is 0.
        if (mOwnerId != 0 && mOwnerId == myUserId && mTicketStatus == 0) {
            // The comment travels on the button's tag and is read back in the click handler, which
            // passes it to the listener.
            deleteButton.setTag(comment);
            deleteButton.setVisibility(VISIBLE);
            deleteButton.setOnClickListener(v -> mListener.onClickDeleteComment((TicketCommentEntity) v.getTag()));
        } else {
            deleteButton.setVisibility(GONE);
        }

        container.addView(commentRow);
    }

    private boolean isNew(TicketCommentEntity comment) {
        return isNew(comment, new Date().getTime() - DISPLAY_NEW_TIME);
    }

    private boolean isNew(TicketCommentEntity comment, long referenceTime) {
        return comment.getCreatedAt().getTime() > referenceTime;
    }

    /**
     *
     * @param index position of target row
     * @return Row View (R.layout.row_detail_comment) or null if not exists
     */
    @Nullable
    public View getCommentRowAt(int index) {
        // Rows are looked up in the container by position, and an index past the child count
        // yields null from getChildAt.
        if (mComments == null || mComments.size() == 0) return null;

        return ((ViewGroup)findViewById(R.id.ticket_detail_comments)).getChildAt(index);
    }
}
