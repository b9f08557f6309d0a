/*
 * Binding-based holder for one payment history row. The private constructor means instances come
 * only from newInstance, which inflates the row layout against the parent without attaching it.
 */
package jp.pelrirel.ticketcamp.view.account.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowPaymentHistoryListBinding;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;

class PaymentHistoryViewHolder extends BindingViewHolder<RowPaymentHistoryListBinding> {
    private PaymentHistoryViewHolder(View itemView) {
        super(itemView);
    }

    public static PaymentHistoryViewHolder newInstance(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_payment_history_list, parent, false);
        return new PaymentHistoryViewHolder(view);
    }
}
