/*
 * Row holder for a payout entry: it inflates the payout row layout and binds a PayoutItem into it.
 */
package jp.pelrirel.ticketcamp.view.account.sales;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.pelrirel.ticketcamp.R;
import jp.pelrirel.ticketcamp.databinding.RowPayoutBinding;
import jp.pelrirel.ticketcamp.view.widget.list.BindingViewHolder;
import jp.pelrirel.ticketcamp.viewmodel.PayoutItem;

class PayoutViewHolder extends BindingViewHolder<RowPayoutBinding> {
    static PayoutViewHolder newInstance(Context context, ViewGroup parent) {
        // The row is inflated against the parent for layout params but not attached to it, leaving
        // the attaching to the list.
        View view = LayoutInflater.from(context).inflate(R.layout.row_payout, parent, false);
        return new PayoutViewHolder(view);
    }

    private PayoutViewHolder(View itemView) {
        super(itemView);
    }

    void setItem(PayoutItem item) {
        RowPayoutBinding binding = getViewDataBinding();
        binding.setItem(item);
        // Pending bindings are flushed right away so recycled rows never briefly show the previous
        // payout.
        binding.executePendingBindings();
    }
}
