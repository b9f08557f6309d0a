/*
 * Runnable that, when run, passes the Bitmap captured at creation to a handler on the captured
 * LoadImageTarget, so handling the loaded bitmap can be queued as a task instead of done
 * immediately.
 */
package jp.pelrirel.ticketcamp.view.order;

import android.graphics.Bitmap;

final /* synthetic */ class OrderFragment$LoadImageTarget$$Lambda$1 implements Runnable {
    private final OrderFragment.LoadImageTarget arg$1;
    private final Bitmap arg$2;

    private OrderFragment$LoadImageTarget$$Lambda$1(OrderFragment.LoadImageTarget loadImageTarget, Bitmap bitmap) {
        this.arg$1 = loadImageTarget;
        this.arg$2 = bitmap;
    }

    public static Runnable lambdaFactory$(OrderFragment.LoadImageTarget loadImageTarget, Bitmap bitmap) {
        return new OrderFragment$LoadImageTarget$$Lambda$1(loadImageTarget, bitmap);
    }

    public void run() {
        this.arg$1._lambda$onBitmapLoaded$0(this.arg$2);
    }
}
