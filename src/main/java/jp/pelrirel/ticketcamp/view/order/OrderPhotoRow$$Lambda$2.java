/*
 * Same as the photo-image listener but installed on the attachment caption link; its handler also
 * calls the captured Action1 with the OrderPhotoRow's contact as read at click time.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.view.View;

import rx.functions.Action1;

final /* synthetic */ class OrderPhotoRow$$Lambda$2 implements View.OnClickListener {
    private final OrderPhotoRow arg$1;
    private final Action1 arg$2;

    private OrderPhotoRow$$Lambda$2(OrderPhotoRow orderPhotoRow, Action1 action) {
        this.arg$1 = orderPhotoRow;
        this.arg$2 = action;
    }

    public static View.OnClickListener lambdaFactory$(OrderPhotoRow orderPhotoRow, Action1 action) {
        return new OrderPhotoRow$$Lambda$2(orderPhotoRow, action);
    }

    public void onClick(View view) {
        this.arg$1._lambda$setOnClickContentListener$1(this.arg$2, view);
    }
}
