/*
 * Forwards a dialog button click to the regular-price listener captured at creation, calling the
 * first handler that listener defines for showRegularPriceInputDialog with the same dialog and
 * button index.
 */
package jp.pelrirel.ticketcamp.view.listing;

import android.content.DialogInterface;

final class BaseTicketFormFragment$RegularPriceChangeListener$$Lambda$2 implements DialogInterface.OnClickListener {
    private final BaseTicketFormFragment.RegularPriceChangeListener arg$1;

    private BaseTicketFormFragment$RegularPriceChangeListener$$Lambda$2(BaseTicketFormFragment.RegularPriceChangeListener regularPriceChangeListener) {
        this.arg$1 = regularPriceChangeListener;
    }

    /**
     * Each call returns a new wrapper; the listener it holds is fixed for the wrapper's lifetime.
     */
    public static DialogInterface.OnClickListener lambdaFactory$(BaseTicketFormFragment.RegularPriceChangeListener regularPriceChangeListener) {
        return new BaseTicketFormFragment$RegularPriceChangeListener$$Lambda$2(regularPriceChangeListener);
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        this.arg$1._lambda$showRegularPriceInputDialog$1(dialogInterface, i);
    }
}
