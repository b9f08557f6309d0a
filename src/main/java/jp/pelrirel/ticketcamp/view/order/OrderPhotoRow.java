/*
 * Contact row for one attachment: setContact hides the rating, subject and content views, shows
 * the photo area with a placeholder, adds an underlined caption link for PDFs, then shows a Bitmap
 * given through setBitmap or else loads the thumbnail URI. Photo and caption clicks pass the row's
 * contact to the listener from setOnClickContentListener.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.squareup.picasso.Callback;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.rest.TicketCampServiceFactory;
import jp.pelrirel.ticketcamp.rest.entity.OrderPhotoEntity;
import jp.pelrirel.ticketcamp.util.Util;
import jp.pelrirel.ticketcamp.viewmodel.order.OrderContact;

import rx.functions.Action1;

public class OrderPhotoRow extends BaseOrderContactRow {
    /**
     * Read only in setContact, where a non-null value wins over loading the thumbnail, so
     * setBitmap must come before setContact to take effect.
     */
    private Bitmap mBitmap = null;

    public OrderPhotoRow(Context context) {
        super(context);
    }

    protected int getLayoutId() {
        return R.layout.ticket_order_comment;
    }

    public void setOnClickContentListener(Action1<OrderContact> listener) {
        if (listener == null) {
            this.mPhotoIv.setOnClickListener(null);
        } else {
            this.mPhotoIv.setOnClickListener(OrderPhotoRow$$Lambda$1.lambdaFactory$(this, listener));
            this.mAttachmentCaptionLinkTv.setOnClickListener(OrderPhotoRow$$Lambda$2.lambdaFactory$(this, listener));
        }
    }

    /**
     * Reads mContact at click time, so a later setContact changes what the listener gets without
     * rebinding.
     */
    void _lambda$setOnClickContentListener$0(Action1 listener, View v) {
        listener.call(this.mContact);
    }

    void _lambda$setOnClickContentListener$1(Action1 listener, View v) {
        listener.call(this.mContact);
    }

    public void setContact(OrderContact contact) {
        super.setContact(contact);
        // 8 is View.GONE and 0 is View.VISIBLE.
        this.mRatingView.setVisibility(8);
        this.mSubjectTv.setVisibility(8);
        this.mContentTv.setVisibility(8);
        this.mFileInfoView.setVisibility(0);
        this.mPhotoView.setVisibility(0);
        this.mPhotoProgress.setVisibility(8);
        // Placeholder goes in first so an earlier contact's image is not left showing while
        // loading or when there is neither bitmap nor thumbnail.
        this.mPhotoIv.setImageResource(R.drawable.image_noimage);
        OrderPhotoEntity photo = contact.getPhoto();
        if (photo.getContentType().equals("application/pdf")) {
            this.mAttachmentCaptionView.setVisibility(0);
            Util.underLineText(this.mAttachmentCaptionLinkTv);
        } else {
            this.mAttachmentCaptionView.setVisibility(8);
        }
        if (this.mBitmap != null) {
            this.mPhotoIv.setImageBitmap(this.mBitmap);
        } else if (photo.getThumbnailUri() != null) {
            loadImage(photo.getThumbnailUri());
        }
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    private void loadImage(Uri thumbnailUri) {
        // Shown for the load and hidden in both callbacks, so the spinner goes away whether
        // loading succeeds or fails.
        this.mPhotoProgress.setVisibility(0);
        TicketCampServiceFactory.getInstance().getPicasso(getContext()).load(thumbnailUri).into(this.mPhotoIv, new Callback() {
            public void onSuccess() {
                OrderPhotoRow.this.mPhotoProgress.setVisibility(8);
            }

            public void onError() {
                OrderPhotoRow.this.mPhotoProgress.setVisibility(8);
            }
        });
    }
}
